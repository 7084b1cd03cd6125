/*
 * Wraps the inflated activity_privacy_overview layout, holding its two text views and a nested
 * binding for the embedded privacy frame. inflate builds the view tree and hands it to bind, which
 * resolves each child by ID and returns an immutable holder; bind can also be called alone on a
 * tree inflated elsewhere.
 */
package com.alberio.sdwanvpn.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.alberio.sdwanvpn.R;

public final class ActivityPrivacyOverviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Built by PrivacyOverviewFrameBinding.bind on the view with ID privacy_overview, which casts
   * that view to ConstraintLayout, so the included root must be one.
   */
  @NonNull
  public final PrivacyOverviewFrameBinding privacyOverview;

  @NonNull
  public final TextView tvCompany;

  @NonNull
  public final TextView tvCopyright;

  private ActivityPrivacyOverviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull PrivacyOverviewFrameBinding privacyOverview, @NonNull TextView tvCompany,
      @NonNull TextView tvCopyright) {
    this.rootView = rootView;
    this.privacyOverview = privacyOverview;
    this.tvCompany = tvCompany;
    this.tvCopyright = tvCopyright;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrivacyOverviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrivacyOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false, so it only supplies layout params. Attaching
    // happens below, and a true attachToParent with a null parent makes addView throw
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_privacy_overview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrivacyOverviewBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.privacy_overview;
      View privacyOverview = rootView.findViewById(id);
      if (privacyOverview == null) {
        break missingId;
      }
      // The nested bind runs before tv_company is checked, so a view missing inside the frame is
      // reported first, with the frame's inner ID.
      PrivacyOverviewFrameBinding binding_privacyOverview = PrivacyOverviewFrameBinding.bind(privacyOverview);

      id = R.id.tv_company;
      TextView tvCompany = rootView.findViewById(id);
      if (tvCompany == null) {
        break missingId;
      }

      id = R.id.tv_copyright;
      TextView tvCopyright = rootView.findViewById(id);
      if (tvCopyright == null) {
        break missingId;
      }

      return new ActivityPrivacyOverviewBinding((ConstraintLayout) rootView,
          binding_privacyOverview, tvCompany, tvCopyright);
    }
    // id still holds the ID that failed. For example, a missing tv_copyright gives a message
    // ending in id/tv_copyright.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
