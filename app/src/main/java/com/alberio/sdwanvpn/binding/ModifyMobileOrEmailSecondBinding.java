/*
 * Binds the modify_mobile_or_email_second_activity layout, which is built around a VerifyCodeView
 * with several labels, a progress bar, a guideline and an included connecting frame. bind resolves
 * the children in a fixed order, wraps the included frame in its own ConnectingFrameBinding, and
 * reuses the root itself for rootLayout. The private constructor just stores these references.
 * Both inflate overloads build the tree and funnel into bind, so every entry point shares the same
 * checks and failure message.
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

public final class ModifyMobileOrEmailSecondBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConnectingFrameBinding connecting;

  @NonNull
  public final ScrollConstrainLayout constraintLayout;

  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Always the same instance as rootView and getRoot(); bind makes no separate lookup for it, so
   * it can never be reported as missing.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView tvChangePhone;

  @NonNull
  public final TextView tvCodeSendTo;

  @NonNull
  public final TextView tvInputSms;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final VerifyCodeView verifyCodeView;

  private ModifyMobileOrEmailSecondBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConnectingFrameBinding connecting, @NonNull ScrollConstrainLayout constraintLayout,
      @NonNull Guideline guideline1, @NonNull ProgressBar progressBar,
      @NonNull ConstraintLayout rootLayout, @NonNull TextView tvChangePhone,
      @NonNull TextView tvCodeSendTo, @NonNull TextView tvInputSms, @NonNull TextView tvTitle,
      @NonNull VerifyCodeView verifyCodeView) {
    this.rootView = rootView;
    this.connecting = connecting;
    this.constraintLayout = constraintLayout;
    this.guideline1 = guideline1;
    this.progressBar = progressBar;
    this.rootLayout = rootLayout;
    this.tvChangePhone = tvChangePhone;
    this.tvCodeSendTo = tvCodeSendTo;
    this.tvInputSms = tvInputSms;
    this.tvTitle = tvTitle;
    this.verifyCodeView = verifyCodeView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModifyMobileOrEmailSecondBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModifyMobileOrEmailSecondBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and added afterwards only when asked. parent is still
    // passed so that it decides the layout params. attachToParent true with a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.modify_mobile_or_email_second_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModifyMobileOrEmailSecondBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks here with id still naming the missing view; the checks stop at
    // the first gap, in the order the fields are listed.
    missingId: {
      id = R.id.connecting;
      View connecting = rootView.findViewById(id);
      if (connecting == null) {
        break missingId;
      }
      // Bound as soon as it is found, before any later lookup runs; the nested bind receives only
      // the included view, not this root.
      ConnectingFrameBinding binding_connecting = ConnectingFrameBinding.bind(connecting);

      id = R.id.constraintLayout;
      ScrollConstrainLayout constraintLayout = rootView.findViewById(id);
      if (constraintLayout == null) {
        break missingId;
      }

      // A Guideline is a ConstraintLayout helper that is found like any other view here, so
      // removing it from the layout also makes bind fail.
      id = R.id.guideline1;
      Guideline guideline1 = rootView.findViewById(id);
      if (guideline1 == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      // The root view itself serves as rootLayout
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

      id = R.id.tv_input_sms;
      TextView tvInputSms = rootView.findViewById(id);
      if (tvInputSms == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.verify_code_view;
      VerifyCodeView verifyCodeView = rootView.findViewById(id);
      if (verifyCodeView == null) {
        break missingId;
      }

      // The root is cast again for rootView, so both root fields hold the same ConstraintLayout.
      return new ModifyMobileOrEmailSecondBinding((ConstraintLayout) rootView, binding_connecting,
          constraintLayout, guideline1, progressBar, rootLayout, tvChangePhone, tvCodeSendTo,
          tvInputSms, tvTitle, verifyCodeView);
    }
    // Example: without verify_code_view, the last check breaks with id set to
    // R.id.verify_code_view. getResourceName turns that id into the readable resource name placed
    // after the message prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
