/*
 * Holds direct references to the views of the fragment_image_list layout so callers can use them
 * without repeated lookups. Callers either inflate the layout through one of the two inflate
 * methods or hand an already inflated root to bind. Both paths end in bind, which looks up each
 * required child by id and passes them to the private constructor. Every field is final and set
 * once, so a binding reflects one view tree for its lifetime. If any required child is absent,
 * bind throws instead of returning a partial binding.
 */
package com.alberio.sdwanvpn.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.alberio.sdwanvpn.R;

public final class FragmentImageListBinding implements ViewBinding {
  /**
   * Same object that was passed to bind, narrowed to ConstraintLayout, and returned by getRoot. A
   * layout whose top element is another type fails with ClassCastException when the binding is
   * built.
   */
  @androidx.annotation.NonNull
  private final ConstraintLayout rootView;

  @androidx.annotation.NonNull
  public final ConstraintLayout constraintBottom;

  @androidx.annotation.NonNull
  public final ImageView ivArrow;

  @androidx.annotation.NonNull
  public final ImageView ivBack;

  @androidx.annotation.NonNull
  public final RecyclerView rvImageList;

  @androidx.annotation.NonNull
  public final ConstraintLayout titleLayout;

  @androidx.annotation.NonNull
  public final TextView tvConfirm;

  @androidx.annotation.NonNull
  public final TextView tvPreview;

  @androidx.annotation.NonNull
  public final TextView tvTitleName;

  /**
   * Private, so instances come only from bind, after every one of the eight child views has been
   * found non-null.
   */
  private FragmentImageListBinding(@androidx.annotation.NonNull ConstraintLayout rootView,
      @androidx.annotation.NonNull ConstraintLayout constraintBottom, @androidx.annotation.NonNull ImageView ivArrow,
      @androidx.annotation.NonNull ImageView ivBack, @androidx.annotation.NonNull RecyclerView rvImageList,
      @androidx.annotation.NonNull ConstraintLayout titleLayout, @androidx.annotation.NonNull TextView tvConfirm,
      @androidx.annotation.NonNull TextView tvPreview, @androidx.annotation.NonNull TextView tvTitleName) {
    this.rootView = rootView;
    this.constraintBottom = constraintBottom;
    this.ivArrow = ivArrow;
    this.ivBack = ivBack;
    this.rvImageList = rvImageList;
    this.titleLayout = titleLayout;
    this.tvConfirm = tvConfirm;
    this.tvPreview = tvPreview;
    this.tvTitleName = tvTitleName;
  }

  @Override
  @androidx.annotation.NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static FragmentImageListBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static FragmentImageListBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached even when attaching is requested, so the returned view is the layout root
    // rather than the parent. parent still supplies layout params for the root, and attaching is
    // done as a separate step below.
    View root = inflater.inflate(R.layout.fragment_image_list, parent, false);
    if (attachToParent) {
      // parent is dereferenced only here, so a null parent with attachToParent true throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static FragmentImageListBinding bind(@androidx.annotation.NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // Each lookup sets id before searching, so a break leaves id on the first child not found. For
    // example, a missing iv_arrow stops the search there, and iv_back onward are never looked up.
    missingId: {
      id = R.id.constraint_bottom;
      ConstraintLayout constraintBottom = rootView.findViewById(id);
      if (constraintBottom == null) {
        break missingId;
      }

      id = R.id.iv_arrow;
      ImageView ivArrow = rootView.findViewById(id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.rv_image_list;
      RecyclerView rvImageList = rootView.findViewById(id);
      if (rvImageList == null) {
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

      id = R.id.tv_preview;
      TextView tvPreview = rootView.findViewById(id);
      if (tvPreview == null) {
        break missingId;
      }

      id = R.id.tv_title_name;
      TextView tvTitleName = rootView.findViewById(id);
      if (tvTitleName == null) {
        break missingId;
      }

      return new FragmentImageListBinding((ConstraintLayout) rootView, constraintBottom, ivArrow,
          ivBack, rvImageList, titleLayout, tvConfirm, tvPreview, tvTitleName);
    }
    // getResourceName converts the numeric id to its package:type/entry name, so the exception
    // text names the missing view rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
