/*
 * Collects the views of the modify_activity layout: old, new and repeated password fields, their
 * hint labels, a warning label, a forget-password label, a confirm label and an included
 * connecting frame. inflate either creates the layout and delegates to bind, or callers call bind
 * on an existing root. bind checks each required child in order and builds the binding only when
 * all are present. The included frame is wrapped in its own ConnectingFrameBinding, created from
 * the included view, so callers reach its children through connecting rather than through this
 * class.
 */
package com.alberio.sdwanvpn.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.ui.view.ScrollConstrainLayout;
import com.alberio.sdwanvpn.ui.view.SkinEditText;
import com.alberio.sdwanvpn.ui.view.SkinTextView;

public final class ModifyActivityBinding implements ViewBinding {
  @androidx.annotation.NonNull
  private final ConstraintLayout rootView;

  /**
   * Not a view but a nested binding for the included frame, built in bind from the view found
   * under R.id.connecting.
   */
  @androidx.annotation.NonNull
  public final ConnectingFrameBinding connecting;

  @androidx.annotation.NonNull
  public final ScrollConstrainLayout constraintLayout;

  @androidx.annotation.NonNull
  public final SkinEditText etOldPass;

  @androidx.annotation.NonNull
  public final SkinEditText etPassword;

  @androidx.annotation.NonNull
  public final SkinEditText etRepeatPassword;

  @androidx.annotation.NonNull
  public final ImageView ivBack;

  /**
   * Refers to the same object as rootView and getRoot, exposed under a public name; it is not
   * looked up by id.
   */
  @androidx.annotation.NonNull
  public final ConstraintLayout rootLayout;

  @androidx.annotation.NonNull
  public final ConstraintLayout titleLayout;

  @androidx.annotation.NonNull
  public final SkinTextView tvConfirm;

  @androidx.annotation.NonNull
  public final TextView tvConfirmPassHint;

  @androidx.annotation.NonNull
  public final TextView tvForgetPass;

  @androidx.annotation.NonNull
  public final TextView tvNewPassHint;

  @androidx.annotation.NonNull
  public final TextView tvOldPassHint;

  @androidx.annotation.NonNull
  public final TextView tvPassWarn;

  @androidx.annotation.NonNull
  public final View viewDivider1;

  /**
   * Private, so construction always goes through bind's checks. The argument order must match the
   * call in bind, because several parameters share a type and a swap would still compile.
   */
  private ModifyActivityBinding(@androidx.annotation.NonNull ConstraintLayout rootView,
      @androidx.annotation.NonNull ConnectingFrameBinding connecting,
      @androidx.annotation.NonNull ScrollConstrainLayout constraintLayout,
      @androidx.annotation.NonNull SkinEditText etOldPass, @androidx.annotation.NonNull SkinEditText etPassword,
      @androidx.annotation.NonNull SkinEditText etRepeatPassword, @androidx.annotation.NonNull ImageView ivBack,
      @androidx.annotation.NonNull ConstraintLayout rootLayout, @androidx.annotation.NonNull ConstraintLayout titleLayout,
      @androidx.annotation.NonNull SkinTextView tvConfirm, @androidx.annotation.NonNull TextView tvConfirmPassHint,
      @androidx.annotation.NonNull TextView tvForgetPass, @androidx.annotation.NonNull TextView tvNewPassHint,
      @androidx.annotation.NonNull TextView tvOldPassHint, @androidx.annotation.NonNull TextView tvPassWarn,
      @androidx.annotation.NonNull View viewDivider1) {
    this.rootView = rootView;
    this.connecting = connecting;
    this.constraintLayout = constraintLayout;
    this.etOldPass = etOldPass;
    this.etPassword = etPassword;
    this.etRepeatPassword = etRepeatPassword;
    this.ivBack = ivBack;
    this.rootLayout = rootLayout;
    this.titleLayout = titleLayout;
    this.tvConfirm = tvConfirm;
    this.tvConfirmPassHint = tvConfirmPassHint;
    this.tvForgetPass = tvForgetPass;
    this.tvNewPassHint = tvNewPassHint;
    this.tvOldPassHint = tvOldPassHint;
    this.tvPassWarn = tvPassWarn;
    this.viewDivider1 = viewDivider1;
  }

  @Override
  @androidx.annotation.NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static ModifyActivityBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    // Convenience form with no parent, leaving the caller to attach the returned root.
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static ModifyActivityBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so root is the layout's own top view. parent, when given, only
    // shapes its layout params.
    View root = inflater.inflate(R.layout.modify_activity, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if parent is null while attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static ModifyActivityBinding bind(@androidx.annotation.NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.connecting;
      // Looked up as a plain View because only the included frame's binding is kept, not the view
      // itself.
      View connecting = rootView.findViewById(id);
      if (connecting == null) {
        break missingId;
      }
      // The nested binding is built as soon as the included view is found, before any of this
      // layout's other children are checked.
      ConnectingFrameBinding binding_connecting = ConnectingFrameBinding.bind(connecting);

      id = R.id.constraintLayout;
      ScrollConstrainLayout constraintLayout = rootView.findViewById(id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.et_oldpass;
      SkinEditText etOldPass = rootView.findViewById(id);
      if (etOldPass == null) {
        break missingId;
      }

      id = R.id.et_password;
      SkinEditText etPassword = rootView.findViewById(id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.et_repeat_password;
      SkinEditText etRepeatPassword = rootView.findViewById(id);
      if (etRepeatPassword == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      // No lookup and no id update here, because the root is reused. A break from the title check
      // still reports R.id.title. A root that is not a ConstraintLayout fails here with
      // ClassCastException, after connecting through iv_back were found.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.title;
      ConstraintLayout titleLayout = rootView.findViewById(id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      SkinTextView tvConfirm = rootView.findViewById(id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_confirm_pass_hint;
      TextView tvConfirmPassHint = rootView.findViewById(id);
      if (tvConfirmPassHint == null) {
        break missingId;
      }

      id = R.id.tv_forget_pass;
      TextView tvForgetPass = rootView.findViewById(id);
      if (tvForgetPass == null) {
        break missingId;
      }

      id = R.id.tv_new_pass_hint;
      TextView tvNewPassHint = rootView.findViewById(id);
      if (tvNewPassHint == null) {
        break missingId;
      }

      id = R.id.tv_old_pass_hint;
      TextView tvOldPassHint = rootView.findViewById(id);
      if (tvOldPassHint == null) {
        break missingId;
      }

      id = R.id.tv_pass_warn;
      TextView tvPassWarn = rootView.findViewById(id);
      if (tvPassWarn == null) {
        break missingId;
      }

      id = R.id.view_divider1;
      View viewDivider1 = rootView.findViewById(id);
      if (viewDivider1 == null) {
        break missingId;
      }

      // rootView is cast again for the private root field; it yields the same object already
      // stored as rootLayout.
      return new ModifyActivityBinding((ConstraintLayout) rootView, binding_connecting,
          constraintLayout, etOldPass, etPassword, etRepeatPassword, ivBack, rootLayout,
          titleLayout, tvConfirm, tvConfirmPassHint, tvForgetPass, tvNewPassHint, tvOldPassHint,
          tvPassWarn, viewDivider1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Example: if tv_pass_warn is absent, id holds R.id.tv_pass_warn and view_divider1 is never
    // searched. The message carries that id's resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
