/*
 * Binds the getback_pass_first layout: a tab layout above a frame container, with a back image, a
 * progress bar, a scroll container and an included connecting frame. inflate creates the tree and
 * passes it to bind. bind resolves each child by ID, nests a ConnectingFrameBinding for the
 * included frame, and builds the immutable holder returned to the caller. The root view must be a
 * ConstraintLayout, because bind casts it twice.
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

public final class GetbackPassFirstBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConnectingFrameBinding connecting;

  /**
   * Looked up by R.id.constraintLayout, not by an ID matching the field name. Renaming the ID in
   * the layout requires changing bind as well.
   */
  @NonNull
  public final ScrollConstrainLayout scrollLayout;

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
   * Same instance as rootView, obtained by casting the root rather than by an ID lookup.
   */
  @NonNull
  public final ConstraintLayout rootContainer;

  @NonNull
  public final TabLayout tabLayout;

  private GetbackPassFirstBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConnectingFrameBinding connecting, @NonNull ScrollConstrainLayout scrollLayout,
      @NonNull View divider, @NonNull FrameLayout flContainer, @NonNull Guideline guideline1,
      @NonNull ImageView ivBack, @NonNull ProgressBar progressBar,
      @NonNull ConstraintLayout rootContainer, @NonNull TabLayout tabLayout) {
    this.rootView = rootView;
    this.connecting = connecting;
    this.scrollLayout = scrollLayout;
    this.divider = divider;
    this.flContainer = flContainer;
    this.guideline1 = guideline1;
    this.ivBack = ivBack;
    this.progressBar = progressBar;
    this.rootContainer = rootContainer;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GetbackPassFirstBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GetbackPassFirstBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false whatever attachToParent says, so the parent only supplies layout
    // params here.
    View root = inflater.inflate(R.layout.getback_pass_first, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true; a null parent then throws NullPointerException
      // from addView.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GetbackPassFirstBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.connecting;
      View connecting = rootView.findViewById(id);
      if (connecting == null) {
        break missingId;
      }
      // The nested frame is bound immediately, so problems inside it surface before
      // constraintLayout and the later IDs are checked.
      ConnectingFrameBinding binding_connecting = ConnectingFrameBinding.bind(connecting);

      id = R.id.constraintLayout;
      ScrollConstrainLayout scrollLayout = rootView.findViewById(id);
      if (scrollLayout == null) {
        break missingId;
      }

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

      // Casting the root here fails with ClassCastException rather than a missing-view exception
      // if the root is not a ConstraintLayout. This happens only after the connecting through
      // progress_bar lookups succeed.
      ConstraintLayout rootContainer = (ConstraintLayout) rootView;

      id = R.id.tab_layout;
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      return new GetbackPassFirstBinding((ConstraintLayout) rootView, binding_connecting,
          scrollLayout, divider, flContainer, guideline1, ivBack, progressBar, rootContainer,
          tabLayout);
    }
    // id holds the last ID tried. If tab_layout is absent, the message ends in id/tab_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
