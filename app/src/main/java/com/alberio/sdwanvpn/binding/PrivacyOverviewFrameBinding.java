/*
 * Binds the privacy_overview_frame layout: a card holding a scrollable column of skinned text
 * sections, a title, an agree button and a disagree text. It is used both on its own through
 * inflate and as the nested binding that ActivityPrivacyOverviewBinding.bind builds for its
 * included frame. bind looks each child up by ID and returns an immutable holder, and inflate only
 * creates the tree before delegating to bind. Either way, the frame's root view must be a
 * ConstraintLayout.
 */
package com.alberio.sdwanvpn.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.ui.view.SkinButton;
import com.alberio.sdwanvpn.ui.view.SkinTextView;

public final class PrivacyOverviewFrameBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SkinButton btnAgree;

  /**
   * Found by R.id.cv, not by an ID derived from the field name.
   */
  @NonNull
  public final CardView cardView;

  /**
   * The root view itself, cast to ConstraintLayout; it is the same object that getRoot() returns.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ScrollView svContent;

  @NonNull
  public final SkinTextView tvContent1;

  @NonNull
  public final SkinTextView tvContent2;

  @NonNull
  public final SkinTextView tvContentCollectedPersonalInfo;

  @NonNull
  public final SkinTextView tvContentRequestedPermission;

  @NonNull
  public final SkinTextView tvContentThirdPartiesInfo;

  @NonNull
  public final TextView tvDisagree;

  @NonNull
  public final TextView tvTitle;

  private PrivacyOverviewFrameBinding(@NonNull ConstraintLayout rootView,
      @NonNull SkinButton btnAgree, @NonNull CardView cardView,
      @NonNull ConstraintLayout container, @NonNull ScrollView svContent,
      @NonNull SkinTextView tvContent1, @NonNull SkinTextView tvContent2,
      @NonNull SkinTextView tvContentCollectedPersonalInfo,
      @NonNull SkinTextView tvContentRequestedPermission,
      @NonNull SkinTextView tvContentThirdPartiesInfo, @NonNull TextView tvDisagree,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnAgree = btnAgree;
    this.cardView = cardView;
    this.container = container;
    this.svContent = svContent;
    this.tvContent1 = tvContent1;
    this.tvContent2 = tvContent2;
    this.tvContentCollectedPersonalInfo = tvContentCollectedPersonalInfo;
    this.tvContentRequestedPermission = tvContentRequestedPermission;
    this.tvContentThirdPartiesInfo = tvContentThirdPartiesInfo;
    this.tvDisagree = tvDisagree;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrivacyOverviewFrameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrivacyOverviewFrameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attach false so the parent only provides layout params. A requested
    // attach is done below and needs a non-null parent, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.privacy_overview_frame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrivacyOverviewFrameBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.btn_agree;
      // The generic findViewById casts to the declared type, so a view with this ID that is not a
      // SkinButton throws ClassCastException instead of reaching the null check.
      SkinButton btnAgree = rootView.findViewById(id);
      if (btnAgree == null) {
        break missingId;
      }

      id = R.id.cv;
      CardView cardView = rootView.findViewById(id);
      if (cardView == null) {
        break missingId;
      }

      // The cast happens after btn_agree and cv are found. A root of another type therefore fails
      // with ClassCastException at this point, and the later IDs are never checked.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.sv_content;
      ScrollView svContent = rootView.findViewById(id);
      if (svContent == null) {
        break missingId;
      }

      id = R.id.tv_content_1;
      SkinTextView tvContent1 = rootView.findViewById(id);
      if (tvContent1 == null) {
        break missingId;
      }

      id = R.id.tv_content_2;
      SkinTextView tvContent2 = rootView.findViewById(id);
      if (tvContent2 == null) {
        break missingId;
      }

      id = R.id.tv_content_collected_personal_info;
      SkinTextView tvContentCollectedPersonalInfo = rootView.findViewById(id);
      if (tvContentCollectedPersonalInfo == null) {
        break missingId;
      }

      id = R.id.tv_content_requested_permission;
      SkinTextView tvContentRequestedPermission = rootView.findViewById(id);
      if (tvContentRequestedPermission == null) {
        break missingId;
      }

      id = R.id.tv_content_third_parties_info;
      SkinTextView tvContentThirdPartiesInfo = rootView.findViewById(id);
      if (tvContentThirdPartiesInfo == null) {
        break missingId;
      }

      id = R.id.tv_disagree;
      TextView tvDisagree = rootView.findViewById(id);
      if (tvDisagree == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast again for rootView; it is the same instance as container.
      return new PrivacyOverviewFrameBinding((ConstraintLayout) rootView, btnAgree, cardView,
          container, svContent, tvContent1, tvContent2, tvContentCollectedPersonalInfo,
          tvContentRequestedPermission, tvContentThirdPartiesInfo, tvDisagree, tvTitle);
    }
    // When this runs inside ActivityPrivacyOverviewBinding.bind, the exception propagates out of
    // that call, and the message names this frame's ID. For example, a missing tv_title ends in
    // id/tv_title, not privacy_overview.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
