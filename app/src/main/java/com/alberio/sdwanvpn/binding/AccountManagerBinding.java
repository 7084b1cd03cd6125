/*
 * Holds direct references to the views of the account management screen so callers can reach them
 * without repeated lookups. The entry points are inflate and bind. inflate builds the layout's
 * view tree and hands its root to bind, which resolves each required view by id and stops at the
 * first one that is missing. The private constructor only stores what bind found, so every public
 * field is set once and stays non-null for the life of the instance. The fields are final, so one
 * binding always describes exactly one inflated tree.
 */
package com.alberio.sdwanvpn.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.alberio.sdwanvpn.R;

public final class AccountManagerBinding implements ViewBinding {
  /**
   * Root of the bound tree: the object bind received, cast to ConstraintLayout. Code outside
   * reaches it only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field below holds the view bind found under the id with the matching name, for
   * example constraintAccount for R.id.constraint_account or tvLoginRecode for
   * R.id.tv_login_recode. The fields are assigned only in the constructor.
   */
  @NonNull
  public final ConstraintLayout constraintAccount;

  @NonNull
  public final ConstraintLayout constraintChangePass;

  @NonNull
  public final ConstraintLayout constraintEmail;

  @NonNull
  public final ConstraintLayout constraintLoginRecord;

  @NonNull
  public final ConstraintLayout constraintPhone;

  @NonNull
  public final ConstraintLayout constraintTrustDevices;

  @NonNull
  public final ImageView ivArrowRight;

  @NonNull
  public final ImageView ivArrowRightEmail;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivDevicesArrow;

  @NonNull
  public final ImageView ivRecordArrow;

  /**
   * Both progress bars are looked up like any other view, and the binding never touches their
   * visibility. Whether they show is whatever the layout declares until a caller changes it.
   */
  @NonNull
  public final ProgressBar progressBarDevice;

  @NonNull
  public final ProgressBar progressBarRecord;

  /**
   * title is a ConstraintLayout found under R.id.title, not a text view. The power saving binding
   * looks up the same id name, but each binding searches only its own root.
   */
  @NonNull
  public final ConstraintLayout title;

  @NonNull
  public final TextView tvAccountHint;

  @NonNull
  public final TextView tvChangePass;

  @NonNull
  public final TextView tvDevicesCount;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvEmailLabel;

  @NonNull
  public final TextView tvLoginCount;

  @NonNull
  public final TextView tvLoginRecode;

  @NonNull
  public final TextView tvPhone;

  @NonNull
  public final TextView tvTrustDevices;

  @NonNull
  public final TextView tvUsername;

  /**
   * The seven dividers are bound as plain View, yet each is still required: a missing divider
   * makes bind fail just like a missing text field.
   */
  @NonNull
  public final View viewDivider1;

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

