/*
 * Binds the item_pic_folder layout to its ConstraintLayout root and three required children:
 * ivFirstPic, tvFolderName and tvPicCount. Inflation goes through either inflate overload, which
 * inflates without attaching, adds the root to the parent only on request, and hands it to bind.
 * bind looks up the IDs in that order and stops at the first missing one.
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

public final class PicFolderItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivFirstPic;

  @NonNull
  public final TextView tvFolderName;

  @NonNull
  public final TextView tvPicCount;

  private PicFolderItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivFirstPic,
      @NonNull TextView tvFolderName, @NonNull TextView tvPicCount) {
    this.rootView = rootView;
    this.ivFirstPic = ivFirstPic;
    this.tvFolderName = tvFolderName;
    this.tvPicCount = tvPicCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PicFolderItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent: the root is left detached, with no layout parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PicFolderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns this layout's root for bind. A true attachToParent
    // with a null parent fails at addView with NullPointerException.
    View root = inflater.inflate(R.layout.item_pic_folder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PicFolderItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.iv_first_pic;
      ImageView ivFirstPic = (ImageView) rootView.findViewById(id);
      if (ivFirstPic == null) {
        break missingId;
      }

      id = R.id.tv_folder_name;
      TextView tvFolderName = (TextView) rootView.findViewById(id);
      if (tvFolderName == null) {
        break missingId;
      }

      id = R.id.tv_pic_count;
      TextView tvPicCount = (TextView) rootView.findViewById(id);
      if (tvPicCount == null) {
        break missingId;
      }

      // All three lookups succeeded. The root itself is cast to ConstraintLayout without a check.
      return new PicFolderItemBinding((ConstraintLayout) rootView, ivFirstPic, tvFolderName,
          tvPicCount);
    }
    // For example, if tv_folder_name is absent, id still equals R.id.tv_folder_name and the
    // message ends in id/tv_folder_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
