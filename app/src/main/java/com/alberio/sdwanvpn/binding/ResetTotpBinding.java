/*
 * Gives typed access to the views of reset_totp_activity: a back button, a tab layout, a frame
 * container, a progress bar, a divider and the included connecting layout. Instances come only
 * from bind, either called directly or through inflate and inflateAttached. bind looks up each
 * child under the root in a fixed order and throws a NullPointerException that names the first
 * required id it cannot find. All fields are final and non-null once bind returns.
 */
package com.alberio.sdwanvpn.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;
import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.ui.view.ScrollConstrainLayout;

/**
 * Define Access to the views using View Binding
 */
public final class ResetTotpBinding implements ViewBinding {
  /**
   * This is the same object as container and is exposed through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConnectingFrameBinding connecting;

  @NonNull
  public final ScrollConstrainLayout constraintLayout;

  @NonNull
  public final View divider;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Filled by casting the root in bind rather than by an id lookup.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * The constructor is private, so the only way to get an instance is bind.
   */
  private ResetTotpBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConnectingFrameBinding connecting, @NonNull ScrollConstrainLayout constraintLayout,
      @NonNull View divider, @NonNull FrameLayout flContainer, @NonNull Guideline guideline1,
      @NonNull ImageView ivBack, @NonNull ProgressBar progressBar,
      @NonNull ConstraintLayout container, @NonNull TabLayout tabLayout) {
    this.rootView = rootView;
    this.connecting = connecting;
    this.constraintLayout = constraintLayout;
    this.divider = divider;
    this.flContainer = flContainer;
    this.guideline1 = guideline1;
    this.ivBack = ivBack;
    this.progressBar = progressBar;
    this.container = container;
    this.tabLayout = tabLayout;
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
  public static ResetTotpBinding inflate(@NonNull LayoutInflater inflater) {
    return ResetTotpBinding.inflateAttached(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, because the root is added to it by hand after
   * inflating with attachToRoot false.
   */
  @NonNull
  public static ResetTotpBinding inflateAttached(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {

    // reset_totp_activity.xml
    View root = inflater.inflate(R.layout.reset_totp_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Perform all the binding actions
    return ResetTotpBinding.bind(root);
  }

  /**
   * The root must be a ConstraintLayout from reset_totp_activity, because bind casts it for both
   * rootView and container.
   */
  @NonNull
  public static ResetTotpBinding bind(@NonNull View rootView) {
    // Records the id of each lookup in turn, so the exception message after the block names the
    // one that failed.
    int id;

    // Any missing view breaks out of this block and skips construction. Only the first absent id,
    // in the order below, appears in the exception.
    missingId: {
      // Declare included binding objects
      ConnectingFrameBinding connecting;

      id = R.id.connecting;
      View connectingView = rootView.findViewById(id);
      if (connectingView == null) {
        break missingId;
      }
      // The included layout is bound through its own root, so its children resolve relative to
      // that view.
      connecting = ConnectingFrameBinding.bind(connectingView);

      // Find views from rootView
      id = R.id.constraintLayout;
      ScrollConstrainLayout constraintLayout = rootView.findViewById(id);
      if (constraintLayout == null) {
        break missingId;
      }

      // Typed as plain View, so any view class with this id satisfies the check.
      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.fl_container;
      FrameLayout flContainer = rootView.findViewById(id);
      if (flContainer == null) {
        break missingId;
      }

      id = R.id.guideline1;
      Guideline guideline1 = rootView.findViewById(id);
      if (guideline1 == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      // The root view itself is also exposed as a field
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.tab_layout;
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      // Reached only after every required view, including the tab layout, was found.
      return new ResetTotpBinding((ConstraintLayout) rootView, connecting, constraintLayout, divider,
          flContainer, guideline1, ivBack, progressBar, container, tabLayout);
    }

    // Some required view could not be found, throw with the matching message
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
