/*
 * Wraps the inflated phone password-recovery layout, keeping a typed reference to the root and to
 * each of its eleven required child views. Either inflate overload inflates the layout and passes
 * its root to bind, which can also be called on an already inflated view. bind looks up every
 * child by id in a fixed order and calls the private constructor only when all of them exist.
 * Otherwise it throws, naming the first missing id, so a returned binding never has a null field.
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
import com.alberio.sdwanvpn.ui.view.SkinButton;
import com.alberio.sdwanvpn.ui.view.SkinEditText;

public final class GetbackPassByPhoneBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SkinButton btnGetsms;

  @NonNull
  public final SkinEditText etCompany;

  @NonNull
  public final SkinEditText etPhonenum;

  @NonNull
  public final ImageView ivCorporate;

  @NonNull
  public final ImageView ivPhone;

  @NonNull
  public final LinearLayout llCompany;

  @NonNull
  public final LinearLayout llPhone;

  @NonNull
  public final TextView tvCode;

  @NonNull
  public final TextView tvCompanyHint;

  @NonNull
  public final TextView tvPhoneHint;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so instances come only from bind, and only after each of the eleven lookups has
   * returned non-null.
   */
  private GetbackPassByPhoneBinding(@NonNull ConstraintLayout rootView,
      @NonNull SkinButton btnGetsms, @NonNull SkinEditText etCompany,
      @NonNull SkinEditText etPhonenum, @NonNull ImageView ivCorporate, @NonNull ImageView ivPhone,
      @NonNull LinearLayout llCompany, @NonNull LinearLayout llPhone, @NonNull TextView tvCode,
      @NonNull TextView tvCompanyHint, @NonNull TextView tvPhoneHint, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnGetsms = btnGetsms;
    this.etCompany = etCompany;
    this.etPhonenum = etPhonenum;
    this.ivCorporate = ivCorporate;
    this.ivPhone = ivPhone;
    this.llCompany = llCompany;
    this.llPhone = llPhone;
    this.tvCode = tvCode;
    this.tvCompanyHint = tvCompanyHint;
    this.tvPhoneHint = tvPhoneHint;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GetbackPassByPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the layout's root-level layout params are
    // not applied until the caller places getRoot() in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GetbackPassByPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so a given parent supplies only layout params; the view joins
    // the parent solely through the addView below when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_getback_pass_by_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GetbackPassByPhoneBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported below.
    int id;
    // Every step assigns id before its lookup, so a break leaves id holding the missing view's id.
    // For example, a layout without tv_code breaks at that check with id equal to R.id.tv_code,
    // after the first seven lookups have succeeded.
    missingId: {
      id = R.id.btn_getsms;
      // findViewById matches the root or any descendant, and its generic result is cast to the
      // declared type, so a view with this id but another class throws ClassCastException here
      // instead of breaking.
      SkinButton btnGetsms = rootView.findViewById(id);
      if (btnGetsms == null) {
        break missingId;
      }

      id = R.id.et_company;
      SkinEditText etCompany = rootView.findViewById(id);
      if (etCompany == null) {
        break missingId;
      }

      id = R.id.et_phonenum;
      SkinEditText etPhonenum = rootView.findViewById(id);
      if (etPhonenum == null) {
        break missingId;
      }

      id = R.id.iv_corporate;
      ImageView ivCorporate = rootView.findViewById(id);
      if (ivCorporate == null) {
        break missingId;
      }

      id = R.id.iv_phone;
      ImageView ivPhone = rootView.findViewById(id);
      if (ivPhone == null) {
        break missingId;
      }

      id = R.id.ll_company;
      LinearLayout llCompany = rootView.findViewById(id);
      if (llCompany == null) {
        break missingId;
      }

      id = R.id.ll_phone;
      LinearLayout llPhone = rootView.findViewById(id);
      if (llPhone == null) {
        break missingId;
      }

      id = R.id.tv_code;
      TextView tvCode = rootView.findViewById(id);
      if (tvCode == null) {
        break missingId;
      }

      id = R.id.tv_company_hint;
      TextView tvCompanyHint = rootView.findViewById(id);
      if (tvCompanyHint == null) {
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

      // The root cast runs only after every lookup has passed, so a root that is not a
      // ConstraintLayout raises ClassCastException rather than the missing-view error.
      return new GetbackPassByPhoneBinding((ConstraintLayout) rootView, btnGetsms, etCompany,
          etPhonenum, ivCorporate, ivPhone, llCompany, llPhone, tvCode, tvCompanyHint, tvPhoneHint,
          tvTitle);
    }
    // Only a break reaches this point. getResourceName converts the numeric id to its full
    // resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
