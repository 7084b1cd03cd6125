/*
 * Gathers the views of the screen for forcing a change of the initial password into one object:
 * the password inputs, their icons and hints, the titles and a confirm button. inflate builds the
 * layout and passes its root to bind. bind looks up fifteen required ids in a fixed order and
 * throws, naming the first one that is absent. The private constructor just stores the results in
 * final fields. Several fields use the app's own view classes, so the layout must declare those
 * exact types at these ids.
 */
package com.alberio.sdwanvpn.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.ui.view.ScrollConstrainLayout;
import com.alberio.sdwanvpn.ui.view.SkinButton;
import com.alberio.sdwanvpn.ui.view.SkinEditText;

public final class ForceChangeInitialPasswordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SkinButton btnConfirm;

  /**
   * scrollContainer is bound to the view with id R.id.constraintLayout, not to an id named after
   * the field. Renaming the field or the id must keep the two in step.
   */
  @NonNull
  public final ScrollConstrainLayout scrollContainer;

  /**
   * Both password inputs are SkinEditText. bind assigns each lookup straight to that type, so
   * another view type at these ids fails with ClassCastException during bind instead of producing
   * the missing-view message.
   */
  @NonNull
  public final SkinEditText etConfirmPassword;

  @NonNull
  public final SkinEditText etPassword;

  @NonNull
  public final ImageView imgConfirmIcSee;

  @NonNull
  public final ImageView imgIcSee;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout llConfirmPassword;

  @NonNull
  public final LinearLayout llPassword;

  @NonNull
  public final TextView tvConfirmPassHint;

  @NonNull
  public final TextView tvPassHint;

  @NonNull
  public final TextView tvPasswordFormat;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTopTitle;

  /**
   * Only bind calls this, passing fifteen found views plus the root. Most parameters are TextView
   * or ImageView, so a swapped pair in the call would still compile; keep the order in step with
   * bind.
   */
  private ForceChangeInitialPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull SkinButton btnConfirm, @NonNull ScrollConstrainLayout scrollContainer,
      @NonNull SkinEditText etConfirmPassword, @NonNull SkinEditText etPassword,
      @NonNull ImageView imgConfirmIcSee, @NonNull ImageView imgIcSee, @NonNull ImageView ivBack,
      @NonNull LinearLayout llConfirmPassword, @NonNull LinearLayout llPassword,
      @NonNull TextView tvConfirmPassHint, @NonNull TextView tvPassHint,
      @NonNull TextView tvPasswordFormat, @NonNull TextView tvSubTitle, @NonNull TextView tvTitle,
      @NonNull TextView tvTopTitle) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.scrollContainer = scrollContainer;
    this.etConfirmPassword = etConfirmPassword;
    this.etPassword = etPassword;
    this.imgConfirmIcSee = imgConfirmIcSee;
    this.imgIcSee = imgIcSee;
    this.ivBack = ivBack;
    this.llConfirmPassword = llConfirmPassword;
    this.llPassword = llPassword;
    this.tvConfirmPassHint = tvConfirmPassHint;
    this.tvPassHint = tvPassHint;
    this.tvPasswordFormat = tvPasswordFormat;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
    this.tvTopTitle = tvTopTitle;
  }

  /**
   * Returns the root handed to bind; all the bound fields sit inside it.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ForceChangeInitialPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since the root is added to it by hand
   * after inflation.
   */
  @NonNull
  public static ForceChangeInitialPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so bind always receives the layout root. Passing parent only
    // gives the root layout params suited to that parent.
    View root = inflater.inflate(R.layout.activity_force_change_initial_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ForceChangeInitialPasswordBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Lookup order decides which id is reported when more than one is missing, and btn_confirm
      // is checked first. findViewById searches the whole subtree of rootView.
      id = R.id.btn_confirm;
      SkinButton btnConfirm = rootView.findViewById(id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      ScrollConstrainLayout scrollContainer = rootView.findViewById(id);
      if (scrollContainer == null) {
        break missingId;
      }

      id = R.id.et_confirm_password;
      SkinEditText etConfirmPassword = rootView.findViewById(id);
      if (etConfirmPassword == null) {
        break missingId;
      }

      id = R.id.et_password;
      SkinEditText etPassword = rootView.findViewById(id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.img_confirm_ic_see;
      ImageView imgConfirmIcSee = rootView.findViewById(id);
      if (imgConfirmIcSee == null) {
        break missingId;
      }

      id = R.id.img_ic_see;
      ImageView imgIcSee = rootView.findViewById(id);
      if (imgIcSee == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ll_confirm_password;
      LinearLayout llConfirmPassword = rootView.findViewById(id);
      if (llConfirmPassword == null) {
        break missingId;
      }

      id = R.id.ll_password;
      LinearLayout llPassword = rootView.findViewById(id);
      if (llPassword == null) {
        break missingId;
      }

      id = R.id.tv_confirm_pass_hint;
      TextView tvConfirmPassHint = rootView.findViewById(id);
      if (tvConfirmPassHint == null) {
        break missingId;
      }

      id = R.id.tv_pass_hint;
      TextView tvPassHint = rootView.findViewById(id);
      if (tvPassHint == null) {
        break missingId;
      }

      id = R.id.tv_password_format;
      TextView tvPasswordFormat = rootView.findViewById(id);
      if (tvPasswordFormat == null) {
        break missingId;
      }

      id = R.id.tv_sub_title;
      TextView tvSubTitle = rootView.findViewById(id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_top_title;
      TextView tvTopTitle = rootView.findViewById(id);
      if (tvTopTitle == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all fifteen lookups succeed, so a root of
      // another type fails here with ClassCastException.
      return new ForceChangeInitialPasswordBinding((ConstraintLayout) rootView, btnConfirm,
          scrollContainer, etConfirmPassword, etPassword, imgConfirmIcSee, imgIcSee, ivBack,
          llConfirmPassword, llPassword, tvConfirmPassHint, tvPassHint, tvPasswordFormat,
          tvSubTitle, tvTitle, tvTopTitle);
    }
    // The message carries the full resource name of the first missing id, for example ending in
    // id/et_password when only that field is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
