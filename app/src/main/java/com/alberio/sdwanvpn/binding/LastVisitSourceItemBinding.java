/*
 * Binds one item of the item_last_visit_source layout: a ConstraintLayout root holding two
 * TextViews and a divider view. inflate builds the item, and bind finds the three children by id.
 * If one is missing, bind throws with the name of the first one not found.
 */
package com.alberio.sdwanvpn.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.alberio.sdwanvpn.R;

public final class LastVisitSourceItemBinding implements ViewBinding {
  @androidx.annotation.NonNull private final ConstraintLayout rootView;

  @androidx.annotation.NonNull public final TextView tvIcon;

  @androidx.annotation.NonNull public final TextView tvName;

  /**
   * A plain View, so any widget carrying id view_divider satisfies the lookup.
   */
  @androidx.annotation.NonNull public final View viewDivider;

  private LastVisitSourceItemBinding(@androidx.annotation.NonNull ConstraintLayout rootView,
      @androidx.annotation.NonNull TextView tvIcon, @androidx.annotation.NonNull TextView tvName,
      @androidx.annotation.NonNull View viewDivider) {
    this.rootView = rootView;
    this.tvIcon = tvIcon;
    this.tvName = tvName;
    this.viewDivider = viewDivider;
  }

  @Override
  @androidx.annotation.NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static LastVisitSourceItemBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing a parent with attachToParent false gives the item layout params from that parent
   * without adding it. Passing true also adds it, which then requires parent to be non-null.
   */
  @androidx.annotation.NonNull
  public static LastVisitSourceItemBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_last_visit_source, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static LastVisitSourceItemBinding bind(@androidx.annotation.NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // The lookup order, tv_icon then tv_name then view_divider, decides which id is reported when
    // more than one is missing.
    missingId: {
      id = R.id.tv_icon;
      TextView tvIcon = rootView.findViewById(id);
      if (tvIcon == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.view_divider;
      View viewDivider = rootView.findViewById(id);
      if (viewDivider == null) {
        break missingId;
      }

      // The root cast needs a ConstraintLayout top element, otherwise it throws
      // ClassCastException.
      return new LastVisitSourceItemBinding((ConstraintLayout) rootView, tvIcon, tvName,
          viewDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
