/*
 * Wraps the inflated email password-recovery layout, keeping a typed reference to the root and to
 * each of its ten required child views. Callers go through either inflate overload, which inflates
 * the layout and passes its root to bind. bind can also be called directly on a view that already
 * holds this layout. bind resolves every child by id and builds the instance through the private
 * constructor, throwing as soon as one child is absent, so a returned binding never carries a null
 * field.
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

public final class GetbackPassByEmailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SkinButton btnGetsms;

  @NonNull
  public final SkinEditText etCorporate;

  @NonNull
  public final SkinEditText etEmail;

  @NonNull
  public final ImageView ivCorporate;

  @NonNull
  public final ImageView ivPhone;

  @NonNull
  public final LinearLayout llCompany;

  @NonNull
  public final LinearLayout llEmail;

  @NonNull
  public final TextView tvCompanyHint;

  @NonNull
  public final TextView tvEmailHint;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so an instance is made only by bind, and only after every child lookup has returned
   * non-null.
   */
  private GetbackPassByEmailBinding(@NonNull ConstraintLayout rootView,
      @NonNull SkinButton btnGetsms, @NonNull SkinEditText etCorporate,
      @NonNull SkinEditText etEmail, @NonNull ImageView ivCorporate, @NonNull ImageView ivPhone,
      @NonNull LinearLayout llCompany, @NonNull LinearLayout llEmail,
      @NonNull TextView tvCompanyHint, @NonNull TextView tvEmailHint, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnGetsms = btnGetsms;
    this.etCorporate = etCorporate;
    this.etEmail = etEmail;
    this.ivCorporate = ivCorporate;
    this.ivPhone = ivPhone;
    this.llCompany = llCompany;
    this.llEmail = llEmail;
    this.tvCompanyHint = tvCompanyHint;
    this.tvEmailHint = tvEmailHint;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GetbackPassByEmailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GetbackPassByEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so a given parent only supplies layout params; attaching
    // happens solely through the explicit addView below when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_getback_pass_by_email, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GetbackPassByEmailBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported below.
    int id;
    // Each step assigns id before calling findViewById, so when a break leaves this block, id
    // still names the view that was not found. For example, a layout lacking et_email breaks at
    // that check with id equal to R.id.et_email.
    missingId: {
      id = R.id.btn_getsms;
      // findViewById searches the root and all its descendants, and its generic result is cast to
      // the declared type, so a view with this id but another class throws ClassCastException
      // instead of breaking.
      SkinButton btnGetsms = rootView.findViewById(id);
      if (btnGetsms == null) {
        break missingId;
      }

      id = R.id.et_corporate;
      SkinEditText etCorporate = rootView.findViewById(id);
      if (etCorporate == null) {
        break missingId;
      }

      id = R.id.et_email;
      SkinEditText etEmail = rootView.findViewById(id);
      if (etEmail == null) {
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

      id = R.id.ll_email;
      LinearLayout llEmail = rootView.findViewById(id);
      if (llEmail == null) {
        break missingId;
      }

      id = R.id.tv_company_hint;
      TextView tvCompanyHint = rootView.findViewById(id);
      if (tvCompanyHint == null) {
        break missingId;
      }

      id = R.id.tv_email_hint;
      TextView tvEmailHint = rootView.findViewById(id);
      if (tvEmailHint == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast only after all ten lookups succeed, so a root that is not a
      // ConstraintLayout raises ClassCastException rather than the missing-view error.
      return new GetbackPassByEmailBinding((ConstraintLayout) rootView, btnGetsms, etCorporate,
          etEmail, ivCorporate, ivPhone, llCompany, llEmail, tvCompanyHint, tvEmailHint, tvTitle);
    }
    // Reached only through a break. getResourceName turns the numeric id into the resource's full
    // name, so the message shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
