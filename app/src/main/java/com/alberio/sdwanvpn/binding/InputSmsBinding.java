/*
 * Binds the views of the input_sms_activity layout to final fields, covering the included
 * connecting layout, a progress bar, a verification code view and several text views. inflate and
 * inflateAttached both inflate the layout and hand its root to bind. bind is also the entry point
 * for a root inflated elsewhere. It checks each child in a fixed order and throws a
 * NullPointerException that names the first id it cannot find. Unlike InputLoginSmsBinding, every
 * field here is required, guideline1 included.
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

/**
 * Define Access to the views using View Binding
 */
public final class InputSmsBinding implements ViewBinding {
  /**
   * This is the same view as container and is returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This nested binding is built over the view found under R.id.connecting.
   */
  @NonNull
  public final ConnectingFrameBinding connecting;

  @NonNull
  public final ScrollConstrainLayout constraintLayout;

  /**
   * Required here: if guideline1 is missing, bind aborts instead of leaving this field null.
   */
  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final ConstraintLayout llChangePhone;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Not looked up by id: bind stores the cast root here.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView tvChange;

  @NonNull
  public final TextView tvCodeSendTo;

  @NonNull
  public final TextView tvGoLogin;

  @NonNull
  public final TextView tvInputSms;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final VerifyCodeView verifyCodeView;

  /**
   * Typed as plain View, so any view class under view_divider satisfies the lookup.
   */
  @NonNull
  public final View viewDivider;

  /**
   * The constructor is private, so instances come only from bind, after all views were found.
   */
  private InputSmsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConnectingFrameBinding connecting, @NonNull ScrollConstrainLayout constraintLayout,
      @NonNull Guideline guideline1, @NonNull ConstraintLayout llChangePhone,
      @NonNull ProgressBar progressBar, @NonNull ConstraintLayout container,
      @NonNull TextView tvChange, @NonNull TextView tvCodeSendTo, @NonNull TextView tvGoLogin,
      @NonNull TextView tvInputSms, @NonNull TextView tvTitle,
      @NonNull VerifyCodeView verifyCodeView, @NonNull View viewDivider) {
    this.rootView = rootView;
    this.connecting = connecting;
    this.constraintLayout = constraintLayout;
    this.guideline1 = guideline1;
    this.llChangePhone = llChangePhone;
    this.progressBar = progressBar;
    this.container = container;
    this.tvChange = tvChange;
    this.tvCodeSendTo = tvCodeSendTo;
    this.tvGoLogin = tvGoLogin;
    this.tvInputSms = tvInputSms;
    this.tvTitle = tvTitle;
    this.verifyCodeView = verifyCodeView;
    this.viewDivider = viewDivider;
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

  /**
   * This passes a null parent, so the root gets no layout params from a container.
   */
  @NonNull
  public static InputSmsBinding inflate(@NonNull LayoutInflater inflater) {
    return InputSmsBinding.inflateAttached(inflater, null, false);
  }

  /**
   * The parent, when given, supplies layout params for the inflated root. If attachToParent is
   * true, the root is added to the parent, so the parent must be non-null in that case.
   */
  @NonNull
  public static InputSmsBinding inflateAttached(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {

    // input_sms_activity.xml
    View root = inflater.inflate(R.layout.input_sms_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Perform all the binding actions
    return InputSmsBinding.bind(root);
  }

  /**
   * rootView must be a ConstraintLayout inflated from input_sms_activity, because it is cast twice
   * below.
   */
  @NonNull
  public static InputSmsBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so after a break it names the view that was missing.
    int id;

    // A break from anywhere in this block skips the constructor call and reaches the throw below.
    // For example, if progress_bar is absent, the lookups for tv_change and later views never run.
    missingId: {
      // Declare included binding objects
      ConnectingFrameBinding connecting;

      id = R.id.connecting;
      View connectingView = rootView.findViewById(id);
      if (connectingView == null) {
        break missingId;
      }
      // The included layout gets its own binding, built from the include's root view.
      connecting = ConnectingFrameBinding.bind(connectingView);

      // Find views from rootView
      id = R.id.constraintLayout;
      ScrollConstrainLayout constraintLayout = rootView.findViewById(id);
      if (constraintLayout == null) {
        break missingId;
      }

      // Unlike the optional guidelines in InputLoginSmsBinding, this guideline aborts binding when
      // it is absent.
      id = R.id.guideline1;
      Guideline guideline1 = rootView.findViewById(id);
      if (guideline1 == null) {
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

      // The root view itself is also exposed as a field
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.tv_change;
      TextView tvChange = rootView.findViewById(id);
      if (tvChange == null) {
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

      id = R.id.view_divider;
      View viewDivider = rootView.findViewById(id);
      if (viewDivider == null) {
        break missingId;
      }

      // Runs only once all thirteen lookups have passed; container and rootView are the same
      // object.
      return new InputSmsBinding((ConstraintLayout) rootView, connecting, constraintLayout, guideline1,
          llChangePhone, progressBar, container, tvChange, tvCodeSendTo, tvGoLogin, tvInputSms,
          tvTitle, verifyCodeView, viewDivider);
    }

    // Some required view could not be found, throw with the matching message
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
