/*
 * Inflates or wraps the main screen layout and resolves its container frame, tab menu and
 * separator view. It also resolves a nested connecting view, which is itself wrapped in a
 * ConnectingFrameBinding. bind checks each id in order and throws an error naming the first one
 * missing; inflate only creates the tree and delegates to bind.
 */
package com.alberio.sdwanvpn.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.ui.view.SkinTabLayout;

public final class MainActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConnectingFrameBinding connecting;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final SkinTabLayout tabMenu;

  @NonNull
  public final View viewSeparate;

  private MainActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConnectingFrameBinding connecting, @NonNull FrameLayout flContainer,
      @NonNull SkinTabLayout tabMenu, @NonNull View viewSeparate) {
    this.rootView = rootView;
    this.connecting = connecting;
    this.flContainer = flContainer;
    this.tabMenu = tabMenu;
    this.viewSeparate = viewSeparate;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used here only so the inflater can build layout params for it. Attaching is
    // done explicitly below, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.main_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainActivityBinding bind(@NonNull View rootView) {
    // Reassigned before each lookup, so after a break it still holds the id that failed, and the
    // error below names that view.
    int id;
    // Any required view that is missing breaks out to the error below.
    missingId: {
      id = R.id.connecting;
      View connecting = rootView.findViewById(id);
      if (connecting == null) {
        break missingId;
      }
      // ConnectingFrameBinding.bind receives only the subtree found under the connecting id. It
      // runs before the remaining views are checked, and any exception it throws propagates out of
      // this method.
      ConnectingFrameBinding binding_connecting = ConnectingFrameBinding.bind(connecting);

      id = R.id.fl_container;
      FrameLayout flContainer = rootView.findViewById(id);
      if (flContainer == null) {
        break missingId;
      }

      id = R.id.tab_menu;
      SkinTabLayout tabMenu = rootView.findViewById(id);
      if (tabMenu == null) {
        break missingId;
      }

      id = R.id.view_separate;
      View viewSeparate = rootView.findViewById(id);
      if (viewSeparate == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after all checks. A root of another type
      // throws ClassCastException rather than the missing-view error.
      return new MainActivityBinding((ConstraintLayout) rootView, binding_connecting, flContainer,
          tabMenu, viewSeparate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
