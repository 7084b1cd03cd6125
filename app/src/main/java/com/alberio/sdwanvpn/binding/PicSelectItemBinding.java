/*
 * Gives typed access to the three child views of the item_pic_sel layout, whose root is a
 * SquareLayout. Both inflate overloads end in bind, which finds each child by id under the root
 * and builds an instance only when all three exist. The fields are final, so an instance never
 * changes after that.
 */
package com.alberio.sdwanvpn.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.ui.view.SquareLayout;

/** @noinspection ALL*/
public final class PicSelectItemBinding implements ViewBinding {
  @NonNull
  private final SquareLayout rootView;

  @NonNull
  public final ImageView ivMask;

  @NonNull
  public final ImageView ivPic;

  @NonNull
  public final TextView tvSelect;

  private PicSelectItemBinding(@NonNull SquareLayout rootView, @NonNull ImageView ivMask,
      @NonNull ImageView ivPic, @NonNull TextView tvSelect) {
    this.rootView = rootView;
    this.ivMask = ivMask;
    this.ivPic = ivPic;
    this.tvSelect = tvSelect;
  }

  @Override
  @NonNull
  public SquareLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PicSelectItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PicSelectItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can give the root matching layout params. With
    // attach false, the inflater returns the new root rather than the parent. Attaching is then
    // done by hand, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_pic_sel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PicSelectItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.iv_mask;
      ImageView ivMask = rootView.findViewById(id);
      if (ivMask == null) {
        break missingId;
      }

      id = R.id.iv_pic;
      ImageView ivPic = rootView.findViewById(id);
      if (ivPic == null) {
        break missingId;
      }

      id = R.id.tv_select;
      TextView tvSelect = rootView.findViewById(id);
      if (tvSelect == null) {
        break missingId;
      }

      // The cast runs only after every lookup has succeeded; a root that is not a SquareLayout
      // throws ClassCastException here.
      return new PicSelectItemBinding((SquareLayout) rootView, ivMask, ivPic, tvSelect);
    }
    // Only a break reaches this line, so id names the failed lookup: with iv_pic missing, id is
    // still R.id.iv_pic.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
