/*
 * Holds typed references to the views of the getback_activity layout, plus a nested binding for
 * its included connecting frame. inflate builds the tree from the layout resource and passes it to
 * bind. bind looks up each child by ID in the order written and constructs the immutable holder.
 * Callers that inflate the layout themselves can call bind directly, but the root must be a
 * ConstraintLayout or the casts in bind throw ClassCastException.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.ui.view.ScrollConstrainLayout;
import com.alberio.sdwanvpn.ui.view.SkinButton;
import com.alberio.sdwanvpn.ui.view.SkinEditText;

public final class GetbackActivityBinding implements ViewBinding {
  /**
   * Exposed only through getRoot(). It is the same object as rootContainer, since both come from
   * casting the view passed to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SkinButton btConfirm;

  /**
   * Nested binding that bind creates from the view with ID connecting, right after that view is
   * found.
   */
  @NonNull
  public final ConnectingFrameBinding connecting;

  /**
   * Typed as ScrollConstrainLayout but found through R.id.constraintLayout. A view with that ID of
   * another type fails the generic findViewById cast with ClassCastException.
   */
  @NonNull
  public final ScrollConstrainLayout constraintLayout;

  @NonNull
  public final SkinEditText etNewPassword;

  @NonNull
  public final SkinEditText etPassword;

  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * The root view itself rather than a looked-up child, so it can never be the cause of a
   * missing-view exception.
   */
  @NonNull
  public final ConstraintLayout rootContainer;

  @NonNull
  public final TextView tvNewPassHint;

  @NonNull
  public final TextView tvPassHint;

  @NonNull
  public final TextView tvPasswordWarn;

  @NonNull
  public final TextView tvResetPassword;

  private GetbackActivityBinding(@NonNull ConstraintLayout rootView, @NonNull SkinButton btConfirm,
      @NonNull ConnectingFrameBinding connecting, @NonNull ScrollConstrainLayout constraintLayout,
      @NonNull SkinEditText etNewPassword, @NonNull SkinEditText etPassword,
      @NonNull Guideline guideline1, @NonNull ImageView ivBack, @NonNull ProgressBar progressBar,
      @NonNull ConstraintLayout rootContainer, @NonNull TextView tvNewPassHint,
      @NonNull TextView tvPassHint, @NonNull TextView tvPasswordWarn,
      @NonNull TextView tvResetPassword) {
    this.rootView = rootView;
    this.btConfirm = btConfirm;
    this.connecting = connecting;
    this.constraintLayout = constraintLayout;
    this.etNewPassword = etNewPassword;
    this.etPassword = etPassword;
    this.guideline1 = guideline1;
    this.ivBack = ivBack;
    this.progressBar = progressBar;
    this.rootContainer = rootContainer;
    this.tvNewPassHint = tvNewPassHint;
    this.tvPassHint = tvPassHint;
    this.tvPasswordWarn = tvPasswordWarn;
    this.tvResetPassword = tvResetPassword;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GetbackActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GetbackActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated without attaching, so the parent only supplies layout params.
    // Attaching, if requested, is done separately below.
    View root = inflater.inflate(R.layout.getback_activity, parent, false);
    if (attachToParent) {
      // attachToParent set to true requires a non-null parent; with null, addView throws
      // NullPointerException before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GetbackActivityBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.bt_confirm;
      SkinButton btConfirm = rootView.findViewById(id);
      if (btConfirm == null) {
        break missingId;
      }

      id = R.id.connecting;
      View connecting = rootView.findViewById(id);
      if (connecting == null) {
        break missingId;
      }
      // Binding the included frame here, before et_new_password and the later IDs are checked,
      // means a view missing inside the frame is reported ahead of any later outer ID.
      ConnectingFrameBinding binding_connecting = ConnectingFrameBinding.bind(connecting);

      id = R.id.constraintLayout;
      ScrollConstrainLayout constraintLayout = rootView.findViewById(id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.et_new_password;
      SkinEditText etNewPassword = rootView.findViewById(id);
      if (etNewPassword == null) {
        break missingId;
      }

      id = R.id.et_password;
      SkinEditText etPassword = rootView.findViewById(id);
      if (etPassword == null) {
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

      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      // No lookup happens and id is not changed, so if a later check fails, id names that later
      // view, never the root.
      ConstraintLayout rootContainer = (ConstraintLayout) rootView;

      id = R.id.tv_new_pass_hint;
      TextView tvNewPassHint = rootView.findViewById(id);
      if (tvNewPassHint == null) {
        break missingId;
      }

      id = R.id.tv_pass_hint;
      TextView tvPassHint = rootView.findViewById(id);
      if (tvPassHint == null) {
        break missingId;
      }

      id = R.id.tv_password_warn;
      TextView tvPasswordWarn = rootView.findViewById(id);
      if (tvPasswordWarn == null) {
        break missingId;
      }

      id = R.id.tv_reset_password;
      TextView tvResetPassword = rootView.findViewById(id);
      if (tvResetPassword == null) {
        break missingId;
      }

      // The root is cast a second time for rootView. Both casts yield the same instance, so
      // getRoot() and rootContainer are interchangeable.
      return new GetbackActivityBinding((ConstraintLayout) rootView, btConfirm, binding_connecting,
          constraintLayout, etNewPassword, etPassword, guideline1, ivBack, progressBar,
          rootContainer, tvNewPassHint, tvPassHint, tvPasswordWarn, tvResetPassword);
    }
    // getResourceName turns the failing ID into its full resource name. For example, a missing
    // tv_pass_hint yields a message ending in id/tv_pass_hint.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
