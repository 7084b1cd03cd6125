/*
 * Holds direct references to all 50 child views of the fragment_setting layout, so screen code
 * reads fields instead of calling findViewById again. Control runs from either inflate overload
 * into bind. bind looks up each view by id in a fixed order and passes every result to the private
 * constructor. If a lookup returns null, bind stops at that first gap and throws with the view's
 * resource name. A binding that bind returns therefore has every field non-null, and its final
 * fields are set only once.
 */
package com.alberio.sdwanvpn.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.alberio.sdwanvpn.R;

public final class SettingBinding implements ViewBinding {

  /**
   * The layout's root, exposed only through getRoot. bind casts the view it receives to
   * ConstraintLayout, so the root element must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field below is assigned once in the constructor from a view that bind has already
   * found. Callers need no null checks after bind succeeds.
   */
  @NonNull
  public final ImageView aboutArrow;

  /**
   * The type of each field must match the view class the layout declares for that id. Otherwise
   * the assignment from findViewById in bind throws ClassCastException.
   */
  @NonNull
  public final ConstraintLayout constraintAbout;

  @NonNull
  public final ConstraintLayout constraintAccountManage;

  @NonNull
  public final ConstraintLayout constraintCollectedPersonalInfo;

  @NonNull
  public final ConstraintLayout constraintDarkMode;

  @NonNull
  public final ConstraintLayout constraintFeedback;

  @NonNull
  public final ConstraintLayout constraintInfoSharedThirdParties;

  @NonNull
  public final ConstraintLayout constraintLanguage;

  @NonNull
  public final ConstraintLayout constraintMyBusiness;

  @NonNull
  public final ConstraintLayout constraintPower;

  @NonNull
  public final ConstraintLayout constraintSystemPermissions;

  /**
   * The iv fields are looked up by their own ids, separately from the row containers. Removing any
   * one of those ids from the layout makes bind fail for that id alone.
   */
  @NonNull
  public final ImageView ivAbout;

  @NonNull
  public final ImageView ivAccountManage;

  @NonNull
  public final ImageView ivCollectedPersonalInfo;

  @NonNull
  public final ImageView ivDarkMode;

  @NonNull
  public final ImageView ivFeedback;

  @NonNull
  public final ImageView ivInfoSharedThirdParties;

  @NonNull
  public final ImageView ivLanguage;

  @NonNull
  public final ImageView ivMyBusiness;

  @NonNull
  public final ImageView ivPermission;

  @NonNull
  public final ImageView ivPower;

  /**
   * title is read from R.id.title, which has no tv_ prefix, unlike the other text fields.
   */
  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvAccount;

  @NonNull
  public final TextView tvAccountManageHint;

  @NonNull
  public final TextView tvCollectedPersonalInfo;

  @NonNull
  public final TextView tvCompany;

  @NonNull
  public final TextView tvCompanyHint;

  @NonNull
  public final TextView tvFeedback;

  @NonNull
  public final TextView tvInfoSharedThirdParties;

  @NonNull
  public final TextView tvLanguage;

  @NonNull
  public final TextView tvLanguageHint;

  @NonNull
  public final TextView tvLogout;

  @NonNull
  public final TextView tvPermission;

  @NonNull
  public final TextView tvPrivacyGroupText;

  @NonNull
  public final TextView tvSkin;

  @NonNull
  public final TextView tvVersion;

  /**
   * Dividers are typed as plain View, so any view class in the layout fits them. Their suffixes
   * sort as strings: 10 to 12 come before 2, and 80 and 81 come before 9.
   */
  @NonNull
  public final View viewDivider1;

  @NonNull
  public final View viewDivider10;

  @NonNull
  public final View viewDivider11;

  @NonNull
  public final View viewDivider12;

  @NonNull
  public final View viewDivider2;

  @NonNull
  public final View viewDivider3;

  @NonNull
  public final View viewDivider4;

  @NonNull
  public final View viewDivider5;

  @NonNull
  public final View viewDivider6;

  @NonNull
  public final View viewDivider7;

  @NonNull
  public final View viewDivider8;

  @NonNull
  public final View viewDivider80;

  @NonNull
  public final View viewDivider81;

