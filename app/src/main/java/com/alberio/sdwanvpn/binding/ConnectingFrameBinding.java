/*
 * Binds the connecting_frame layout, whose ConstraintLayout root holds one required ProgressBar.
 * inflate builds the view tree, and bind checks for the progress_bar child before building the
 * holder. The root is exposed both through getRoot and as rootLayout.
 */
package com.alberio.sdwanvpn.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.alberio.sdwanvpn.R;

public final class ConnectingFrameBinding implements ViewBinding {
  @androidx.annotation.NonNull private final ConstraintLayout rootView;

  /**
   * The same object as rootView, taken by casting the root rather than by a lookup, so it can
   * never be missing.
   */
  @androidx.annotation.NonNull public final ConstraintLayout rootLayout;

  @androidx.annotation.NonNull public final ProgressBar progressBar;

  private ConnectingFrameBinding(@androidx.annotation.NonNull ConstraintLayout rootView,
      @androidx.annotation.NonNull ConstraintLayout rootLayout,
      @androidx.annotation.NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.progressBar = progressBar;
  }

  @Override
  @androidx.annotation.NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static ConnectingFrameBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static ConnectingFrameBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent without attaching, so the root gets parent's layout params and the
    // returned view stays the root. Attaching afterwards needs a non-null parent.
    View root = inflater.inflate(R.layout.connecting_frame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static ConnectingFrameBinding bind(@androidx.annotation.NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // No id is set for this step, so it cannot trigger the break. A root of another type throws
      // ClassCastException here instead.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      return new ConnectingFrameBinding((ConstraintLayout) rootView, rootLayout, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
