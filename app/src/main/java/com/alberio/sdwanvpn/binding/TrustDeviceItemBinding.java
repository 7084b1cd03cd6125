/*
 * Gives typed access to the views of one item_trust_device row under a ConstraintLayout root: two
 * images, three text views and a divider. Both inflate overloads lead to bind, which checks six
 * ids in a fixed order and builds the binding only when all six are found. On the first miss it
 * throws and names that id. The fields are final, so a binding stays tied to the row it was made
 * from.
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
public final class TrustDeviceItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivOnline;

  @NonNull
  public final TextView tvCurrentDevice;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvLastUseTime;

  /**
   * A plain View, so any view carrying the view_divider id passes the lookup.
   */
  @NonNull
  public final View viewDivider;

  private TrustDeviceItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivDelete,
      @NonNull ImageView ivOnline, @NonNull TextView tvCurrentDevice,
      @NonNull TextView tvDeviceName, @NonNull TextView tvLastUseTime, @NonNull View viewDivider) {
    this.rootView = rootView;
    this.ivDelete = ivDelete;
    this.ivOnline = ivOnline;
    this.tvCurrentDevice = tvCurrentDevice;
    this.tvDeviceName = tvDeviceName;
    this.tvLastUseTime = tvLastUseTime;
    this.viewDivider = viewDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrustDeviceItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TrustDeviceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false, the inflater returns the row root and the parent only lends layout
    // params. The manual addView then needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_trust_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrustDeviceItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.iv_delete;
      ImageView ivDelete = rootView.findViewById(id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.iv_online;
      ImageView ivOnline = rootView.findViewById(id);
      if (ivOnline == null) {
        break missingId;
      }

      id = R.id.tv_current_device;
      TextView tvCurrentDevice = rootView.findViewById(id);
      if (tvCurrentDevice == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      TextView tvDeviceName = rootView.findViewById(id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tv_last_use_time;
      TextView tvLastUseTime = rootView.findViewById(id);
      if (tvLastUseTime == null) {
        break missingId;
      }

      id = R.id.view_divider;
      View viewDivider = rootView.findViewById(id);
      if (viewDivider == null) {
        break missingId;
      }

      // Reached only when all six lookups have succeeded; a root that is not a ConstraintLayout
      // throws ClassCastException in the cast.
      return new TrustDeviceItemBinding((ConstraintLayout) rootView, ivDelete, ivOnline,
          tvCurrentDevice, tvDeviceName, tvLastUseTime, viewDivider);
    }
    // For example, a missing tv_last_use_time stops after four successful lookups with id at
    // R.id.tv_last_use_time, and view_divider is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
