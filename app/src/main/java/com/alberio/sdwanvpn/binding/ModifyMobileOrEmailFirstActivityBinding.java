/*
 * Binds the views of the modify_mobile_or_email_first_activity layout: separate phone and email
 * input rows, a password field, a get-SMS button, a progress bar, title labels and an included
 * connecting frame. Creation runs inflate then bind, or bind alone on a root the caller already
 * has. bind walks the children in a fixed order, stops at the first one it cannot find and reports
 * its resource name in a NullPointerException. When every child exists, it builds the binding
 * through the private constructor, wrapping the included frame in a ConnectingFrameBinding. All
 * fields are final, so one binding always describes the same view tree.
 */
package com.alberio.sdwanvpn.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.ui.view.ScrollConstrainLayout;
import com.alberio.sdwanvpn.ui.view.SkinButton;
import com.alberio.sdwanvpn.ui.view.SkinEditText;

public final class ModifyMobileOrEmailFirstActivityBinding implements ViewBinding {
  @androidx.annotation.NonNull
  private final ConstraintLayout rootView;

  @androidx.annotation.NonNull
  public final SkinButton btnGetSms;

  /**
   * Holds a ConnectingFrameBinding for the included frame rather than its root view; callers go
   * through it to reach the frame's children.
   */
  @androidx.annotation.NonNull
  public final ConnectingFrameBinding connecting;

  @androidx.annotation.NonNull
  public final ScrollConstrainLayout constraintLayout;

  @androidx.annotation.NonNull
  public final SkinEditText etEmail;

  @androidx.annotation.NonNull
  public final SkinEditText etPassword;

  @androidx.annotation.NonNull
  public final SkinEditText etPhoneNum;

  /**
   * Looked up under R.id.guideline1, not an id matching the field name, so renaming that id in the
   * layout makes bind fail here.
   */
  @androidx.annotation.NonNull
  public final Guideline guideline;

  @androidx.annotation.NonNull
  public final ImageView ivBack;

  @androidx.annotation.NonNull
  public final ImageView ivEmail;

  @androidx.annotation.NonNull
  public final ImageView ivPhone;

  @androidx.annotation.NonNull
  public final LinearLayout llEmail;

  @androidx.annotation.NonNull
  public final LinearLayout llPhone;

  @androidx.annotation.NonNull
  public final ProgressBar progressBar;

  /**
   * Alias of the root view, kept as a public field alongside getRoot.
   */
  @androidx.annotation.NonNull
  public final ConstraintLayout rootLayout;

  @androidx.annotation.NonNull
  public final TextView tvCode;

  @androidx.annotation.NonNull
  public final TextView tvEmailHint;

  @androidx.annotation.NonNull
  public final TextView tvPassHint;

  @androidx.annotation.NonNull
  public final TextView tvPhoneHint;

  /**
   * Filled from R.id.tv_sercond_title. The field and id spellings differ, and bind depends on the
   * id exactly as written.
   */
  @androidx.annotation.NonNull
  public final TextView tvSecondTitle;

  @androidx.annotation.NonNull
  public final TextView tvTitle;

