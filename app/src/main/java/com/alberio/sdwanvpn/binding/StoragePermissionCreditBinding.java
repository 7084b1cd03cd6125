/*
 * Binds the dialog_storage_permission_for_credit layout the same way StoragePermissionBinding
 * binds its dialog: a ConstraintLayout root plus iv_point and tv_desc. inflate passes the parent
 * for layout params only and adds the root itself when asked. bind then resolves both ids in order
 * and builds the instance.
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

/** @noinspection ALL*/
public final class StoragePermissionCreditBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivPoint;

  @NonNull
  public final TextView tvDesc;

  private StoragePermissionCreditBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivPoint, @NonNull TextView tvDesc) {
    this.rootView = rootView;
    this.ivPoint = ivPoint;
    this.tvDesc = tvDesc;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoragePermissionCreditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoragePermissionCreditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attach is false, the inflater hands back the new root. attachToParent true therefore
    // relies on a non-null parent for addView.
    View root = inflater.inflate(R.layout.dialog_storage_permission_for_credit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoragePermissionCreditBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.iv_point;
      ImageView ivPoint = rootView.findViewById(id);
      if (ivPoint == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = rootView.findViewById(id);
      if (tvDesc == null) {
        break missingId;
      }

      // Both children exist by now; only a ClassCastException from a root that is not a
      // ConstraintLayout can still stop construction.
      return new StoragePermissionCreditBinding((ConstraintLayout) rootView, ivPoint, tvDesc);
    }
    // A missing tv_desc leaves id at R.id.tv_desc, so getResourceName reports that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
