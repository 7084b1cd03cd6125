/*
 * Binds the setting_language_activity layout to its ConstraintLayout root and ten required
 * children. The two inflate overloads inflate without attaching, attach to the parent only when
 * asked, and pass the root to bind. bind assigns each ID to a shared local before looking it up,
 * so a failed lookup can be reported by resource name. It returns the binding only after all ten
 * views are found. Fields are final and set once in the private constructor.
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

public final class SettingLanguageActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout constraintChinese;

  @NonNull
  public final ConstraintLayout constraintEn;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivChineseChoice;

  @NonNull
  public final ImageView ivEnglishChoice;

  @NonNull
  public final ConstraintLayout title;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final View viewDivider;

  @NonNull
  public final View viewDivider1;

  private SettingLanguageActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintChinese, @NonNull ConstraintLayout constraintEn,
      @NonNull ImageView ivBack, @NonNull ImageView ivChineseChoice,
      @NonNull ImageView ivEnglishChoice, @NonNull ConstraintLayout title,
      @NonNull TextView tvConfirm, @NonNull TextView tvName, @NonNull View viewDivider,
      @NonNull View viewDivider1) {
    this.rootView = rootView;
    this.constraintChinese = constraintChinese;
    this.constraintEn = constraintEn;
    this.ivBack = ivBack;
    this.ivChineseChoice = ivChineseChoice;
    this.ivEnglishChoice = ivEnglishChoice;
    this.title = title;
    this.tvConfirm = tvConfirm;
    this.tvName = tvName;
    this.viewDivider = viewDivider;
    this.viewDivider1 = viewDivider1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingLanguageActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root stays detached and gets no layout parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingLanguageActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root rather than the parent, which bind
    // needs. Attaching happens below, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.setting_language_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingLanguageActivityBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.constraint_chinese;
      // Each cast assumes the layout declares this class for the ID. A view of another class here
      // throws ClassCastException rather than the missing-view NullPointerException.
      ConstraintLayout constraintChinese = (ConstraintLayout) rootView.findViewById(id);
      if (constraintChinese == null) {
        break missingId;
      }

      id = R.id.constraint_en;
      ConstraintLayout constraintEn = (ConstraintLayout) rootView.findViewById(id);
      if (constraintEn == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = (ImageView) rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_chinese_choice;
      ImageView ivChineseChoice = (ImageView) rootView.findViewById(id);
      if (ivChineseChoice == null) {
        break missingId;
      }

      id = R.id.iv_english_choice;
      ImageView ivEnglishChoice = (ImageView) rootView.findViewById(id);
      if (ivEnglishChoice == null) {
        break missingId;
      }

      id = R.id.title;
      ConstraintLayout title = (ConstraintLayout) rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = (TextView) rootView.findViewById(id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = (TextView) rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.view_divider;
      // viewDivider and viewDivider1 are plain Views, so no cast is done and any view class is
      // accepted.
      View viewDivider = rootView.findViewById(id);
      if (viewDivider == null) {
        break missingId;
      }

      id = R.id.view_divider1;
      View viewDivider1 = rootView.findViewById(id);
      if (viewDivider1 == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned non-null. The root is cast to ConstraintLayout
      // unchecked.
      return new SettingLanguageActivityBinding((ConstraintLayout) rootView, constraintChinese,
          constraintEn, ivBack, ivChineseChoice, ivEnglishChoice, title, tvConfirm, tvName,
          viewDivider, viewDivider1);
    }
    // id names the failing lookup. For example, a missing iv_english_choice yields a message
    // ending in id/iv_english_choice.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