  /**
   * Only bind calls this, with twenty view arguments plus the nested binding in declaration order.
   * Since most parameters share types, a reordered argument would compile and bind the wrong view.
   */
  private ModifyMobileOrEmailFirstActivityBinding(@androidx.annotation.NonNull ConstraintLayout rootView,
      @androidx.annotation.NonNull SkinButton btnGetSms, @androidx.annotation.NonNull ConnectingFrameBinding connecting,
      @androidx.annotation.NonNull ScrollConstrainLayout constraintLayout, @androidx.annotation.NonNull SkinEditText etEmail,
      @androidx.annotation.NonNull SkinEditText etPassword, @androidx.annotation.NonNull SkinEditText etPhoneNum,
      @androidx.annotation.NonNull Guideline guideline, @androidx.annotation.NonNull ImageView ivBack,
      @androidx.annotation.NonNull ImageView ivEmail, @androidx.annotation.NonNull ImageView ivPhone,
      @androidx.annotation.NonNull LinearLayout llEmail, @androidx.annotation.NonNull LinearLayout llPhone,
      @androidx.annotation.NonNull ProgressBar progressBar, @androidx.annotation.NonNull ConstraintLayout rootLayout,
      @androidx.annotation.NonNull TextView tvCode, @androidx.annotation.NonNull TextView tvEmailHint,
      @androidx.annotation.NonNull TextView tvPassHint, @androidx.annotation.NonNull TextView tvPhoneHint,
      @androidx.annotation.NonNull TextView tvSecondTitle, @androidx.annotation.NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnGetSms = btnGetSms;
    this.connecting = connecting;
    this.constraintLayout = constraintLayout;
    this.etEmail = etEmail;
    this.etPassword = etPassword;
    this.etPhoneNum = etPhoneNum;
    this.guideline = guideline;
    this.ivBack = ivBack;
    this.ivEmail = ivEmail;
    this.ivPhone = ivPhone;
    this.llEmail = llEmail;
    this.llPhone = llPhone;
    this.progressBar = progressBar;
    this.rootLayout = rootLayout;
    this.tvCode = tvCode;
    this.tvEmailHint = tvEmailHint;
    this.tvPassHint = tvPassHint;
    this.tvPhoneHint = tvPhoneHint;
    this.tvSecondTitle = tvSecondTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @androidx.annotation.NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static ModifyMobileOrEmailFirstActivityBinding inflate(
      @androidx.annotation.NonNull LayoutInflater inflater) {
    // Shorthand with no parent and no attaching; the root comes back detached.
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static ModifyMobileOrEmailFirstActivityBinding inflate(
      @androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false, so the returned view is this layout's root and not parent.
    // bind requires that root for its lookups and its root cast.
    View root = inflater.inflate(R.layout.modify_mobile_or_email_first_activity, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static ModifyMobileOrEmailFirstActivityBinding bind(@androidx.annotation.NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // Worked case: btn_getsms and the included frame are present but et_email is missing. The
    // nested ConnectingFrameBinding has already been built, id is R.id.et_email at the break, and
    // that binding is simply dropped.
    missingId: {
      id = R.id.btn_getsms;
      SkinButton btnGetSms = rootView.findViewById(id);
      if (btnGetSms == null) {
        break missingId;
      }

      id = R.id.connecting;
      View connecting = rootView.findViewById(id);
      if (connecting == null) {
        break missingId;
      }
      // Built immediately after the included view is found, before constraintLayout and the rest
      // are checked.
      ConnectingFrameBinding binding_connecting = ConnectingFrameBinding.bind(connecting);

      id = R.id.constraintLayout;
      ScrollConstrainLayout constraintLayout = rootView.findViewById(id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.et_email;
      SkinEditText etEmail = rootView.findViewById(id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.et_password;
      SkinEditText etPassword = rootView.findViewById(id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.et_phonenum;
      SkinEditText etPhoneNum = rootView.findViewById(id);
      if (etPhoneNum == null) {
        break missingId;
      }

      id = R.id.guideline1;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_email;
      ImageView ivEmail = rootView.findViewById(id);
      if (ivEmail == null) {
        break missingId;
      }

      id = R.id.iv_phone;
      ImageView ivPhone = rootView.findViewById(id);
      if (ivPhone == null) {
        break missingId;
      }

      id = R.id.ll_email;
      LinearLayout llEmail = rootView.findViewById(id);
      if (llEmail == null) {
        break missingId;
      }

      id = R.id.ll_phone;
      LinearLayout llPhone = rootView.findViewById(id);
      if (llPhone == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      // Casts the root without a lookup, so id is not updated and this step never reports a
      // missing view. A root that is not a ConstraintLayout fails here with ClassCastException,
      // after btn_getsms through progress_bar have been found.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.tv_code;
      TextView tvCode = rootView.findViewById(id);
      if (tvCode == null) {
        break missingId;
      }

      id = R.id.tv_email_hint;
      TextView tvEmailHint = rootView.findViewById(id);
      if (tvEmailHint == null) {
        break missingId;
      }

      id = R.id.tv_pass_hint;
      TextView tvPassHint = rootView.findViewById(id);
      if (tvPassHint == null) {
        break missingId;
      }

      id = R.id.tv_phone_hint;
      TextView tvPhoneHint = rootView.findViewById(id);
      if (tvPhoneHint == null) {
        break missingId;
      }

      id = R.id.tv_sercond_title;
      TextView tvSecondTitle = rootView.findViewById(id);
      if (tvSecondTitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all the lookups above succeed; the root argument and rootLayout are the
      // same object.
      return new ModifyMobileOrEmailFirstActivityBinding((ConstraintLayout) rootView, btnGetSms,
          binding_connecting, constraintLayout, etEmail, etPassword, etPhoneNum, guideline, ivBack,
          ivEmail, ivPhone, llEmail, llPhone, progressBar, rootLayout, tvCode, tvEmailHint,
          tvPassHint, tvPhoneHint, tvSecondTitle, tvTitle);
    }
    // getResourceName turns the last id tried into a package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