  @NonNull
  public final View viewDivider9;

  /**
   * Private, so instances come only from bind, which has checked every argument. The parameter
   * order must match the call in bind. Many neighbouring parameters share a type, so a swap would
   * still compile and would wire the wrong view to a field.
   */
  private SettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView aboutArrow,
      @NonNull ConstraintLayout constraintAbout,
      @NonNull ConstraintLayout constraintAccountManage,
      @NonNull ConstraintLayout constraintCollectedPersonalInfo,
      @NonNull ConstraintLayout constraintDarkMode,
      @NonNull ConstraintLayout constraintFeedback,
      @NonNull ConstraintLayout constraintInfoSharedThirdParties,
      @NonNull ConstraintLayout constraintLanguage,
      @NonNull ConstraintLayout constraintMyBusiness,
      @NonNull ConstraintLayout constraintPower,
      @NonNull ConstraintLayout constraintSystemPermissions,
      @NonNull ImageView ivAbout, @NonNull ImageView ivAccountManage,
      @NonNull ImageView ivCollectedPersonalInfo,
      @NonNull ImageView ivDarkMode, @NonNull ImageView ivFeedback,
      @NonNull ImageView ivInfoSharedThirdParties,
      @NonNull ImageView ivLanguage, @NonNull ImageView ivMyBusiness,
      @NonNull ImageView ivPermission, @NonNull ImageView ivPower,
      @NonNull TextView title, @NonNull TextView tvAccount,
      @NonNull TextView tvAccountManageHint,
      @NonNull TextView tvCollectedPersonalInfo,
      @NonNull TextView tvCompany, @NonNull TextView tvCompanyHint,
      @NonNull TextView tvFeedback,
      @NonNull TextView tvInfoSharedThirdParties,
      @NonNull TextView tvLanguage, @NonNull TextView tvLanguageHint,
      @NonNull TextView tvLogout, @NonNull TextView tvPermission,
      @NonNull TextView tvPrivacyGroupText, @NonNull TextView tvSkin,
      @NonNull TextView tvVersion, @NonNull View viewDivider1,
      @NonNull View viewDivider10, @NonNull View viewDivider11,
      @NonNull View viewDivider12, @NonNull View viewDivider2,
      @NonNull View viewDivider3, @NonNull View viewDivider4,
      @NonNull View viewDivider5, @NonNull View viewDivider6,
      @NonNull View viewDivider7, @NonNull View viewDivider8,
      @NonNull View viewDivider80, @NonNull View viewDivider81,
      @NonNull View viewDivider9) {
    // Plain reference copies; no view is read or changed here, so building the binding has no
    // visible effect on the UI.
    this.rootView = rootView;
    this.aboutArrow = aboutArrow;
    this.constraintAbout = constraintAbout;
    this.constraintAccountManage = constraintAccountManage;
    this.constraintCollectedPersonalInfo = constraintCollectedPersonalInfo;
    this.constraintDarkMode = constraintDarkMode;
    this.constraintFeedback = constraintFeedback;
    this.constraintInfoSharedThirdParties = constraintInfoSharedThirdParties;
    this.constraintLanguage = constraintLanguage;
    this.constraintMyBusiness = constraintMyBusiness;
    this.constraintPower = constraintPower;
    this.constraintSystemPermissions = constraintSystemPermissions;
    this.ivAbout = ivAbout;
    this.ivAccountManage = ivAccountManage;
    this.ivCollectedPersonalInfo = ivCollectedPersonalInfo;
    this.ivDarkMode = ivDarkMode;
    this.ivFeedback = ivFeedback;
    this.ivInfoSharedThirdParties = ivInfoSharedThirdParties;
    this.ivLanguage = ivLanguage;
    this.ivMyBusiness = ivMyBusiness;
    this.ivPermission = ivPermission;
    this.ivPower = ivPower;
    this.title = title;
    this.tvAccount = tvAccount;
    this.tvAccountManageHint = tvAccountManageHint;
    this.tvCollectedPersonalInfo = tvCollectedPersonalInfo;
    this.tvCompany = tvCompany;
    this.tvCompanyHint = tvCompanyHint;
    this.tvFeedback = tvFeedback;
    this.tvInfoSharedThirdParties = tvInfoSharedThirdParties;
    this.tvLanguage = tvLanguage;
    this.tvLanguageHint = tvLanguageHint;
    this.tvLogout = tvLogout;
    this.tvPermission = tvPermission;
    this.tvPrivacyGroupText = tvPrivacyGroupText;
    this.tvSkin = tvSkin;
    this.tvVersion = tvVersion;
    this.viewDivider1 = viewDivider1;
    this.viewDivider10 = viewDivider10;
    this.viewDivider11 = viewDivider11;
    this.viewDivider12 = viewDivider12;
    this.viewDivider2 = viewDivider2;
    this.viewDivider3 = viewDivider3;
    this.viewDivider4 = viewDivider4;
    this.viewDivider5 = viewDivider5;
    this.viewDivider6 = viewDivider6;
    this.viewDivider7 = viewDivider7;
    this.viewDivider8 = viewDivider8;
    this.viewDivider80 = viewDivider80;
    this.viewDivider81 = viewDivider81;
    this.viewDivider9 = viewDivider9;
  }

  /**
   * Narrows ViewBinding's View return type to ConstraintLayout, so callers get layout-specific
   * methods without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // The same object that bind received, so getRoot().findViewById would reach the same children
    // as the fields.
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container. The caller must
   * place getRoot into a view tree itself.
   */
  @NonNull
  public static SettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent supplies layout params for the root even when attachToParent is false. When
   * attachToParent is true, parent must be non-null because addView is called on it directly.
   */
  @NonNull
  public static SettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached, so inflate returns the layout root rather than parent. bind then
    // receives the same root whether or not the caller asked to attach.
    View root = inflater.inflate(R.layout.fragment_setting, parent, false);
    // Attaching only after a successful inflate keeps the add step optional and under the caller's
    // control.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view whose subtree holds these ids, not only on one from inflate. rootView itself
   * must be a ConstraintLayout for the final cast to pass.
   */
  @NonNull
  public static SettingBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Any failed lookup can break to the error code below it and skip the constructor. The success
    // path leaves through the return inside the block, so code after the block runs only on
    // failure.
    missingId: {
      // Lookups run in field order, and only the first missing id is reported. For example, if
      // both about_arrow and tv_logout are absent, the message names about_arrow.
      id = R.id.about_arrow;
      ImageView aboutArrow = rootView.findViewById(id);
      if (aboutArrow == null) {
        break missingId;
      }

      // Each step writes id before searching, so id always names the lookup that just failed when
      // the break happens.
      id = R.id.constraint_about;
      ConstraintLayout constraintAbout = rootView.findViewById(id);
      if (constraintAbout == null) {
        break missingId;
      }

      id = R.id.constraint_account_manage;
      ConstraintLayout constraintAccountManage = rootView.findViewById(id);
      if (constraintAccountManage == null) {
        break missingId;
      }

      id = R.id.constraint_collected_personal_info;
      ConstraintLayout constraintCollectedPersonalInfo = rootView.findViewById(id);
      if (constraintCollectedPersonalInfo == null) {
        break missingId;
      }

      id = R.id.constraint_dark_mode;
      ConstraintLayout constraintDarkMode = rootView.findViewById(id);
      if (constraintDarkMode == null) {
        break missingId;
      }

      id = R.id.constraint_feedback;
      ConstraintLayout constraintFeedback = rootView.findViewById(id);
      if (constraintFeedback == null) {
        break missingId;
      }

      id = R.id.constraint_info_shared_third_parties;
      ConstraintLayout constraintInfoSharedThirdParties = rootView.findViewById(id);
      if (constraintInfoSharedThirdParties == null) {
        break missingId;
      }

      id = R.id.constraint_language;
      ConstraintLayout constraintLanguage = rootView.findViewById(id);
      if (constraintLanguage == null) {
        break missingId;
      }

      id = R.id.constraint_my_business;
      ConstraintLayout constraintMyBusiness = rootView.findViewById(id);
      if (constraintMyBusiness == null) {
        break missingId;
      }

      id = R.id.constraint_power;
      ConstraintLayout constraintPower = rootView.findViewById(id);
      if (constraintPower == null) {
        break missingId;
      }

      id = R.id.constraint_system_permissions;
      ConstraintLayout constraintSystemPermissions = rootView.findViewById(id);
      if (constraintSystemPermissions == null) {
        break missingId;
      }

      // findViewById infers its return type from the local variable. A view with this id that is
      // not an ImageView therefore throws ClassCastException here, not the missing-id exception.
      id = R.id.iv_about;
      ImageView ivAbout = rootView.findViewById(id);
      if (ivAbout == null) {
        break missingId;
      }

      id = R.id.iv_account_manage;
      ImageView ivAccountManage = rootView.findViewById(id);
      if (ivAccountManage == null) {
        break missingId;
      }

      id = R.id.iv_collected_personal_info;
      ImageView ivCollectedPersonalInfo = rootView.findViewById(id);
      if (ivCollectedPersonalInfo == null) {
        break missingId;
      }

      id = R.id.iv_dark_mode;
      ImageView ivDarkMode = rootView.findViewById(id);
      if (ivDarkMode == null) {
        break missingId;
      }

      id = R.id.iv_feedback;
      ImageView ivFeedback = rootView.findViewById(id);
      if (ivFeedback == null) {
        break missingId;
      }

      id = R.id.iv_info_shared_third_parties;
      ImageView ivInfoSharedThirdParties = rootView.findViewById(id);
      if (ivInfoSharedThirdParties == null) {
        break missingId;
      }

      id = R.id.iv_language;
      ImageView ivLanguage = rootView.findViewById(id);
      if (ivLanguage == null) {
        break missingId;
      }

      id = R.id.iv_my_business;
      ImageView ivMyBusiness = rootView.findViewById(id);
      if (ivMyBusiness == null) {
        break missingId;
      }

      id = R.id.iv_permission;
      ImageView ivPermission = rootView.findViewById(id);
      if (ivPermission == null) {
        break missingId;
      }

      id = R.id.iv_power;
      ImageView ivPower = rootView.findViewById(id);
      if (ivPower == null) {
        break missingId;
      }

      // Same rule as the image lookups: an id that exists but is bound to a non-TextView fails
      // with a cast error rather than through break.
      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_account;
      TextView tvAccount = rootView.findViewById(id);
      if (tvAccount == null) {
        break missingId;
      }

      id = R.id.tv_account_manage_hint;
      TextView tvAccountManageHint = rootView.findViewById(id);
      if (tvAccountManageHint == null) {
        break missingId;
      }

      id = R.id.tv_collected_personal_info;
      TextView tvCollectedPersonalInfo = rootView.findViewById(id);
      if (tvCollectedPersonalInfo == null) {
        break missingId;
      }

      id = R.id.tv_company;
      TextView tvCompany = rootView.findViewById(id);
      if (tvCompany == null) {
        break missingId;
      }

      id = R.id.tv_company_hint;
      TextView tvCompanyHint = rootView.findViewById(id);
      if (tvCompanyHint == null) {
        break missingId;
      }

      id = R.id.tv_feedback;
      TextView tvFeedback = rootView.findViewById(id);
      if (tvFeedback == null) {
        break missingId;
      }

      id = R.id.tv_info_shared_third_parties;
      TextView tvInfoSharedThirdParties = rootView.findViewById(id);
      if (tvInfoSharedThirdParties == null) {
        break missingId;
      }

      id = R.id.tv_language;
      TextView tvLanguage = rootView.findViewById(id);
      if (tvLanguage == null) {
        break missingId;
      }

      id = R.id.tv_language_hint;
      TextView tvLanguageHint = rootView.findViewById(id);
      if (tvLanguageHint == null) {
        break missingId;
      }

      id = R.id.tv_logout;
      TextView tvLogout = rootView.findViewById(id);
      if (tvLogout == null) {
        break missingId;
      }

      id = R.id.tv_permission;
      TextView tvPermission = rootView.findViewById(id);
      if (tvPermission == null) {
        break missingId;
      }

      id = R.id.tv_privacy_group_text;
      TextView tvPrivacyGroupText = rootView.findViewById(id);
      if (tvPrivacyGroupText == null) {
        break missingId;
      }

      id = R.id.tv_skin;
      TextView tvSkin = rootView.findViewById(id);
      if (tvSkin == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView tvVersion = rootView.findViewById(id);
      if (tvVersion == null) {
        break missingId;
      }

      // Dividers only need to be a View, so these lookups cannot fail on type; only a missing id
      // triggers the break.
      id = R.id.view_divider1;
      View viewDivider1 = rootView.findViewById(id);
      if (viewDivider1 == null) {
        break missingId;
      }

      id = R.id.view_divider10;
      View viewDivider10 = rootView.findViewById(id);
      if (viewDivider10 == null) {
        break missingId;
      }

      id = R.id.view_divider11;
      View viewDivider11 = rootView.findViewById(id);
      if (viewDivider11 == null) {
        break missingId;
      }

      id = R.id.view_divider12;
      View viewDivider12 = rootView.findViewById(id);
      if (viewDivider12 == null) {
        break missingId;
      }

      id = R.id.view_divider2;
      View viewDivider2 = rootView.findViewById(id);
      if (viewDivider2 == null) {
        break missingId;
      }

      id = R.id.view_divider3;
      View viewDivider3 = rootView.findViewById(id);
      if (viewDivider3 == null) {
        break missingId;
      }

      id = R.id.view_divider4;
      View viewDivider4 = rootView.findViewById(id);
      if (viewDivider4 == null) {
        break missingId;
      }

      id = R.id.view_divider5;
      View viewDivider5 = rootView.findViewById(id);
      if (viewDivider5 == null) {
        break missingId;
      }

      id = R.id.view_divider6;
      View viewDivider6 = rootView.findViewById(id);
      if (viewDivider6 == null) {
        break missingId;
      }

      id = R.id.view_divider7;
      View viewDivider7 = rootView.findViewById(id);
      if (viewDivider7 == null) {
        break missingId;
      }

      id = R.id.view_divider8;
      View viewDivider8 = rootView.findViewById(id);
      if (viewDivider8 == null) {
        break missingId;
      }

      id = R.id.view_divider80;
      View viewDivider80 = rootView.findViewById(id);
      if (viewDivider80 == null) {
        break missingId;
      }

      id = R.id.view_divider81;
      View viewDivider81 = rootView.findViewById(id);
      if (viewDivider81 == null) {
        break missingId;
      }

      // Last check. Getting past it means all 50 lookups returned a view.
      id = R.id.view_divider9;
      View viewDivider9 = rootView.findViewById(id);
      if (viewDivider9 == null) {
        break missingId;
      }

      // Arguments mirror the constructor's parameter order one for one. The root cast throws
      // ClassCastException if the layout root is not a ConstraintLayout.
      return new SettingBinding((ConstraintLayout) rootView, aboutArrow, constraintAbout,
          constraintAccountManage, constraintCollectedPersonalInfo, constraintDarkMode,
          constraintFeedback, constraintInfoSharedThirdParties, constraintLanguage,
          constraintMyBusiness, constraintPower, constraintSystemPermissions, ivAbout,
          ivAccountManage, ivCollectedPersonalInfo, ivDarkMode, ivFeedback,
          ivInfoSharedThirdParties, ivLanguage, ivMyBusiness, ivPermission, ivPower, title,
          tvAccount, tvAccountManageHint, tvCollectedPersonalInfo, tvCompany, tvCompanyHint,
          tvFeedback, tvInfoSharedThirdParties, tvLanguage, tvLanguageHint, tvLogout, tvPermission,
          tvPrivacyGroupText, tvSkin, tvVersion, viewDivider1, viewDivider10, viewDivider11,
          viewDivider12, viewDivider2, viewDivider3, viewDivider4, viewDivider5, viewDivider6,
          viewDivider7, viewDivider8, viewDivider80, viewDivider81, viewDivider9);
    }
    // Reached only through break, so id holds the id whose lookup returned null. getResourceName
    // turns it into a package:type/entry string and throws Resources.NotFoundException if the id
    // cannot be resolved.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so a layout that lacks a view fails at bind time rather
    // than at the first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
