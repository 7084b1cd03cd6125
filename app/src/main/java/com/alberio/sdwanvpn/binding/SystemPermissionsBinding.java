/*
 * Binds the views of activity_system_permissions: a title bar with a back button, a ListView, a
 * text view and two dividers. Unlike the other bindings here, it has no included layouts, so bind
 * only does direct lookups under the root. bind stops at the first missing id and throws a
 * NullPointerException that names it. inflate and inflateAttached both inflate the layout and end
 * in bind.
 */
package com.alberio.sdwanvpn.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.alberio.sdwanvpn.R;

/**
 * Define Access to the views using View Binding
 */
public final class SystemPermissionsBinding implements ViewBinding {
  /**
   * This is the root view returned by getRoot. No other field holds it, because this binding
   * declares no container field.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ListView listView;

  @NonNull
  public final ConstraintLayout title;

  @NonNull
  public final TextView tvGotoSystemSettings;

  @NonNull
  public final View viewDivider1;

  @NonNull
  public final View viewDivider2;

  /**
   * The constructor is private, so every instance comes from bind with all six views present.
   */
  private SystemPermissionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBack, @NonNull ListView listView, @NonNull ConstraintLayout title,
      @NonNull TextView tvGotoSystemSettings, @NonNull View viewDivider1,
      @NonNull View viewDivider2) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.listView = listView;
    this.title = title;
    this.tvGotoSystemSettings = tvGotoSystemSettings;
    this.viewDivider1 = viewDivider1;
    this.viewDivider2 = viewDivider2;
  }

  /**
   * Expose the root view to external classes that might need access to it.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Expected to return the rootView
    return rootView;
  }

  @NonNull
  public static SystemPermissionsBinding inflate(@NonNull LayoutInflater inflater) {
    return SystemPermissionsBinding.inflateAttached(inflater, null, false);
  }

  /**
   * When attachToParent is true, the parent must be non-null because the root is added to it
   * manually. Otherwise the parent only supplies layout params.
   */
  @NonNull
  public static SystemPermissionsBinding inflateAttached(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {

    // activity_system_permissions.xml
    View root = inflater.inflate(R.layout.activity_system_permissions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Perform all the binding actions
    return SystemPermissionsBinding.bind(root);
  }

  /**
   * The root must be a ConstraintLayout, because the constructor call casts it.
   */
  @NonNull
  public static SystemPermissionsBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so the exception message names the view that was
    // missing.
    int id;

    // A failed lookup breaks out of this block and lands on the throw. For example, if list_view
    // is absent, title and later views are never looked up.
    missingId: {
      // Find views from rootView
      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.list_view;
      ListView listView = rootView.findViewById(id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.title;
      ConstraintLayout title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_goto_system_settings;
        TextView tvGotoSystemSettings = rootView.findViewById(id);
      if (tvGotoSystemSettings == null) {
        break missingId;
      }

      id = R.id.view_divider1;
      View viewDivider1 = rootView.findViewById(id);
      if (viewDivider1 == null) {
        break missingId;
      }

      id = R.id.view_divider2;
      View viewDivider2 = rootView.findViewById(id);
      if (viewDivider2 == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded. The cast root becomes the binding's private
      // root.
      return new SystemPermissionsBinding((ConstraintLayout) rootView, ivBack, listView, title, tvGotoSystemSettings,
          viewDivider1, viewDivider2);
    }

    // Some required view could not be found, throw with the matching message
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
