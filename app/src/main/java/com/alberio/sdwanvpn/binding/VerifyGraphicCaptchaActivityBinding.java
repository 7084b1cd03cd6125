/*
 * Inflates or wraps the graphic-captcha verification screen and resolves its views into fields:
 * the verify button, the code input, the captcha image with its progress bar, the close and logo
 * images, the hint texts and a nested connecting view. bind looks up each id in a fixed order and
 * throws an error naming the first required id it cannot find. One guideline is the only view
 * allowed to be absent, and it is then stored as null. inflate creates the tree and passes its
 * root to bind.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.ui.view.ScrollConstrainLayout;
import com.alberio.sdwanvpn.ui.view.SkinButton;
import com.alberio.sdwanvpn.ui.view.SkinEditText;

public final class VerifyGraphicCaptchaActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SkinButton btnVerify;

  @NonNull
  public final ConnectingFrameBinding connecting;

  @NonNull
  public final ScrollConstrainLayout scrollContainer;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final SkinEditText codeEditText;

  /**
   * The only nullable field. bind does not check it, so code using it must handle null whenever
   * guideline1 is not in the inflated tree.
   */
  @Nullable
  public final Guideline guideline;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivLoginBackground;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final ImageView ivVerificationCode;

  @NonNull
  public final LinearLayout llCode;

  @NonNull
  public final ProgressBar progressCaptcha;

  /**
   * The same object as rootView: bind passes the root cast to ConstraintLayout for both arguments.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView changeImgText;

  @NonNull
  public final TextView codeHintText;

  @NonNull
  public final TextView hintText;

  private VerifyGraphicCaptchaActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull SkinButton btnVerify, @NonNull ConnectingFrameBinding connecting,
      @NonNull ScrollConstrainLayout scrollContainer, @NonNull CardView cardView,
      @NonNull SkinEditText codeEditText, @Nullable Guideline guideline, @NonNull ImageView ivClose,
      @NonNull ImageView ivLoginBackground, @NonNull ImageView ivLogo,
      @NonNull ImageView ivVerificationCode, @NonNull LinearLayout llCode,
      @NonNull ProgressBar progressCaptcha, @NonNull ConstraintLayout rootLayout,
      @NonNull TextView textView, @NonNull TextView changeImgText, @NonNull TextView codeHintText,
      @NonNull TextView hintText) {
    this.rootView = rootView;
    this.btnVerify = btnVerify;
    this.connecting = connecting;
    this.scrollContainer = scrollContainer;
    this.cardView = cardView;
    this.codeEditText = codeEditText;
    this.guideline = guideline;
    this.ivClose = ivClose;
    this.ivLoginBackground = ivLoginBackground;
    this.ivLogo = ivLogo;
    this.ivVerificationCode = ivVerificationCode;
    this.llCode = llCode;
    this.progressCaptcha = progressCaptcha;
    this.rootLayout = rootLayout;
    this.textView = textView;
    this.changeImgText = changeImgText;
    this.codeHintText = codeHintText;
    this.hintText = hintText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VerifyGraphicCaptchaActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerifyGraphicCaptchaActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for it. Attaching is done
    // explicitly below, which needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.verify_graphic_captcha_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerifyGraphicCaptchaActivityBinding bind(@NonNull View rootView) {
    // Reassigned before each lookup, so a break leaves it naming the failed view. Checks stop at
    // the first null, so only that view is reported even if later ones are also missing.
    int id;
    // Any required view that is missing breaks out to the error below.
    missingId: {
      id = R.id.btn_verify;
      SkinButton btnVerify = rootView.findViewById(id);
      if (btnVerify == null) {
        break missingId;
      }

      id = R.id.connecting;
      View connecting = rootView.findViewById(id);
      if (connecting == null) {
        break missingId;
      }
      // The connecting subtree is wrapped by ConnectingFrameBinding.bind right after its own
      // check, so that call runs before the remaining views here are checked.
      ConnectingFrameBinding binding_connecting = ConnectingFrameBinding.bind(connecting);

      id = R.id.constraintLayout;
      // The id constraintLayout is read as a ScrollConstrainLayout. findViewById's generic result
      // is cast at this assignment, so a view of another type under this id would throw
      // ClassCastException instead of breaking out.
      ScrollConstrainLayout scrollContainer = rootView.findViewById(id);
      if (scrollContainer == null) {
        break missingId;
      }

      id = R.id.cv;
      CardView cardView = rootView.findViewById(id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.et_code;
      SkinEditText codeEditText = rootView.findViewById(id);
      if (codeEditText == null) {
        break missingId;
      }

      // Optional view, not checked for null.
      id = R.id.guideline1;
      // A null result here is kept and passed on. id is overwritten by the next lookup before any
      // later break, so a missing guideline1 can never be the id named in the error.
      Guideline guideline = rootView.findViewById(id);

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

      id = R.id.iv_logo;
      ImageView ivLogo = rootView.findViewById(id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.iv_verification_code;
      ImageView ivVerificationCode = rootView.findViewById(id);
      if (ivVerificationCode == null) {
        break missingId;
      }

      id = R.id.ll_code;
      LinearLayout llCode = rootView.findViewById(id);
      if (llCode == null) {
        break missingId;
      }

      id = R.id.progress_captcha;
      ProgressBar progressCaptcha = rootView.findViewById(id);
      if (progressCaptcha == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.tv_change_img;
      TextView changeImgText = rootView.findViewById(id);
      if (changeImgText == null) {
        break missingId;
      }

      id = R.id.tv_code_hint;
      TextView codeHintText = rootView.findViewById(id);
      if (codeHintText == null) {
        break missingId;
      }

      id = R.id.tv_hint;
      TextView hintText = rootView.findViewById(id);
      if (hintText == null) {
        break missingId;
      }

      // The root is cast twice, once for the private root and once for rootLayout. Both refer to
      // the same view, and rootLayout is not found by an id lookup.
      return new VerifyGraphicCaptchaActivityBinding((ConstraintLayout) rootView, btnVerify,
          binding_connecting, scrollContainer, cardView, codeEditText, guideline, ivClose,
          ivLoginBackground, ivLogo, ivVerificationCode, llCode, progressCaptcha,
          (ConstraintLayout) rootView, textView, changeImgText, codeHintText, hintText);
    }
    // Runs only after a break. getResourceName gives the full name of the failed id, such as
    // <package>:id/iv_close, so the message names the view rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
