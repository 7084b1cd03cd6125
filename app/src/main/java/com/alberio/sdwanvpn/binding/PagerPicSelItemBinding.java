/*
 * Wraps one inflated item_pager_pic_sel layout, whose ConstraintLayout root must contain a single
 * required ImageView, iv_preview_pic. Both inflate overloads end in bind, which returns the
 * binding or throws a NullPointerException naming iv_preview_pic when it is absent.
 */
package com.alberio.sdwanvpn.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.alberio.sdwanvpn.R;

public final class PagerPicSelItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivPreviewPic;

  private PagerPicSelItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivPreviewPic) {
    this.rootView = rootView;
    this.ivPreviewPic = ivPreviewPic;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PagerPicSelItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PagerPicSelItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached during inflation, so bind receives this layout's root. attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.item_pager_pic_sel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PagerPicSelItemBinding bind(@NonNull View rootView) {
    // The required child is looked up; if missing, it is reported by name.
    int id;
    missingId: {
      id = R.id.iv_preview_pic;
      ImageView ivPreviewPic = (ImageView) rootView.findViewById(id);
      if (ivPreviewPic == null) {
        break missingId;
      }

      // The root is cast unchecked, so a root that is not a ConstraintLayout throws
      // ClassCastException.
      return new PagerPicSelItemBinding((ConstraintLayout) rootView, ivPreviewPic);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
