/*
 * Holds typed references to every view of the option_feedback_activity layout, so callers avoid
 * repeated findViewById lookups. inflate creates the layout and hands its root to bind. bind looks
 * up each child by ID in a fixed order and stops at the first one that is missing. On success it
 * builds the binding through the private constructor, so every public field is non-null. The
 * connecting child is wrapped in its own ConnectingFrameBinding rather than kept as a plain view.
 */
package com.alberio.sdwanvpn.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.ui.view.SkinEditText;
import com.alberio.sdwanvpn.ui.view.SkinTextView;

public final class OptionFeedbackBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; kept private so callers reach it only
   * through the ViewBinding interface.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Nested binding built from the view with ID connecting, giving access to that included frame's
   * own children.
   */
  @NonNull
  public final ConnectingFrameBinding connecting;

  @NonNull
  public final ConstraintLayout constraintError;

  @NonNull
  public final ConstraintLayout constraintPic;

  @NonNull
  public final ConstraintLayout constraintSelectTime;

  @NonNull
  public final ConstraintLayout constraintSuggest;

  @NonNull
  public final SkinEditText etDes;

  @NonNull
  public final ImageView ivArrowRight;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivError;

  @NonNull
  public final ImageView ivPic1;

  @NonNull
  public final ImageView ivPic2;

  @NonNull
  public final ImageView ivPic3;

  @NonNull
  public final ImageView ivPic4;

  @NonNull
  public final ImageView ivSuggest;

  @NonNull
  public final LinearLayout llDelete;

  /**
   * Looked up under the ID title, not a constraint_ ID like the other ConstraintLayout fields.
   */
  @NonNull
  public final ConstraintLayout constraintTitle;

  @NonNull
  public final SkinTextView tvConfirm;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView tvDes;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final TextView tvLog;

  @NonNull
  public final TextView tvLogIntroduction;

  @NonNull
  public final TextView tvPic;

  @NonNull
  public final TextView tvPicCount;

  @NonNull
  public final TextView tvSuggestion;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final SkinTextView tvWordCount;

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

  /**
   * Only bind calls this, after every lookup has succeeded; it just stores each reference, so the
   * field values are fixed for the binding's lifetime.
   */
  private OptionFeedbackBinding(@NonNull ScrollView rootView,
      @NonNull ConnectingFrameBinding connecting, @NonNull ConstraintLayout constraintError,
      @NonNull ConstraintLayout constraintPic, @NonNull ConstraintLayout constraintSelectTime,
      @NonNull ConstraintLayout constraintSuggest, @NonNull SkinEditText etDes,
      @NonNull ImageView ivArrowRight, @NonNull ImageView ivBack, @NonNull ImageView ivError,
      @NonNull ImageView ivPic1, @NonNull ImageView ivPic2, @NonNull ImageView ivPic3,
      @NonNull ImageView ivPic4, @NonNull ImageView ivSuggest, @NonNull LinearLayout llDelete,
      @NonNull ConstraintLayout constraintTitle, @NonNull SkinTextView tvConfirm,
      @NonNull TextView tvDelete, @NonNull TextView tvDes, @NonNull TextView tvError,
      @NonNull TextView tvLog, @NonNull TextView tvLogIntroduction, @NonNull TextView tvPic,
      @NonNull TextView tvPicCount, @NonNull TextView tvSuggestion, @NonNull TextView tvTime,
      @NonNull SkinTextView tvWordCount, @NonNull View viewDivider1, @NonNull View viewDivider2,
      @NonNull View viewDivider3, @NonNull View viewDivider4, @NonNull View viewDivider5,
      @NonNull View viewDivider6) {
    this.rootView = rootView;
    this.connecting = connecting;
    this.constraintError = constraintError;
    this.constraintPic = constraintPic;
    this.constraintSelectTime = constraintSelectTime;
    this.constraintSuggest = constraintSuggest;
    this.etDes = etDes;
    this.ivArrowRight = ivArrowRight;
    this.ivBack = ivBack;
    this.ivError = ivError;
    this.ivPic1 = ivPic1;
    this.ivPic2 = ivPic2;
    this.ivPic3 = ivPic3;
    this.ivPic4 = ivPic4;
    this.ivSuggest = ivSuggest;
    this.llDelete = llDelete;
    this.constraintTitle = constraintTitle;
    this.tvConfirm = tvConfirm;
    this.tvDelete = tvDelete;
    this.tvDes = tvDes;
    this.tvError = tvError;
    this.tvLog = tvLog;
    this.tvLogIntroduction = tvLogIntroduction;
    this.tvPic = tvPic;
    this.tvPicCount = tvPicCount;
    this.tvSuggestion = tvSuggestion;
    this.tvTime = tvTime;
    this.tvWordCount = tvWordCount;
    this.viewDivider1 = viewDivider1;
    this.viewDivider2 = viewDivider2;
    this.viewDivider3 = viewDivider3;
    this.viewDivider4 = viewDivider4;
    this.viewDivider5 = viewDivider5;
    this.viewDivider6 = viewDivider6;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static OptionFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    // Single-argument form: inflates with no parent and no attachment, so the caller must add the
    // returned root to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OptionFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false, even when attaching: LayoutInflater returns the
    // parent instead of the layout root when asked to attach, and bind needs the layout root. The
    // parent is still passed so the root's layout parameters are generated from it.
    View root = inflater.inflate(R.layout.option_feedback_activity, parent, false);
    // Attaching is done by hand afterwards, which needs a non-null parent whenever attachToParent
    // is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OptionFeedbackBinding bind(@NonNull View rootView) {
    // Holds the ID of the view currently being looked up; when a lookup fails, the break leaves it
    // at that ID so the code after the block can report exactly which view is absent.
    int id;
    // Labeled block: any missing view breaks out of it and falls through to the exception below;
    // only a full pass reaches the return inside it.
    missingId: {
      View connecting;
      id = R.id.connecting;
      connecting = rootView.findViewById(id);
      if (connecting == null) {
        break missingId;
      }
      // Any exception thrown by ConnectingFrameBinding.bind propagates from here, before the
      // remaining lookups run.
      ConnectingFrameBinding binding_connecting = ConnectingFrameBinding.bind(connecting);

      id = R.id.constraint_error;
      // findViewById searches rootView and its descendants and returns null when nothing has the
      // ID. The assignment casts the generic result, so a view of another class under this ID
      // fails with ClassCastException rather than taking the missing-view path.
      ConstraintLayout constraintError = rootView.findViewById(id);
      if (constraintError == null) {
        break missingId;
      }

      id = R.id.constraint_pic;
      ConstraintLayout constraintPic = rootView.findViewById(id);
      if (constraintPic == null) {
        break missingId;
      }

      id = R.id.constraint_select_time;
      ConstraintLayout constraintSelectTime = rootView.findViewById(id);
      if (constraintSelectTime == null) {
        break missingId;
      }

      id = R.id.constraint_suggest;
      ConstraintLayout constraintSuggest = rootView.findViewById(id);
      if (constraintSuggest == null) {
        break missingId;
      }

      id = R.id.et_des;
      SkinEditText etDes = rootView.findViewById(id);
      if (etDes == null) {
        break missingId;
      }

      id = R.id.iv_arrow_right;
      ImageView ivArrowRight = rootView.findViewById(id);
      if (ivArrowRight == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_error;
      ImageView ivError = rootView.findViewById(id);
      if (ivError == null) {
        break missingId;
      }

      id = R.id.iv_pic1;
      ImageView ivPic1 = rootView.findViewById(id);
      if (ivPic1 == null) {
        break missingId;
      }

      id = R.id.iv_pic2;
      ImageView ivPic2 = rootView.findViewById(id);
      if (ivPic2 == null) {
        break missingId;
      }

      id = R.id.iv_pic3;
      ImageView ivPic3 = rootView.findViewById(id);
      if (ivPic3 == null) {
        break missingId;
      }

      id = R.id.iv_pic4;
      ImageView ivPic4 = rootView.findViewById(id);
      if (ivPic4 == null) {
        break missingId;
      }

      id = R.id.iv_suggest;
      ImageView ivSuggest = rootView.findViewById(id);
      if (ivSuggest == null) {
        break missingId;
      }

      id = R.id.ll_delete;
      LinearLayout llDelete = rootView.findViewById(id);
      if (llDelete == null) {
        break missingId;
      }

      id = R.id.title;
      ConstraintLayout constraintTitle = rootView.findViewById(id);
      if (constraintTitle == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      SkinTextView tvConfirm = rootView.findViewById(id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_delete;
      TextView tvDelete = rootView.findViewById(id);
      if (tvDelete == null) {
        break missingId;
      }

      id = R.id.tv_des;
      TextView tvDes = rootView.findViewById(id);
      if (tvDes == null) {
        break missingId;
      }

      id = R.id.tv_error;
      TextView tvError = rootView.findViewById(id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.tv_log;
      TextView tvLog = rootView.findViewById(id);
      if (tvLog == null) {
        break missingId;
      }

      id = R.id.tv_log_introduction;
      TextView tvLogIntroduction = rootView.findViewById(id);
      if (tvLogIntroduction == null) {
        break missingId;
      }

      id = R.id.tv_pic;
      TextView tvPic = rootView.findViewById(id);
      if (tvPic == null) {
        break missingId;
      }

      id = R.id.tv_pic_count;
      TextView tvPicCount = rootView.findViewById(id);
      if (tvPicCount == null) {
        break missingId;
      }

      id = R.id.tv_suggestion;
      TextView tvSuggestion = rootView.findViewById(id);
      if (tvSuggestion == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = rootView.findViewById(id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_word_count;
      SkinTextView tvWordCount = rootView.findViewById(id);
      if (tvWordCount == null) {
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

      // Reached only when every lookup above returned non-null; the cast requires the layout root
      // to be a ScrollView, matching getRoot's return type.
      return new OptionFeedbackBinding((ScrollView) rootView, binding_connecting, constraintError,
          constraintPic, constraintSelectTime, constraintSuggest, etDes, ivArrowRight, ivBack,
          ivError, ivPic1, ivPic2, ivPic3, ivPic4, ivSuggest, llDelete, constraintTitle, tvConfirm,
          tvDelete, tvDes, tvError, tvLog, tvLogIntroduction, tvPic, tvPicCount, tvSuggestion,
          tvTime, tvWordCount, viewDivider1, viewDivider2, viewDivider3, viewDivider4, viewDivider5,
          viewDivider6);
    }
    // getResourceName turns the failing ID into its full resource name (package, type and entry),
    // so the message names the view rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so callers catching other exception types will not intercept
    // a layout that lacks one of these views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
