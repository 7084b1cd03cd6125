/*
 * Gives typed access to the views of fragment_reset_totp_by_phone: the phone-number field, company
 * row, icons, code and hint labels, title and the send button. Both inflate overloads build the
 * view tree and hand it to bind, which looks up each required child under the root and passes the
 * set to the private constructor. Callers that already hold an inflated view may call bind
 * directly. The resulting object holds view references and no other state.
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

public final class FragmentResetTotpByPhoneBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SkinButton btnGetsms;

  @NonNull
  public final TextView etCompany;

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
  public final TextView tvPhoneHint;

  @NonNull
  public final TextView tvTitle;

  private FragmentResetTotpByPhoneBinding(@NonNull ConstraintLayout rootView,
      @NonNull SkinButton btnGetsms, @NonNull TextView etCompany, @NonNull SkinEditText etPhonenum,
      @NonNull ImageView ivCorporate, @NonNull ImageView ivPhone, @NonNull LinearLayout llCompany,
      @NonNull LinearLayout llPhone, @NonNull TextView tvCode, @NonNull TextView tvPhoneHint,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnGetsms = btnGetsms;
    this.etCompany = etCompany;
    this.etPhonenum = etPhonenum;
    this.ivCorporate = ivCorporate;
    this.ivPhone = ivPhone;
    this.llCompany = llCompany;
    this.llPhone = llPhone;
    this.tvCode = tvCode;
    this.tvPhoneHint = tvPhoneHint;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentResetTotpByPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attaching, so the root gets default layout params and the caller
    // decides where it goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentResetTotpByPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly; parent only supplies layout params, and the addView below
    // performs the attachment. A true flag with a null parent fails with NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.fragment_reset_totp_by_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentResetTotpByPhoneBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block acting as a single failure exit: any null lookup breaks out with id still set
    // to the view that was missing. Lookups follow the constructor's argument order, and the first
    // absent view is the one reported.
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

      // et_phonenum is typed as SkinEditText, so if the layout declares a different class at this
      // id, the assignment fails with ClassCastException rather than the missing-view error.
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

      // The root is cast to ConstraintLayout, so the layout must have that type at its top level.
      return new FragmentResetTotpByPhoneBinding((ConstraintLayout) rootView, btnGetsms, etCompany,
          etPhonenum, ivCorporate, ivPhone, llCompany, llPhone, tvCode, tvPhoneHint, tvTitle);
    }
    // Example: a layout without tv_code breaks out with id equal to R.id.tv_code, and the message
    // carries that resource's full name, ending in id/tv_code.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
