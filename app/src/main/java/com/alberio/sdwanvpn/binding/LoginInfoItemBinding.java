/*
 * Binds the item_login_info layout, exposing one ImageView and four TextViews under a
 * ConstraintLayout root. inflate builds the tree, and bind resolves each child by id in order. The
 * holder is built only when all five exist; otherwise bind throws with the missing id's resource
 * name. getRoot returns the same root that was bound.
 */
package com.alberio.sdwanvpn.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.alberio.sdwanvpn.R;

public final class LoginInfoItemBinding implements ViewBinding {
  @androidx.annotation.NonNull private final ConstraintLayout rootView;

  /**
   * The only non-text child. Its lookup comes first, so it is the id reported whenever it is
   * absent.
   */
  @androidx.annotation.NonNull public final ImageView ivLoginResult;

  @androidx.annotation.NonNull public final TextView tvIp;

  @androidx.annotation.NonNull public final TextView tvLoginResult;

  @androidx.annotation.NonNull public final TextView tvSystemName;

  @androidx.annotation.NonNull public final TextView tvTime;

  /**
   * Stores references without checks; bind is the sole caller and has already verified each one.
   */
  private LoginInfoItemBinding(@androidx.annotation.NonNull ConstraintLayout rootView,
      @androidx.annotation.NonNull ImageView ivLoginResult, @androidx.annotation.NonNull TextView tvIp,
      @androidx.annotation.NonNull TextView tvLoginResult, @androidx.annotation.NonNull TextView tvSystemName,
      @androidx.annotation.NonNull TextView tvTime) {
    this.rootView = rootView;
    this.ivLoginResult = ivLoginResult;
    this.tvIp = tvIp;
    this.tvLoginResult = tvLoginResult;
    this.tvSystemName = tvSystemName;
    this.tvTime = tvTime;
  }

  @Override
  @androidx.annotation.NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static LoginInfoItemBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static LoginInfoItemBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the returned view is the item root, not parent. The attach
    // below requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_login_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static LoginInfoItemBinding bind(@androidx.annotation.NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // id always holds the last attempted lookup, so a missing tv_time with everything else present
    // yields a message naming tv_time.
    missingId: {
      id = R.id.iv_login_result;
      ImageView ivLoginResult = rootView.findViewById(id);
      if (ivLoginResult == null) {
        break missingId;
      }

      id = R.id.tv_ip;
      TextView tvIp = rootView.findViewById(id);
      if (tvIp == null) {
        break missingId;
      }

      id = R.id.tv_login_result;
      TextView tvLoginResult = rootView.findViewById(id);
      if (tvLoginResult == null) {
        break missingId;
      }

      id = R.id.tv_system_name;
      TextView tvSystemName = rootView.findViewById(id);
      if (tvSystemName == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = rootView.findViewById(id);
      if (tvTime == null) {
        break missingId;
      }

      // Casting rootView throws ClassCastException if the item's top element is not a
      // ConstraintLayout.
      return new LoginInfoItemBinding((ConstraintLayout) rootView, ivLoginResult, tvIp,
          tvLoginResult, tvSystemName, tvTime);
    }
    // Resources.getResourceName gives the package-qualified name of id, which makes the message
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
