/*
 * Binds the views of activity_web_browser: a WebView, a title bar, and two included layouts,
 * connecting and reload, each wrapped in its own binding. bind is reached directly or through
 * inflate and inflateAttached. It finds each included root by id and hands it to that layout's
 * binding, and looks up the remaining children directly. The first missing required id aborts bind
 * with a NullPointerException that names it.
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

/**
 * Define Access to the views using View Binding
 */
public final class WebBrowserBinding implements ViewBinding {
  /**
   * This is the root returned by getRoot. No other field holds it, because this binding has no
   * container field.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This nested binding is built from the view found under R.id.connecting.
   */
  @NonNull
  public final ConnectingFrameBinding connecting;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView ivTitle;

  /**
   * This nested binding wraps the view found under R.id.reload. ReloadFrameBinding.bind casts that
   * view to ConstraintLayout.
   */
  @NonNull
  public final ReloadFrameBinding reload;

  @NonNull
  public final ConstraintLayout title;

  @NonNull
  public final View viewDivider1;

  @NonNull
  public final WebView webview;

  /**
   * The constructor is private, so an instance exists only after bind has found every view and
   * both included layouts.
   */
  private WebBrowserBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConnectingFrameBinding connecting, @NonNull ImageView ivBack,
      @NonNull TextView ivTitle, @NonNull ReloadFrameBinding reload,
      @NonNull ConstraintLayout title, @NonNull View viewDivider1, @NonNull WebView webview) {
    this.rootView = rootView;
    this.connecting = connecting;
    this.ivBack = ivBack;
    this.ivTitle = ivTitle;
    this.reload = reload;
    this.title = title;
    this.viewDivider1 = viewDivider1;
    this.webview = webview;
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
  public static WebBrowserBinding inflate(@NonNull LayoutInflater inflater) {
    return WebBrowserBinding.inflateAttached(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, since the root is added to it after being
   * inflated with attachToRoot false.
   */
  @NonNull
  public static WebBrowserBinding inflateAttached(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {

    // activity_web_browser.xml
    View root = inflater.inflate(R.layout.activity_web_browser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Perform all the binding actions
    return WebBrowserBinding.bind(root);
  }

  /**
   * The root must be a ConstraintLayout inflated from activity_web_browser, because the
   * constructor call casts it.
   */
  @NonNull
  public static WebBrowserBinding bind(@NonNull View rootView) {
    // Set before each lookup, so a failed one leaves its id here for the exception message.
    int id;

    // Each break skips the remaining lookups and the constructor, and only the first missing id is
    // reported.
    missingId: {
      // Declare included binding objects
      ConnectingFrameBinding connecting;
      // Both included bindings are declared before the lookups, so each can be assigned right
      // after its own root is found.
      ReloadFrameBinding reload;

      id = R.id.connecting;
      View connectingView = rootView.findViewById(id);
      if (connectingView == null) {
        break missingId;
      }
      connecting = ConnectingFrameBinding.bind(connectingView);

      // Find views from rootView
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
      View reloadView = rootView.findViewById(id);
      if (reloadView == null) {
        break missingId;
      }
      // The included reload root must be a ConstraintLayout, because ReloadFrameBinding.bind casts
      // it. Any other view type raises ClassCastException here instead of the missing-view
      // NullPointerException.
      reload = ReloadFrameBinding.bind(reloadView);

      id = R.id.title;
      ConstraintLayout title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.view_divider1;
      View viewDivider1 = rootView.findViewById(id);
      if (viewDivider1 == null) {
        break missingId;
      }

      id = R.id.webview;
      WebView webview = rootView.findViewById(id);
      if (webview == null) {
        break missingId;
      }

      // Runs only after both included layouts and all five direct lookups succeeded.
      return new WebBrowserBinding((ConstraintLayout) rootView, connecting, ivBack, ivTitle, reload,
          title, viewDivider1, webview);
    }

    // Some required view could not be found, throw with the matching message
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
