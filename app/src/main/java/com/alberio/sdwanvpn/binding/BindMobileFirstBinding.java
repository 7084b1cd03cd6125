/*
 * Holds typed references to every view of the bind_mobile_first_activity layout, whose root is a
 * ConstraintLayout containing a phone-number field, a button, a progress bar, text views and a
 * nested connecting frame. Callers get an instance either from inflate, which builds the layout
 * and then hands its root to bind, or from bind on a view tree that already exists. bind looks up
 * each ID once, in a fixed order, and either returns a fully populated instance or throws, so no
 * field is ever null afterwards. The root is held privately for getRoot, and rootLayout points at
 * that same object.
 */
package com.alberio.sdwanvpn.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.ui.view.ScrollConstrainLayout;
import com.alberio.sdwanvpn.ui.view.SkinButton;
import com.alberio.sdwanvpn.ui.view.SkinEditText;

public final class BindMobileFirstBinding implements ViewBinding {

  /**
   * The same object as rootLayout; it is reached through getRoot to satisfy the ViewBinding
   * contract.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SkinButton btnGetsms;

  /**
   * Stores the binding for the included frame rather than its raw view; bind builds it from the
   * view found under the ID connecting.
   */
  @NonNull
  public final ConnectingFrameBinding connecting;

  @NonNull
  public final ScrollConstrainLayout constraintLayout;

  @NonNull
  public final SkinEditText etPhonenum;

  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivPhone;

  @NonNull
  public final LinearLayout llPhone;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Not looked up by ID: bind casts the root itself, so this field is identical to what getRoot
   * returns.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView tvCode;

  @NonNull
  public final TextView tvPhoneHint;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTotpAuth;

  private BindMobileFirstBinding(@NonNull ConstraintLayout rootView, @NonNull SkinButton btnGetsms,
      @NonNull ConnectingFrameBinding connecting, @NonNull ScrollConstrainLayout constraintLayout,
      @NonNull SkinEditText etPhonenum, @NonNull Guideline guideline1, @NonNull ImageView ivBack,
      @NonNull ImageView ivPhone, @NonNull LinearLayout llPhone, @NonNull ProgressBar progressBar,
      @NonNull ConstraintLayout rootLayout, @NonNull TextView tvCode, @NonNull TextView tvPhoneHint,
      @NonNull TextView tvTitle, @NonNull TextView tvTotpAuth) {
    this.rootView = rootView;
    this.btnGetsms = btnGetsms;
    this.connecting = connecting;
    this.constraintLayout = constraintLayout;
    this.etPhonenum = etPhonenum;
    this.guideline1 = guideline1;
    this.ivBack = ivBack;
    this.ivPhone = ivPhone;
    this.llPhone = llPhone;
    this.progressBar = progressBar;
    this.rootLayout = rootLayout;
    this.tvCode = tvCode;
    this.tvPhoneHint = tvPhoneHint;
    this.tvTitle = tvTitle;
    this.tvTotpAuth = tvTotpAuth;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent the inflater has no container to build layout params from, so the root's
   * layout_ attributes are not applied and nothing is attached.
   */
  @NonNull
  public static BindMobileFirstBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BindMobileFirstBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so the inflater uses parent only for layout params and returns the
    // layout's own root; attaching through the inflater would return the parent, which bind would
    // then search and cast wrongly.
    View root = inflater.inflate(R.layout.bind_mobile_first_activity, parent, false);
    // A true flag with a null parent makes addView run on null and throw NullPointerException, so
    // attaching needs a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BindMobileFirstBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID kept for the error below.
    int id;
    missingId: {
      // Lookups run in field order and the block is left at the first miss, so if both btn_getsms
      // and tv_title are absent the error names btn_getsms.
      id = R.id.btn_getsms;
      // findViewById casts to the declared type, so a view with this ID but an unrelated class
      // throws ClassCastException instead of reaching the missing-ID error.
      SkinButton btnGetsms = rootView.findViewById(id);
      if (btnGetsms == null) {
        break missingId;
      }

      id = R.id.connecting;
      View connecting = rootView.findViewById(id);
      if (connecting == null) {
        break missingId;
      }
      ConnectingFrameBinding binding_connecting = ConnectingFrameBinding.bind(connecting);

      id = R.id.constraintLayout;
      ScrollConstrainLayout constraintLayout = rootView.findViewById(id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.et_phonenum;
      SkinEditText etPhonenum = rootView.findViewById(id);
      if (etPhonenum == null) {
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

      id = R.id.iv_phone;
      ImageView ivPhone = rootView.findViewById(id);
      if (ivPhone == null) {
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

      // The root is cast rather than searched for; a root that is not a ConstraintLayout throws
      // ClassCastException here, before the remaining lookups.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.tv_code;
      TextView tvCode = rootView.findViewById(id);
      if (tvCode == null) {
        break missingId;
      }

      id = R.id.tv_phone_hint;
      TextView tvPhoneHint = rootView.findViewById(id);
      if (tvPhoneHint == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_totp_auth;
      TextView tvTotpAuth = rootView.findViewById(id);
      if (tvTotpAuth == null) {
        break missingId;
      }

      // Reached only when all thirteen ID lookups found a view.
      return new BindMobileFirstBinding((ConstraintLayout) rootView, btnGetsms, binding_connecting,
          constraintLayout, etPhonenum, guideline1, ivBack, ivPhone, llPhone, progressBar,
          rootLayout, tvCode, tvPhoneHint, tvTitle, tvTotpAuth);
    }
    // getResourceName returns the full package:type/entry form, so the message identifies the
    // exact absent ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
