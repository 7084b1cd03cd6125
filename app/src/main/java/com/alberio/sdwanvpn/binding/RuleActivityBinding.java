/*
 * Holds typed references to the views of the rule_activity layout: a ConstraintLayout root with a
 * title bar, a WebView, two text views, a divider and two nested frames, connecting and reload.
 * inflate builds the layout and passes its root to bind, which also works on an existing tree.
 * bind resolves nine IDs in a fixed order, turning each included frame into its own binding, and
 * returns an instance only when every ID is found; otherwise it throws naming the first one
 * missing.
 */
package com.alberio.sdwanvpn.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.alberio.sdwanvpn.R;

public final class RuleActivityBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Binding for the included connecting frame, built in bind from the view under that ID rather
   * than stored as a raw view.
   */
  @NonNull
  public final ConnectingFrameBinding connecting;

  @NonNull
  public final ImageView ivBack;

  /**
   * A TextView despite its prefix; the lookup in bind casts to TextView, so the layout must use
   * that class or a subclass under iv_title.
   */
  @NonNull
  public final TextView ivTitle;

  /**
   * Binding for the included reload frame, created the same way as connecting.
   */
  @NonNull
  public final ReloadFrameBinding reload;

  @NonNull
  public final ConstraintLayout title;

  @NonNull
  public final TextView tvAgree;

  @NonNull
  public final TextView tvExit;

  @NonNull
  public final View viewDivider1;

  @NonNull
  public final WebView webview;

  private RuleActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConnectingFrameBinding connecting, @NonNull ImageView ivBack, @NonNull TextView ivTitle,
      @NonNull ReloadFrameBinding reload, @NonNull ConstraintLayout title, @NonNull TextView tvAgree,
      @NonNull TextView tvExit, @NonNull View viewDivider1, @NonNull WebView webview) {
    this.rootView = rootView;
    this.connecting = connecting;
    this.ivBack = ivBack;
    this.ivTitle = ivTitle;
    this.reload = reload;
    this.title = title;
    this.tvAgree = tvAgree;
    this.tvExit = tvExit;
    this.viewDivider1 = viewDivider1;
    this.webview = webview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RuleActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root's layout_ attributes have no container to build params from, and the
    // view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RuleActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the layout root, which bind needs; attaching through the
    // inflater would return the parent instead.
    View root = inflater.inflate(R.layout.rule_activity, parent, false);
    // True with a null parent calls addView on null and throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RuleActivityBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID kept for the error below.
    int id;
    missingId: {
      // Lookups follow field order and stop at the first miss; if both connecting and webview are
      // absent, the error names connecting.
      id = R.id.connecting;
      View connecting = rootView.findViewById(id);
      if (connecting == null) {
        break missingId;
      }
      ConnectingFrameBinding binding_connecting = ConnectingFrameBinding.bind(connecting);

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_title;
      TextView ivTitle = rootView.findViewById(id);
      if (ivTitle == null) {
        break missingId;
      }

      id = R.id.reload;
      View reload = rootView.findViewById(id);
      if (reload == null) {
        break missingId;
      }
      // Runs only after reload was found, so the nested bind never receives null from this method.
      ReloadFrameBinding binding_reload = ReloadFrameBinding.bind(reload);

      id = R.id.title;
      ConstraintLayout title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_agree;
      TextView tvAgree = rootView.findViewById(id);
      if (tvAgree == null) {
        break missingId;
      }

      id = R.id.tv_exit;
      TextView tvExit = rootView.findViewById(id);
      if (tvExit == null) {
        break missingId;
      }

      id = R.id.view_divider1;
      View viewDivider1 = rootView.findViewById(id);
      if (viewDivider1 == null) {
        break missingId;
      }

      id = R.id.webview;
      // A view under webview that is not a WebView throws ClassCastException here rather than the
      // missing-ID error.
      WebView webview = rootView.findViewById(id);
      if (webview == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; the root cast here throws ClassCastException
      // if the root is not a ConstraintLayout.
      return new RuleActivityBinding((ConstraintLayout) rootView, binding_connecting, ivBack,
          ivTitle, binding_reload, title, tvAgree, tvExit, viewDivider1, webview);
    }
    // getResourceName gives the package:type/entry name of the ID that stopped the block, so the
    // message identifies it exactly.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
