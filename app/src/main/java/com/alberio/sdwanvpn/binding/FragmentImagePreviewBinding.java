/*
 * Gives typed access to the views of the fragment_image_preview layout: a CustomViewPager, four
 * picture ImageViews, position and count labels, a back icon and a confirm label. Both inflate
 * overloads funnel into bind, which resolves each child by id in a fixed order and only then calls
 * the private constructor. Any returned binding therefore has all eleven children plus the root.
 * The fields are final and public, so callers read the views directly and the binding never
 * changes after creation.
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
import com.alberio.sdwanvpn.ui.view.CustomViewPager;

public final class FragmentImagePreviewBinding implements ViewBinding {
  @androidx.annotation.NonNull
  private final ConstraintLayout rootView;

  @androidx.annotation.NonNull
  public final ConstraintLayout constraintBottom;

  @androidx.annotation.NonNull
  public final ImageView ivBack;

  @androidx.annotation.NonNull
  public final ImageView ivPic1;

  @androidx.annotation.NonNull
  public final ImageView ivPic2;

  @androidx.annotation.NonNull
  public final ImageView ivPic3;

  @androidx.annotation.NonNull
  public final ImageView ivPic4;

  @androidx.annotation.NonNull
  public final ConstraintLayout titleLayout;

  @androidx.annotation.NonNull
  public final TextView tvConfirm;

  @androidx.annotation.NonNull
  public final TextView tvPicCount;

  @androidx.annotation.NonNull
  public final TextView tvPosition;

  /**
   * Looked up last, so it is checked only after all other children are present. If the view under
   * R.id.viewPager is of another class, the assignment in bind throws ClassCastException.
   */
  @androidx.annotation.NonNull
  public final CustomViewPager viewPager;

  private FragmentImagePreviewBinding(@androidx.annotation.NonNull ConstraintLayout rootView,
      @androidx.annotation.NonNull ConstraintLayout constraintBottom, @androidx.annotation.NonNull ImageView ivBack,
      @androidx.annotation.NonNull ImageView ivPic1, @androidx.annotation.NonNull ImageView ivPic2,
      @androidx.annotation.NonNull ImageView ivPic3, @androidx.annotation.NonNull ImageView ivPic4,
      @androidx.annotation.NonNull ConstraintLayout titleLayout, @androidx.annotation.NonNull TextView tvConfirm,
      @androidx.annotation.NonNull TextView tvPicCount, @androidx.annotation.NonNull TextView tvPosition,
      @androidx.annotation.NonNull CustomViewPager viewPager) {
    this.rootView = rootView;
    this.constraintBottom = constraintBottom;
    this.ivBack = ivBack;
    this.ivPic1 = ivPic1;
    this.ivPic2 = ivPic2;
    this.ivPic3 = ivPic3;
    this.ivPic4 = ivPic4;
    this.titleLayout = titleLayout;
    this.tvConfirm = tvConfirm;
    this.tvPicCount = tvPicCount;
    this.tvPosition = tvPosition;
    this.viewPager = viewPager;
  }

  @Override
  @androidx.annotation.NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static FragmentImagePreviewBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    // The one-argument form passes no parent and no attach, so the root is created without
    // parent-derived layout params and the caller must add it to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static FragmentImagePreviewBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, and attaching is done by addView below. This keeps root
    // as the inflated layout, which bind needs as its search root.
    View root = inflater.inflate(R.layout.fragment_image_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static FragmentImagePreviewBinding bind(@androidx.annotation.NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // Worked case: if ivPic1 and ivPic2 exist but iv_pic3 does not, id is left at R.id.iv_pic3 and
    // control jumps past the return. iv_pic4 through viewPager are never searched.
    missingId: {
      id = R.id.constraint_bottom;
      ConstraintLayout constraintBottom = rootView.findViewById(id);
      if (constraintBottom == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_pic1;
      ImageView ivPic1 = rootView.findViewById(id);
      if (ivPic1 == null) {
        break missingId;
      }

      id = R.id.iv_pic2;
      ImageView ivPic2 = rootView.findViewById(id);
      if (ivPic2 == null) {
        break missingId;
      }

      id = R.id.iv_pic3;
      ImageView ivPic3 = rootView.findViewById(id);
      if (ivPic3 == null) {
        break missingId;
      }

      id = R.id.iv_pic4;
      ImageView ivPic4 = rootView.findViewById(id);
      if (ivPic4 == null) {
        break missingId;
      }

      id = R.id.title;
      ConstraintLayout titleLayout = rootView.findViewById(id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = rootView.findViewById(id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_pic_count;
      TextView tvPicCount = rootView.findViewById(id);
      if (tvPicCount == null) {
        break missingId;
      }

      id = R.id.tv_position;
      TextView tvPosition = rootView.findViewById(id);
      if (tvPosition == null) {
        break missingId;
      }

      id = R.id.viewPager;
      CustomViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The unchecked cast means the layout's top element must be a ConstraintLayout. A different
      // root type fails here, only after every child lookup has succeeded.
      return new FragmentImagePreviewBinding((ConstraintLayout) rootView, constraintBottom, ivBack,
          ivPic1, ivPic2, ivPic3, ivPic4, titleLayout, tvConfirm, tvPicCount, tvPosition,
          viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown with the resource name, so a layout edit that drops or renames one of these ids fails
    // on first bind with that name in the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
