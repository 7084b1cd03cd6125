/*
 * Holds typed references to every view of the bind_mobile_second_activity layout: a
 * ConstraintLayout root with a VerifyCodeView, a progress bar, several text views, two dividers,
 * two ConstraintLayout rows and a nested connecting frame. inflate builds the layout and passes
 * its root to bind, while bind can also be called directly on an existing tree. bind resolves
 * fifteen IDs in a fixed order and either returns an instance whose public fields are all non-null
 * or throws for the first ID it cannot find. getRoot and rootLayout both return the root view.
 */
package com.alberio.sdwanvpn.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public final class BindMobileSecondBinding implements ViewBinding {

  /**
   * The same object as rootLayout; it is exposed only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Binding for the included frame, built in bind from the view found under the ID connecting;
   * callers reach that frame's children through it.
   */
  @NonNull
  public final ConnectingFrameBinding connecting;

  @NonNull
  public final ScrollConstrainLayout constraintLayout;

  @NonNull
  public final Guideline guideline1;

  /**
   * Typed as ConstraintLayout, so the layout must use that class or a subclass for ll_change_auth
   * or the lookup in bind throws ClassCastException.
   */
  @NonNull
  public final ConstraintLayout llChangeAuth;

  /**
   * Typed as ConstraintLayout like llChangeAuth, with the same requirement on ll_change_phone.
   */
  @NonNull
  public final ConstraintLayout llChangePhone;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Not found by ID: bind casts the root, so this is identical to getRoot().
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView tvChangePhone;

  @NonNull
  public final TextView tvCodeSendTo;

  @NonNull
  public final TextView tvGoLogin;

  @NonNull
  public final TextView tvGoLoginNoTotp;

  @NonNull
  public final TextView tvInputSms;

  @NonNull
  public final TextView tvTotpAuth;

  @NonNull
  public final VerifyCodeView verifyCodeView;

  /**
   * Declared as plain View, so any widget class under view_divider satisfies the lookup.
   */
  @NonNull
  public final View viewDivider;

  @NonNull
  public final View viewDividerNoTotp;

  private BindMobileSecondBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConnectingFrameBinding connecting, @NonNull ScrollConstrainLayout constraintLayout,
      @NonNull Guideline guideline1, @NonNull ConstraintLayout llChangeAuth,
      @NonNull ConstraintLayout llChangePhone, @NonNull ProgressBar progressBar,
      @NonNull ConstraintLayout rootLayout, @NonNull TextView tvChangePhone, @NonNull TextView tvCodeSendTo,
      @NonNull TextView tvGoLogin, @NonNull TextView tvGoLoginNoTotp, @NonNull TextView tvInputSms,
      @NonNull TextView tvTotpAuth, @NonNull VerifyCodeView verifyCodeView, @NonNull View viewDivider,
      @NonNull View viewDividerNoTotp) {
    this.rootView = rootView;
    this.connecting = connecting;
    this.constraintLayout = constraintLayout;
    this.guideline1 = guideline1;
    this.llChangeAuth = llChangeAuth;
    this.llChangePhone = llChangePhone;
    this.progressBar = progressBar;
    this.rootLayout = rootLayout;
    this.tvChangePhone = tvChangePhone;
    this.tvCodeSendTo = tvCodeSendTo;
    this.tvGoLogin = tvGoLogin;
    this.tvGoLoginNoTotp = tvGoLoginNoTotp;
    this.tvInputSms = tvInputSms;
    this.tvTotpAuth = tvTotpAuth;
    this.verifyCodeView = verifyCodeView;
    this.viewDivider = viewDivider;
    this.viewDividerNoTotp = viewDividerNoTotp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes have no container to build params
   * from and the view is left detached.
   */
  @NonNull
  public static BindMobileSecondBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BindMobileSecondBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed on purpose: the inflater then returns the layout's own root, which bind
    // needs, while parent still supplies layout params; attachment happens separately below.
    View root = inflater.inflate(R.layout.bind_mobile_second_activity, parent, false);
    // Requires a non-null parent when true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BindMobileSecondBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID kept for the error below.
    int id;
    missingId: {
      // Lookups follow field order and stop at the first miss; with both connecting and
      // verify_code_view absent, the error reports connecting.
      id = R.id.connecting;
      View connecting = rootView.findViewById(id);
      if (connecting == null) {
        break missingId;
      }
      // Only reached when the included view exists, so the nested bind never receives null from
      // this method.
      ConnectingFrameBinding binding_connecting = ConnectingFrameBinding.bind(connecting);

      id = R.id.constraintLayout;
      ScrollConstrainLayout constraintLayout = rootView.findViewById(id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.guideline1;
      Guideline guideline1 = rootView.findViewById(id);
      if (guideline1 == null) {
        break missingId;
      }

      id = R.id.ll_change_auth;
      ConstraintLayout llChangeAuth = rootView.findViewById(id);
      if (llChangeAuth == null) {
        break missingId;
      }

      id = R.id.ll_change_phone;
      ConstraintLayout llChangePhone = rootView.findViewById(id);
      if (llChangePhone == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      // Cast rather than looked up; a non-ConstraintLayout root fails here with ClassCastException
      // before the lookups after it run.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.tv_change_phone;
      TextView tvChangePhone = rootView.findViewById(id);
      if (tvChangePhone == null) {
        break missingId;
      }

      id = R.id.tv_code_send_to;
      TextView tvCodeSendTo = rootView.findViewById(id);
      if (tvCodeSendTo == null) {
        break missingId;
      }

      id = R.id.tv_go_login;
      TextView tvGoLogin = rootView.findViewById(id);
      if (tvGoLogin == null) {
        break missingId;
      }

      id = R.id.tv_go_login_no_totp;
      TextView tvGoLoginNoTotp = rootView.findViewById(id);
      if (tvGoLoginNoTotp == null) {
        break missingId;
      }

      id = R.id.tv_input_sms;
      TextView tvInputSms = rootView.findViewById(id);
      if (tvInputSms == null) {
        break missingId;
      }

      id = R.id.tv_totp_auth;
      TextView tvTotpAuth = rootView.findViewById(id);
      if (tvTotpAuth == null) {
        break missingId;
      }

      id = R.id.verify_code_view;
      // The custom view type means a plain View under verify_code_view fails the implicit cast
      // with ClassCastException rather than the missing-ID error.
      VerifyCodeView verifyCodeView = rootView.findViewById(id);
      if (verifyCodeView == null) {
        break missingId;
      }

      id = R.id.view_divider;
      View viewDivider = rootView.findViewById(id);
      if (viewDivider == null) {
        break missingId;
      }

      id = R.id.view_divider_no_totp;
      View viewDividerNoTotp = rootView.findViewById(id);
      if (viewDividerNoTotp == null) {
        break missingId;
      }

      // Reached only when every one of the fifteen lookups succeeded.
      return new BindMobileSecondBinding((ConstraintLayout) rootView, binding_connecting,
          constraintLayout, guideline1, llChangeAuth, llChangePhone, progressBar, rootLayout,
          tvChangePhone, tvCodeSendTo, tvGoLogin, tvGoLoginNoTotp, tvInputSms, tvTotpAuth,
          verifyCodeView, viewDivider, viewDividerNoTotp);
    }
    // getResourceName yields the package:type/entry form of the ID that stopped the block, which
    // the message then names.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
