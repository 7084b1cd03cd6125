/*
 * Gives typed access to the views of the input_login_sms_activity layout, so callers can reach
 * them without repeated lookups. inflate and inflateAttached both inflate the layout and pass its
 * root to bind. A root inflated elsewhere can be passed to bind directly. bind finds each view by
 * id under that root and wraps the included connecting layout in its own ConnectingFrameBinding.
 * If a required id is missing, it throws a NullPointerException that names that id. Every field is
 * final and is set once by the private constructor, so a binding never changes after it is built.
 */
package com.alberio.sdwanvpn.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.ui.view.ScrollConstrainLayout;
import com.alberio.sdwanvpn.ui.view.SkinTextView;
import com.alberio.sdwanvpn.ui.view.VerifyCodeView;

/**
 * Define Access to the views using View Binding
 */
public final class InputLoginSmsBinding implements ViewBinding {
  /**
   * This is the same object as container. It stays private and is returned through getRoot to
   * satisfy ViewBinding.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This nested binding is built from the view found under R.id.connecting, not from this layout's
   * root.
   */
  @NonNull
  public final ConnectingFrameBinding connecting;

  @NonNull
  public final ScrollConstrainLayout constraintLayout;

  @NonNull
  public final CardView cv;

  /**
   * The three guidelines are the only fields that bind allows to be null, so callers must
   * null-check them before use.
   */
  @Nullable
  public final Guideline guideline1;

  @Nullable
  public final Guideline guideline2;

  @Nullable
  public final Guideline guideline3;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivLoginBackground;

  /**
   * This is not a child view: bind casts the root itself into this field, so container and
   * getRoot() refer to the same view.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView textView;

  @NonNull
  public final SkinTextView tvGetSms;

  @NonNull
  public final TextView tvInputSmsHint;

  @NonNull
  public final TextView tvSmsSendTo;

  @NonNull
  public final TextView tvTotpAuth;

  @NonNull
  public final VerifyCodeView verifyCodeView;

  private InputLoginSmsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConnectingFrameBinding connecting, @NonNull ScrollConstrainLayout constraintLayout,
      @NonNull CardView cv, @Nullable Guideline guideline1, @Nullable Guideline guideline2,
      @Nullable Guideline guideline3, @NonNull ImageView ivClose,
      @NonNull ImageView ivLoginBackground, @NonNull ConstraintLayout container,
      @NonNull TextView textView, @NonNull SkinTextView tvGetSms,
      @NonNull TextView tvInputSmsHint, @NonNull TextView tvSmsSendTo, @NonNull TextView tvTotpAuth,
      @NonNull VerifyCodeView verifyCodeView) {
    this.rootView = rootView;
    this.connecting = connecting;
    this.constraintLayout = constraintLayout;
    this.cv = cv;
    this.guideline1 = guideline1;
    this.guideline2 = guideline2;
    this.guideline3 = guideline3;
    this.ivClose = ivClose;
    this.ivLoginBackground = ivLoginBackground;
    this.container = container;
    this.textView = textView;
    this.tvGetSms = tvGetSms;
    this.tvInputSmsHint = tvInputSmsHint;
    this.tvSmsSendTo = tvSmsSendTo;
    this.tvTotpAuth = tvTotpAuth;
    this.verifyCodeView = verifyCodeView;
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
   * This passes no parent, so the inflated root gets no layout params from a container. Use
   * inflateAttached when the view will go into a known ViewGroup.
   */
  @NonNull
  public static InputLoginSmsBinding inflate(@NonNull LayoutInflater inflater) {
    return InputLoginSmsBinding.inflateAttached(inflater, null, false);
  }

  /**
   * The layout is inflated with attachToRoot false, so the parent only supplies layout params, and
   * the view is added by hand afterwards. Passing attachToParent true requires a non-null parent,
   * because parent.addView is called on it.
   */
  @NonNull
  public static InputLoginSmsBinding inflateAttached(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {

    // input_login_sms_activity.xml
    View root = inflater.inflate(R.layout.input_login_sms_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Perform all the binding actions
    return InputLoginSmsBinding.bind(root);
  }

  /**
   * Accepts any root inflated from this layout. The root must be a ConstraintLayout, or the casts
   * below throw ClassCastException.
   */
  @NonNull
  public static InputLoginSmsBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so the throw after the block reports exactly the id
    // that failed.
    int id;

    // Each failed required lookup breaks out of this labeled block, skips the constructor and
    // falls through to the throw. Only the first missing view is reported, in lookup order. For
    // example, if both iv_close and tv_get_sms are absent, the message names iv_close.
    missingId: {
      // Declare included binding objects
      ConnectingFrameBinding connecting;

      id = R.id.connecting;
      View connectingView = rootView.findViewById(id);
      if (connectingView == null) {
        break missingId;
      }
      // Building the nested binding from the include's own root means its children are resolved
      // relative to that view.
      connecting = ConnectingFrameBinding.bind(connectingView);

      // Find views from rootView
      id = R.id.constraintLayout;
      ScrollConstrainLayout constraintLayout = rootView.findViewById(id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.cv;
      CardView cv = rootView.findViewById(id);
      if (cv == null) {
        break missingId;
      }

      // The guidelines are optional and may be absent
      Guideline guideline1 = rootView.findViewById(R.id.guideline1);

      Guideline guideline2 = rootView.findViewById(R.id.guideline2);

      Guideline guideline3 = rootView.findViewById(R.id.guideline3);

      id = R.id.iv_close;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_login_background;
      ImageView ivLoginBackground = rootView.findViewById(id);
      if (ivLoginBackground == null) {
        break missingId;
      }

      // The root view itself is also exposed as a field
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.textView;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.tv_get_sms;
      SkinTextView tvGetSms = rootView.findViewById(id);
      if (tvGetSms == null) {
        break missingId;
      }

      id = R.id.tv_input_sms_hint;
      TextView tvInputSmsHint = rootView.findViewById(id);
      if (tvInputSmsHint == null) {
        break missingId;
      }

      id = R.id.tv_sms_send_to;
      TextView tvSmsSendTo = rootView.findViewById(id);
      if (tvSmsSendTo == null) {
        break missingId;
      }

      id = R.id.tv_totp_auth;
      TextView tvTotpAuth = rootView.findViewById(id);
      if (tvTotpAuth == null) {
        break missingId;
      }

      id = R.id.verify_code_view;
      VerifyCodeView verifyCodeView = rootView.findViewById(id);
      if (verifyCodeView == null) {
        break missingId;
      }

      // Reached only when every required lookup succeeded. The same root object goes in twice:
      // once cast as rootView and once as container.
      return new InputLoginSmsBinding((ConstraintLayout) rootView, connecting, constraintLayout, cv,
          guideline1, guideline2, guideline3, ivClose, ivLoginBackground, container, textView, tvGetSms,
          tvInputSmsHint, tvSmsSendTo, tvTotpAuth, verifyCodeView);
    }

    // Some required view could not be found, throw with the matching message
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
