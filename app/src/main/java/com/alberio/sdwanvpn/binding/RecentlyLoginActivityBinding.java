/*
 * Binds the recently_login_activity layout: a title bar with back and refresh controls, a list of
 * login records, and a no-data panel with an image and text, plus an included connecting frame.
 * inflate creates the tree and hands it to bind. bind resolves the children by ID in the order
 * written, nests a ConnectingFrameBinding, and builds the immutable holder. The root must be a
 * ConstraintLayout for the final cast to succeed.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.alberio.sdwanvpn.R;

public final class RecentlyLoginActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Created by ConnectingFrameBinding.bind from the view with ID connecting.
   */
  @NonNull
  public final ConnectingFrameBinding connecting;

  @NonNull
  public final ConstraintLayout constraintNoData;

  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivNone;

  @NonNull
  public final RecyclerView lvLoginRecord;

  /**
   * Taken from the view with ID title, so the layout must give that ID to a ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout titleLayout;

  @NonNull
  public final TextView tvNoData;

  @NonNull
  public final TextView tvRefresh;

  @NonNull
  public final View viewDivider1;

  private RecentlyLoginActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConnectingFrameBinding connecting, @NonNull ConstraintLayout constraintNoData,
      @NonNull Guideline guideline1, @NonNull ImageView ivBack, @NonNull ImageView ivNone,
      @NonNull RecyclerView lvLoginRecord, @NonNull ConstraintLayout titleLayout,
      @NonNull TextView tvNoData, @NonNull TextView tvRefresh, @NonNull View viewDivider1) {
    this.rootView = rootView;
    this.connecting = connecting;
    this.constraintNoData = constraintNoData;
    this.guideline1 = guideline1;
    this.ivBack = ivBack;
    this.ivNone = ivNone;
    this.lvLoginRecord = lvLoginRecord;
    this.titleLayout = titleLayout;
    this.tvNoData = tvNoData;
    this.tvRefresh = tvRefresh;
    this.viewDivider1 = viewDivider1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecentlyLoginActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecentlyLoginActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes attach false; the parent only supplies layout params. A true
    // attachToParent with a null parent throws NullPointerException in addView below.
    View root = inflater.inflate(R.layout.recently_login_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecentlyLoginActivityBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.connecting;
      View connecting = rootView.findViewById(id);
      if (connecting == null) {
        break missingId;
      }
      // The nested binding is built before constraint_no_data is checked, so a view missing inside
      // the included frame is reported before any outer ID that follows.
      ConnectingFrameBinding binding_connecting = ConnectingFrameBinding.bind(connecting);

      id = R.id.constraint_no_data;
      ConstraintLayout constraintNoData = rootView.findViewById(id);
      if (constraintNoData == null) {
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

      id = R.id.iv_none;
      ImageView ivNone = rootView.findViewById(id);
      if (ivNone == null) {
        break missingId;
      }

      id = R.id.lv_login_record;
      // The view with this ID must be a RecyclerView. Otherwise the generic findViewById cast
      // throws ClassCastException rather than a missing-view exception.
      RecyclerView lvLoginRecord = rootView.findViewById(id);
      if (lvLoginRecord == null) {
        break missingId;
      }

      id = R.id.title;
      // A ConstraintLayout is required here, so a title view of another type fails the cast before
      // the null check runs.
      ConstraintLayout titleLayout = rootView.findViewById(id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.tv_no_data;
      TextView tvNoData = rootView.findViewById(id);
      if (tvNoData == null) {
        break missingId;
      }

      id = R.id.tv_refresh;
      TextView tvRefresh = rootView.findViewById(id);
      if (tvRefresh == null) {
        break missingId;
      }

      id = R.id.view_divider1;
      View viewDivider1 = rootView.findViewById(id);
      if (viewDivider1 == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeed. The root cast is the only step left that can
      // fail, throwing ClassCastException if the root is not a ConstraintLayout.
      return new RecentlyLoginActivityBinding((ConstraintLayout) rootView, binding_connecting,
          constraintNoData, guideline1, ivBack, ivNone, lvLoginRecord, titleLayout, tvNoData,
          tvRefresh, viewDivider1);
    }
    // id holds the failing ID. For example, a missing view_divider1 produces a message ending in
    // id/view_divider1.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
