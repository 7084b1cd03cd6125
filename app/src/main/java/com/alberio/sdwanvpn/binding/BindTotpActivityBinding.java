/*
 * Holds typed references to the views of the bind_totp_activity layout so callers can reach them
 * without repeated lookups. Either inflate overload builds the layout and hands its root to bind.
 * bind looks up each required child by id in a fixed order and builds the holder only when every
 * one is found. The root must be a ConstraintLayout because bind casts it, and getRoot returns
 * that same root. Instances carry only these final references, so a holder stays tied to the one
 * view tree it was built from.
 */
package com.alberio.sdwanvpn.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.ui.view.SkinButton;

public final class BindTotpActivityBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which narrows the interface's View return type
   * to ConstraintLayout.
   */
  @androidx.annotation.NonNull private final ConstraintLayout rootView;

  @androidx.annotation.NonNull public final SkinButton btnNext;

  @androidx.annotation.NonNull public final SkinButton btnRefresh;

  @androidx.annotation.NonNull public final ConstraintLayout constraintQrCodeError;

  /**
   * Even this Guideline is required, so removing guideline1 from the layout makes bind throw.
   */
  @androidx.annotation.NonNull public final Guideline guideline1;

  @androidx.annotation.NonNull public final ImageView ivBack;

  @androidx.annotation.NonNull public final ImageView ivHint;

  @androidx.annotation.NonNull public final ImageView ivQrCode;

  /**
   * progressBar and progressBarLoading come from two distinct ids, progress_bar and
   * progress_bar_loading, so changing one in the layout does not affect the other.
   */
  @androidx.annotation.NonNull public final ProgressBar progressBar;

  @androidx.annotation.NonNull public final ProgressBar progressBarLoading;

  @androidx.annotation.NonNull public final TextView tvBindTotp;

  @androidx.annotation.NonNull public final TextView tvContent;

  @androidx.annotation.NonNull public final TextView tvCopySecret;

  @androidx.annotation.NonNull public final TextView tvMsg;

  @androidx.annotation.NonNull public final TextView tvSmsAuth;

  @androidx.annotation.NonNull public final TextView tvTitle;

  @androidx.annotation.NonNull public final TextView tvTotpGuide;

  /**
   * Private, so bind is the only way to get an instance, and bind has already checked that every
   * argument was found; the constructor itself does no checks and only stores the references.
   */
  private BindTotpActivityBinding(@androidx.annotation.NonNull ConstraintLayout rootView,
      @androidx.annotation.NonNull SkinButton btnNext, @androidx.annotation.NonNull SkinButton btnRefresh,
      @androidx.annotation.NonNull ConstraintLayout constraintQrCodeError,
      @androidx.annotation.NonNull Guideline guideline1, @androidx.annotation.NonNull ImageView ivBack,
      @androidx.annotation.NonNull ImageView ivHint, @androidx.annotation.NonNull ImageView ivQrCode,
      @androidx.annotation.NonNull ProgressBar progressBar,
      @androidx.annotation.NonNull ProgressBar progressBarLoading,
      @androidx.annotation.NonNull TextView tvBindTotp, @androidx.annotation.NonNull TextView tvContent,
      @androidx.annotation.NonNull TextView tvCopySecret, @androidx.annotation.NonNull TextView tvMsg,
      @androidx.annotation.NonNull TextView tvSmsAuth, @androidx.annotation.NonNull TextView tvTitle,
      @androidx.annotation.NonNull TextView tvTotpGuide) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.btnRefresh = btnRefresh;
    this.constraintQrCodeError = constraintQrCodeError;
    this.guideline1 = guideline1;
    this.ivBack = ivBack;
    this.ivHint = ivHint;
    this.ivQrCode = ivQrCode;
    this.progressBar = progressBar;
    this.progressBarLoading = progressBarLoading;
    this.tvBindTotp = tvBindTotp;
    this.tvContent = tvContent;
    this.tvCopySecret = tvCopySecret;
    this.tvMsg = tvMsg;
    this.tvSmsAuth = tvSmsAuth;
    this.tvTitle = tvTitle;
    this.tvTotpGuide = tvTotpGuide;
  }

  @Override
  @androidx.annotation.NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a parent and stays detached
   * until the caller attaches it.
   */
  @androidx.annotation.NonNull
  public static BindTotpActivityBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static BindTotpActivityBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build the root's layout params from
    // parent without adding it, and the returned view is the layout's own root rather than parent,
    // which is what bind expects.
    View root = inflater.inflate(R.layout.bind_totp_activity, parent, false);
    // When attachToParent is true, parent must be non-null, otherwise addView is called on null
    // and throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // The holder wraps the inflated root itself, not parent, even when it was attached.
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static BindTotpActivityBinding bind(@androidx.annotation.NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // Each lookup writes its id into id before calling findViewById, so at any break id names
    // exactly the view that was missing. The order of the checks decides which id is reported when
    // several are absent: with both tv_msg and tv_title gone, the message names tv_msg because it
    // is checked first.
    missingId: {
      id = R.id.btn_next;
      // findViewById searches rootView and its descendants. Assigning the result to SkinButton is
      // a generic cast, so a view with this id but of another type fails here with
      // ClassCastException rather than returning null.
      SkinButton btnNext = rootView.findViewById(id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btn_refresh;
      SkinButton btnRefresh = rootView.findViewById(id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.constraint_qr_code_error;
      ConstraintLayout constraintQrCodeError = rootView.findViewById(id);
      if (constraintQrCodeError == null) {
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

      id = R.id.iv_hint;
      ImageView ivHint = rootView.findViewById(id);
      if (ivHint == null) {
        break missingId;
      }

      id = R.id.iv_qr_code;
      ImageView ivQrCode = rootView.findViewById(id);
      if (ivQrCode == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_bar_loading;
      ProgressBar progressBarLoading = rootView.findViewById(id);
      if (progressBarLoading == null) {
        break missingId;
      }

      id = R.id.tv_bind_totp;
      TextView tvBindTotp = rootView.findViewById(id);
      if (tvBindTotp == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = rootView.findViewById(id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_copy_secret;
      TextView tvCopySecret = rootView.findViewById(id);
      if (tvCopySecret == null) {
        break missingId;
      }

      id = R.id.tv_msg;
      TextView tvMsg = rootView.findViewById(id);
      if (tvMsg == null) {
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

      // Reached only when all sixteen children were found. The cast throws ClassCastException if
      // the layout's top element is not a ConstraintLayout.
      return new BindTotpActivityBinding((ConstraintLayout) rootView, btnNext, btnRefresh,
          constraintQrCodeError, guideline1, ivBack, ivHint, ivQrCode, progressBar,
          progressBarLoading, tvBindTotp, tvContent, tvCopySecret, tvMsg, tvSmsAuth, tvTitle,
          tvTotpGuide);
    }
    // getResourceName turns the numeric id into its full package, type and entry name, so the
    // message names the absent layout id rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here means callers never receive a holder with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
