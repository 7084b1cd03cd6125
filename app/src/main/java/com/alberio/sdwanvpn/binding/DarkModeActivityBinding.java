/*
 * Binds the dark_mode_activity layout to sixteen typed child fields plus its ConstraintLayout
 * root. Both inflate overloads inflate the layout without attaching it, optionally add it to the
 * parent, and pass the root to bind. bind walks the required IDs in a fixed order and stores each
 * ID in a shared local before its lookup, so the failure branch can name the view that was absent.
 * It constructs the binding only when every lookup succeeds. All fields are final and set once in
 * the private constructor, so a binding's references never change after bind returns.
 */
package com.alberio.sdwanvpn.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.alberio.sdwanvpn.R;

public final class DarkModeActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout constraintDark;

  @NonNull
  public final ConstraintLayout constraintFollowSystem;

  @NonNull
  public final ConstraintLayout constraintLight;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivDarkChoice;

  @NonNull
  public final ImageView ivFollowSystemChoice;

  @NonNull
  public final ImageView ivLightChoice;

  @NonNull
  public final ConstraintLayout title;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvDarkName;

  @NonNull
  public final TextView tvLightName;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final View viewDivider;

  /**
   * viewDivider1 and viewDividerOne come from two distinct IDs, view_divider1 and view_divider_1.
   * bind pairs each field with its ID, so swapping the two lookups would quietly bind the other
   * divider without any error.
   */
  @NonNull
  public final View viewDivider1;

  @NonNull
  public final View viewDividerOne;

  @NonNull
  public final View viewDivider2;

  private DarkModeActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintDark,
      @NonNull ConstraintLayout constraintFollowSystem, @NonNull ConstraintLayout constraintLight,
      @NonNull ImageView ivBack, @NonNull ImageView ivDarkChoice,
      @NonNull ImageView ivFollowSystemChoice, @NonNull ImageView ivLightChoice,
      @NonNull ConstraintLayout title, @NonNull TextView tvConfirm, @NonNull TextView tvDarkName,
      @NonNull TextView tvLightName, @NonNull TextView tvName, @NonNull View viewDivider,
      @NonNull View viewDivider1, @NonNull View viewDividerOne, @NonNull View viewDivider2) {
    this.rootView = rootView;
    this.constraintDark = constraintDark;
    this.constraintFollowSystem = constraintFollowSystem;
    this.constraintLight = constraintLight;
    this.ivBack = ivBack;
    this.ivDarkChoice = ivDarkChoice;
    this.ivFollowSystemChoice = ivFollowSystemChoice;
    this.ivLightChoice = ivLightChoice;
    this.title = title;
    this.tvConfirm = tvConfirm;
    this.tvDarkName = tvDarkName;
    this.tvLightName = tvLightName;
    this.tvName = tvName;
    this.viewDivider = viewDivider;
    this.viewDivider1 = viewDivider1;
    this.viewDividerOne = viewDividerOne;
    this.viewDivider2 = viewDivider2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DarkModeActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root is never attached and gets no layout parameters from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DarkModeActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes inflate return the layout root rather than the
    // parent, which is what bind needs. Attaching is done by hand below, so attachToParent true
    // with a null parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.dark_mode_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DarkModeActivityBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.constraint_dark;
      // findViewById searches rootView and its descendants. A view found under this ID but of
      // another class makes the cast throw ClassCastException rather than reach the missing-view
      // branch.
      ConstraintLayout constraintDark = (ConstraintLayout) rootView.findViewById(id);
      if (constraintDark == null) {
        break missingId;
      }

      id = R.id.constraint_follow_system;
      ConstraintLayout constraintFollowSystem = (ConstraintLayout) rootView.findViewById(id);
      if (constraintFollowSystem == null) {
        break missingId;
      }

      id = R.id.constraint_light;
      ConstraintLayout constraintLight = (ConstraintLayout) rootView.findViewById(id);
      if (constraintLight == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = (ImageView) rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_dark_choice;
      ImageView ivDarkChoice = (ImageView) rootView.findViewById(id);
      if (ivDarkChoice == null) {
        break missingId;
      }

      id = R.id.iv_follow_system_choice;
      ImageView ivFollowSystemChoice = (ImageView) rootView.findViewById(id);
      if (ivFollowSystemChoice == null) {
        break missingId;
      }

      id = R.id.iv_light_choice;
      ImageView ivLightChoice = (ImageView) rootView.findViewById(id);
      if (ivLightChoice == null) {
        break missingId;
      }

      id = R.id.title;
      ConstraintLayout title = (ConstraintLayout) rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = (TextView) rootView.findViewById(id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_dark_name;
      TextView tvDarkName = (TextView) rootView.findViewById(id);
      if (tvDarkName == null) {
        break missingId;
      }

      id = R.id.tv_light_name;
      TextView tvLightName = (TextView) rootView.findViewById(id);
      if (tvLightName == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = (TextView) rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.view_divider;
      // Plain View fields need no cast, so a view of any class with this ID is accepted.
      View viewDivider = rootView.findViewById(id);
      if (viewDivider == null) {
        break missingId;
      }

      id = R.id.view_divider1;
      View viewDivider1 = rootView.findViewById(id);
      if (viewDivider1 == null) {
        break missingId;
      }

      id = R.id.view_divider_1;
      View viewDividerOne = rootView.findViewById(id);
      if (viewDividerOne == null) {
        break missingId;
      }

      id = R.id.view_divider_2;
      View viewDivider2 = rootView.findViewById(id);
      if (viewDivider2 == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups returned non-null. The root is cast to
      // ConstraintLayout unchecked.
      return new DarkModeActivityBinding((ConstraintLayout) rootView, constraintDark,
          constraintFollowSystem, constraintLight, ivBack, ivDarkChoice, ivFollowSystemChoice,
          ivLightChoice, title, tvConfirm, tvDarkName, tvLightName, tvName, viewDivider,
          viewDivider1, viewDividerOne, viewDivider2);
    }
    // id still holds the last ID tried, which is the missing one. getResourceName renders it as
    // package:type/entry, so a missing tv_confirm produces a message ending in id/tv_confirm.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
