/*
 * Binds not_wrap_dialog_title, a RelativeLayout whose only required child is the alertTitle text
 * view. inflate creates the layout and defers to bind, which finds that child or throws; the
 * object then just exposes both views.
 */
package com.alberio.sdwanvpn.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alberio.sdwanvpn.R;

/**
 * A view binding class for the layout not_wrap_dialog_title.xml
 */

public final class NotWrapDialogTitleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView alertTitle;

  private NotWrapDialogTitleBinding(@NonNull RelativeLayout rootView, @NonNull TextView alertTitle) {
    this.rootView = rootView;
    this.alertTitle = alertTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotWrapDialogTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotWrapDialogTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only affects layout params. Attaching is done by the addView below when
    // requested, and that call needs a non-null parent.
    View root = inflater.inflate(R.layout.not_wrap_dialog_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotWrapDialogTitleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // There is a single lookup, so the only id that can appear in the failure message is
      // alertTitle.
      id = R.id.alertTitle;
      TextView alertTitle = rootView.findViewById(id);
      if (alertTitle == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new NotWrapDialogTitleBinding((RelativeLayout) rootView, alertTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