  /**
   * Only bind calls this, after every lookup has succeeded, so no argument is null here. The
   * argument order must match the call in bind exactly: many parameters share a type, so a swapped
   * pair would still compile and silently bind the wrong views.
   */
  private AccountManagerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintAccount, @NonNull ConstraintLayout constraintChangePass,
      @NonNull ConstraintLayout constraintEmail, @NonNull ConstraintLayout constraintLoginRecord,
      @NonNull ConstraintLayout constraintPhone,
      @NonNull ConstraintLayout constraintTrustDevices, @NonNull ImageView ivArrowRight,
      @NonNull ImageView ivArrowRightEmail, @NonNull ImageView ivBack,
      @NonNull ImageView ivDevicesArrow, @NonNull ImageView ivRecordArrow,
      @NonNull ProgressBar progressBarDevice, @NonNull ProgressBar progressBarRecord,
      @NonNull ConstraintLayout title, @NonNull TextView tvAccountHint,
      @NonNull TextView tvChangePass, @NonNull TextView tvDevicesCount, @NonNull TextView tvEmail,
      @NonNull TextView tvEmailLabel, @NonNull TextView tvLoginCount,
      @NonNull TextView tvLoginRecode, @NonNull TextView tvPhone,
      @NonNull TextView tvTrustDevices, @NonNull TextView tvUsername, @NonNull View viewDivider1,
      @NonNull View viewDivider2, @NonNull View viewDivider3, @NonNull View viewDivider4,
      @NonNull View viewDivider5, @NonNull View viewDivider6, @NonNull View viewDivider7) {
    // These are plain stores. No view is configured here, so text, listeners and visibility are
    // left to whoever holds the binding.
    this.rootView = rootView;
    this.constraintAccount = constraintAccount;
    this.constraintChangePass = constraintChangePass;
    this.constraintEmail = constraintEmail;
    this.constraintLoginRecord = constraintLoginRecord;
    this.constraintPhone = constraintPhone;
    this.constraintTrustDevices = constraintTrustDevices;
    this.ivArrowRight = ivArrowRight;
    this.ivArrowRightEmail = ivArrowRightEmail;
    this.ivBack = ivBack;
    this.ivDevicesArrow = ivDevicesArrow;
    this.ivRecordArrow = ivRecordArrow;
    this.progressBarDevice = progressBarDevice;
    this.progressBarRecord = progressBarRecord;
    this.title = title;
    this.tvAccountHint = tvAccountHint;
    this.tvChangePass = tvChangePass;
    this.tvDevicesCount = tvDevicesCount;
    this.tvEmail = tvEmail;
    this.tvEmailLabel = tvEmailLabel;
    this.tvLoginCount = tvLoginCount;
    this.tvLoginRecode = tvLoginRecode;
    this.tvPhone = tvPhone;
    this.tvTrustDevices = tvTrustDevices;
    this.tvUsername = tvUsername;
    this.viewDivider1 = viewDivider1;
    this.viewDivider2 = viewDivider2;
    this.viewDivider3 = viewDivider3;
    this.viewDivider4 = viewDivider4;
    this.viewDivider5 = viewDivider5;
    this.viewDivider6 = viewDivider6;
    this.viewDivider7 = viewDivider7;
  }

  /**
   * Returns the same view that was passed to bind; every child field lives beneath it, so this is
   * the view to display or attach.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No-parent form. The layout is inflated detached, so its root gets no layout params from a
   * parent until something adds it.
   */
  @NonNull
  public static AccountManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and binds it. When attachToParent is true, parent must be non-null,
   * because the root is then added with parent.addView.
   */
  @NonNull
  public static AccountManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. Passing parent still lets it build layout params
    // suited to that parent. Attaching by hand below keeps bind receiving the layout root; an
    // attaching inflate would return the parent instead.
    View root = inflater.inflate(R.layout.account_manager_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves all 31 required views under rootView in a fixed order and returns a binding holding
   * them. It works on any already inflated tree, but rootView must be this layout's
   * ConstraintLayout root.
   */
  @NonNull
  public static AccountManagerBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // findViewById searches rootView and all its descendants, so a view nested anywhere in the
      // layout is found. id is updated before each lookup so that, on failure, it names the view
      // that was absent. If several are missing, only the first in this order is reported,
      // starting with constraint_account.
      id = R.id.constraint_account;
      ConstraintLayout constraintAccount = rootView.findViewById(id);
      if (constraintAccount == null) {
        break missingId;
      }

      id = R.id.constraint_change_pass;
      ConstraintLayout constraintChangePass = rootView.findViewById(id);
      if (constraintChangePass == null) {
        break missingId;
      }

      id = R.id.constraint_email;
      ConstraintLayout constraintEmail = rootView.findViewById(id);
      if (constraintEmail == null) {
        break missingId;
      }

      id = R.id.constraint_login_record;
      ConstraintLayout constraintLoginRecord = rootView.findViewById(id);
      if (constraintLoginRecord == null) {
        break missingId;
      }

      id = R.id.constraint_phone;
      ConstraintLayout constraintPhone = rootView.findViewById(id);
      if (constraintPhone == null) {
        break missingId;
      }

      id = R.id.constraint_trust_devices;
      ConstraintLayout constraintTrustDevices = rootView.findViewById(id);
      if (constraintTrustDevices == null) {
        break missingId;
      }

      id = R.id.iv_arrow_right;
      ImageView ivArrowRight = rootView.findViewById(id);
      if (ivArrowRight == null) {
        break missingId;
      }

      id = R.id.iv_arrow_right_email;
      ImageView ivArrowRightEmail = rootView.findViewById(id);
      if (ivArrowRightEmail == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_devices_arrow;
      ImageView ivDevicesArrow = rootView.findViewById(id);
      if (ivDevicesArrow == null) {
        break missingId;
      }

      id = R.id.iv_record_arrow;
      ImageView ivRecordArrow = rootView.findViewById(id);
      if (ivRecordArrow == null) {
        break missingId;
      }

      id = R.id.progress_bar_device;
      ProgressBar progressBarDevice = rootView.findViewById(id);
      if (progressBarDevice == null) {
        break missingId;
      }

      id = R.id.progress_bar_record;
      ProgressBar progressBarRecord = rootView.findViewById(id);
      if (progressBarRecord == null) {
        break missingId;
      }

      id = R.id.title;
      ConstraintLayout title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_account_hint;
      TextView tvAccountHint = rootView.findViewById(id);
      if (tvAccountHint == null) {
        break missingId;
      }

      id = R.id.tv_change_pass;
      TextView tvChangePass = rootView.findViewById(id);
      if (tvChangePass == null) {
        break missingId;
      }

      id = R.id.tv_devices_count;
      TextView tvDevicesCount = rootView.findViewById(id);
      if (tvDevicesCount == null) {
        break missingId;
      }

      id = R.id.tv_email;
      TextView tvEmail = rootView.findViewById(id);
      if (tvEmail == null) {
        break missingId;
      }

      id = R.id.tv_email_label;
      TextView tvEmailLabel = rootView.findViewById(id);
      if (tvEmailLabel == null) {
        break missingId;
      }

      id = R.id.tv_login_count;
      TextView tvLoginCount = rootView.findViewById(id);
      if (tvLoginCount == null) {
        break missingId;
      }

      id = R.id.tv_login_recode;
      TextView tvLoginRecode = rootView.findViewById(id);
      if (tvLoginRecode == null) {
        break missingId;
      }

      id = R.id.tv_phone;
      TextView tvPhone = rootView.findViewById(id);
      if (tvPhone == null) {
        break missingId;
      }

      id = R.id.tv_trust_devices;
      TextView tvTrustDevices = rootView.findViewById(id);
      if (tvTrustDevices == null) {
        break missingId;
      }

      id = R.id.tv_username;
      TextView tvUsername = rootView.findViewById(id);
      if (tvUsername == null) {
        break missingId;
      }

      id = R.id.view_divider1;
      View viewDivider1 = rootView.findViewById(id);
      if (viewDivider1 == null) {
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

      // Reached only when all 31 lookups found their view. The root is cast last, so a root that
      // is not a ConstraintLayout fails here with ClassCastException rather than with the
      // missing-view message.
      return new AccountManagerBinding((ConstraintLayout) rootView, constraintAccount,
          constraintChangePass, constraintEmail, constraintLoginRecord, constraintPhone,
          constraintTrustDevices, ivArrowRight, ivArrowRightEmail, ivBack, ivDevicesArrow,
          ivRecordArrow, progressBarDevice, progressBarRecord, title, tvAccountHint, tvChangePass,
          tvDevicesCount, tvEmail, tvEmailLabel, tvLoginCount, tvLoginRecode, tvPhone,
          tvTrustDevices, tvUsername, viewDivider1, viewDivider2, viewDivider3, viewDivider4,
          viewDivider5, viewDivider6, viewDivider7);
    }
    // Converts the numeric id into its full resource name in package:type/entry form. The message
    // then reads like com.alberio.sdwanvpn:id/tv_email instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers of bind or inflate never receive a partly
    // bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
