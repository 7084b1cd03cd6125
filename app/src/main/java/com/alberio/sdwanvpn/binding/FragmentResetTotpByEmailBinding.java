/*
 * Wraps the fragment_reset_totp_by_email layout so callers get typed, non-null references to its
 * button, email field, company row, icons and text views instead of repeated lookups. Callers
 * either go through one of the inflate overloads, both of which end in bind, or pass an already
 * inflated root straight to bind. bind resolves every child once, and the private constructor only
 * stores the results, so every public field is final and set at creation.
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

public final class FragmentResetTotpByEmailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SkinButton btnGetsms;

  @NonNull
  public final TextView etCompany;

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
  public final TextView tvEmailHint;

  @NonNull
  public final TextView tvTitle;

  private FragmentResetTotpByEmailBinding(@NonNull ConstraintLayout rootView,
      @NonNull SkinButton btnGetsms, @NonNull TextView etCompany, @NonNull SkinEditText etEmail,
      @NonNull ImageView ivCorporate, @NonNull ImageView ivPhone, @NonNull LinearLayout llCompany,
      @NonNull LinearLayout llEmail, @NonNull TextView tvEmailHint, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnGetsms = btnGetsms;
    this.etCompany = etCompany;
    this.etEmail = etEmail;
    this.ivCorporate = ivCorporate;
    this.ivPhone = ivPhone;
    this.llCompany = llCompany;
    this.llEmail = llEmail;
    this.tvEmailHint = tvEmailHint;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentResetTotpByEmailBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attaching, so the root gets no layout params from a container
    // and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentResetTotpByEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the inflater still uses parent to
    // build layout params while the returned view stays the layout root. The root is then added by
    // hand, and with attachToParent true a null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.fragment_reset_totp_by_email, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentResetTotpByEmailBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id before searching, so a break leaves id holding the first view that
    // was not found. Lookups run in a fixed order and stop at the first miss, so later views are
    // not checked.
    missingId: {
      id = R.id.btn_getsms;
      SkinButton btnGetsms = rootView.findViewById(id);
      if (btnGetsms == null) {
        break missingId;
      }

      id = R.id.et_company;
      TextView etCompany = rootView.findViewById(id);
      if (etCompany == null) {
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

      // The cast requires the layout's top element to be a ConstraintLayout; any other root type
      // throws ClassCastException here.
      return new FragmentResetTotpByEmailBinding((ConstraintLayout) rootView, btnGetsms, etCompany,
          etEmail, ivCorporate, ivPhone, llCompany, llEmail, tvEmailHint, tvTitle);
    }
    // Reached only through a break. If et_email were absent, id is R.id.et_email and
    // getResourceName gives its full package:type/entry name, so the message names the exact view
    // rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
