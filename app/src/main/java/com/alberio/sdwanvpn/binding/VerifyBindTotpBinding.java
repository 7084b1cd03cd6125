/*
 * Wraps the inflated TOTP-binding verification screen, keeping a typed reference to the root, to
 * thirteen required child views, and to a nested ConnectingFrameBinding. Either inflate overload
 * inflates the layout and passes its root to bind, which can also be used on an existing view.
 * bind first finds the connecting child and hands that subtree to ConnectingFrameBinding.bind. It
 * then looks up the remaining children by id, and it builds the instance only when each one
 * exists. Any absent child ends in an exception naming its id.
 */
package com.alberio.sdwanvpn.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.ui.view.ScrollConstrainLayout;
import com.alberio.sdwanvpn.ui.view.VerifyCodeView;

public final class VerifyBindTotpBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConnectingFrameBinding connecting;

  @NonNull
  public final ScrollConstrainLayout constraintLayout;

  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ConstraintLayout llChangeAuth;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ConstraintLayout scrollLayout;

  @NonNull
  public final TextView tvGoLogin;

  @NonNull
  public final TextView tvInputTotp;

  @NonNull
  public final TextView tvSmsAuth;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTotpGuide;

  @NonNull
  public final VerifyCodeView verifyCodeView;

  @NonNull
  public final View viewDivider;

  private VerifyBindTotpBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConnectingFrameBinding connecting, @NonNull ScrollConstrainLayout constraintLayout,
      @NonNull Guideline guideline1, @NonNull ImageView ivBack,
      @NonNull ConstraintLayout llChangeAuth, @NonNull ProgressBar progressBar,
      @NonNull ConstraintLayout scrollLayout, @NonNull TextView tvGoLogin,
      @NonNull TextView tvInputTotp, @NonNull TextView tvSmsAuth, @NonNull TextView tvTitle,
      @NonNull TextView tvTotpGuide, @NonNull VerifyCodeView verifyCodeView,
      @NonNull View viewDivider) {
    this.rootView = rootView;
    this.connecting = connecting;
    this.constraintLayout = constraintLayout;
    this.guideline1 = guideline1;
    this.ivBack = ivBack;
    this.llChangeAuth = llChangeAuth;
    this.progressBar = progressBar;
    this.scrollLayout = scrollLayout;
    this.tvGoLogin = tvGoLogin;
    this.tvInputTotp = tvInputTotp;
    this.tvSmsAuth = tvSmsAuth;
    this.tvTitle = tvTitle;
    this.tvTotpGuide = tvTotpGuide;
    this.verifyCodeView = verifyCodeView;
    this.viewDivider = viewDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VerifyBindTotpBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root's layout params from the XML are not
    // applied until the caller adds getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerifyBindTotpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false; when attachToParent is true, the explicit addView below is
    // what inserts the root into the parent.
    View root = inflater.inflate(R.layout.verify_bind_totp_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerifyBindTotpBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported below.
    int id;
    // Each step sets id before its lookup, so whatever leaves this block without returning leaves
    // id naming the missing view.
    missingId: {
      View connecting;
      id = R.id.connecting;
      connecting = rootView.findViewById(id);
      // The check is inverted compared with the others. If connecting is missing, the whole if
      // body is skipped and control falls out of the labeled block with id still equal to
      // R.id.connecting, so that id is reported.
      if (connecting != null) {
        // The nested binding is built before any other child is checked, so it runs even when a
        // later lookup then fails.
        ConnectingFrameBinding binding_connecting = ConnectingFrameBinding.bind(connecting);
        id = R.id.constraintLayout;
        // findViewById's generic result is cast to the declared type, so a view with this id but a
        // different class throws ClassCastException instead of breaking.
        ScrollConstrainLayout constraintLayout = rootView.findViewById(id);
        if (constraintLayout == null) {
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

        id = R.id.ll_change_auth;
        ConstraintLayout llChangeAuth = rootView.findViewById(id);
        if (llChangeAuth == null) {
          break missingId;
        }

        id = R.id.progress_bar;
        ProgressBar progressBar = rootView.findViewById(id);
        if (progressBar == null) {
          break missingId;
        }

        // This root cast sits between the lookups, so a root that is not a ConstraintLayout throws
        // ClassCastException here, before tv_go_login and the later views are checked.
        ConstraintLayout scrollLayout = (ConstraintLayout) rootView;

        id = R.id.tv_go_login;
        TextView tvGoLogin = rootView.findViewById(id);
        if (tvGoLogin == null) {
          break missingId;
        }

        id = R.id.tv_input_totp;
        TextView tvInputTotp = rootView.findViewById(id);
        if (tvInputTotp == null) {
          break missingId;
        }

        id = R.id.tv_sms_auth;
        TextView tvSmsAuth = rootView.findViewById(id);
        if (tvSmsAuth == null) {
          break missingId;
        }

        id = R.id.tv_title;
        TextView tvTitle = rootView.findViewById(id);
        if (tvTitle == null) {
          break missingId;
        }

        id = R.id.tv_totp_guide;
        TextView tvTotpGuide = rootView.findViewById(id);
        if (tvTotpGuide == null) {
          break missingId;
        }

        id = R.id.verify_code_view;
        VerifyCodeView verifyCodeView = rootView.findViewById(id);
        if (verifyCodeView == null) {
          break missingId;
        }

        // Last lookup. For example, a layout lacking only view_divider passes every earlier check
        // and reaches the exception with id equal to R.id.view_divider.
        id = R.id.view_divider;
        View viewDivider = rootView.findViewById(id);
        if (viewDivider == null) {
          break missingId;
        }

        return new VerifyBindTotpBinding((ConstraintLayout) rootView, binding_connecting,
            constraintLayout, guideline1, ivBack, llChangeAuth, progressBar, scrollLayout,
            tvGoLogin, tvInputTotp, tvSmsAuth, tvTitle, tvTotpGuide, verifyCodeView, viewDivider);
      }
    }
    // Reached after a break or after a missing connecting view; getResourceName gives the full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
