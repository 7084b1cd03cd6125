/*
 * Collects typed references to the eleven named views of the sso_login_first_activity layout under
 * a ConstraintLayout root, with the connecting view wrapped in its own binding. Either inflate
 * overload hands the inflated root to bind, which checks each id in a fixed order and builds an
 * instance only when all are found. All fields are final and set once in the private constructor.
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
import com.alberio.sdwanvpn.ui.view.SkinButton;
import com.alberio.sdwanvpn.ui.view.SkinEditText;

/** @noinspection ALL*/
public final class SsoLoginFirstBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SkinButton btnNext;

  /**
   * Holds a second binding around the view found under R.id.connecting, not the raw view itself.
   */
  @NonNull
  public final ConnectingFrameBinding connecting;

  @NonNull
  public final SkinEditText etCorporateCode;

  /**
   * A ConstraintLayout guideline draws nothing, but it is looked up like any other view, so
   * removing it from the layout makes bind fail.
   */
  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivCorporate;

  @NonNull
  public final LinearLayout llCompany;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvCompanyHint;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTitle;

  private SsoLoginFirstBinding(@NonNull ConstraintLayout rootView, @NonNull SkinButton btnNext,
      @NonNull ConnectingFrameBinding connecting, @NonNull SkinEditText etCorporateCode,
      @NonNull Guideline guideline1, @NonNull ImageView ivBack, @NonNull ImageView ivCorporate,
      @NonNull LinearLayout llCompany, @NonNull ProgressBar progressBar,
      @NonNull TextView tvCompanyHint, @NonNull TextView tvSubTitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.connecting = connecting;
    this.etCorporateCode = etCorporateCode;
    this.guideline1 = guideline1;
    this.ivBack = ivBack;
    this.ivCorporate = ivCorporate;
    this.llCompany = llCompany;
    this.progressBar = progressBar;
    this.tvCompanyHint = tvCompanyHint;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
  }

  /**
   * Returns the ConstraintLayout root itself; the return type narrows ViewBinding's View so
   * callers need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SsoLoginFirstBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SsoLoginFirstBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false makes the inflater return the new root, not the parent, while
    // the parent still supplies layout params. Attaching follows by hand, so a true flag with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.sso_login_first_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SsoLoginFirstBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btn_next;
      SkinButton btnNext = rootView.findViewById(id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.connecting;
      // Fetched as a plain View; its exact type is left to ConnectingFrameBinding.bind, which
      // receives it right after the null check.
      View connecting = rootView.findViewById(id);
      if (connecting == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so if this nested bind throws, the later ids are never
      // checked.
      ConnectingFrameBinding binding_connecting = ConnectingFrameBinding.bind(connecting);

      id = R.id.et_corporate_code;
      SkinEditText etCorporateCode = rootView.findViewById(id);
      if (etCorporateCode == null) {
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

      id = R.id.iv_corporate;
      ImageView ivCorporate = rootView.findViewById(id);
      if (ivCorporate == null) {
        break missingId;
      }

      id = R.id.ll_company;
      LinearLayout llCompany = rootView.findViewById(id);
      if (llCompany == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tv_company_hint;
      TextView tvCompanyHint = rootView.findViewById(id);
      if (tvCompanyHint == null) {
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

      // Every lookup above has passed when this runs; the cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new SsoLoginFirstBinding((ConstraintLayout) rootView, btnNext, binding_connecting,
          etCorporateCode, guideline1, ivBack, ivCorporate, llCompany, progressBar, tvCompanyHint,
          tvSubTitle, tvTitle);
    }
    // Only a break reaches here, and id still holds the failing lookup. For example, a missing
    // iv_corporate leaves id at R.id.iv_corporate after btn_next through iv_back have passed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
