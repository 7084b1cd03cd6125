/*
 * Binds the search_source_activity layout, exposing a search field, a list view, a nested
 * no-result ConstraintLayout and several TextViews under a ConstraintLayout root. inflate builds
 * the tree, and bind looks up ten children by id in a fixed order. The holder is built only when
 * all ten are present; otherwise bind throws with the first missing id. The root is held twice, as
 * the private rootView behind getRoot and as the public rootLayout, and both are the same object.
 */
package com.alberio.sdwanvpn.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.ui.view.SkinEditText;

public final class SearchSourceActivityBinding implements ViewBinding {
  /**
   * Private; getRoot returns it as a ConstraintLayout.
   */
  @androidx.annotation.NonNull private final ConstraintLayout rootView;

  /**
   * A nested ConstraintLayout found by id constraint_no_result, distinct from the root and from
   * rootLayout.
   */
  @androidx.annotation.NonNull public final ConstraintLayout constraintNoResult;

  @androidx.annotation.NonNull public final SkinEditText etSearch;

  @androidx.annotation.NonNull public final ImageView ivEmptySource;

  @androidx.annotation.NonNull public final LinearLayout llSearch;

  @androidx.annotation.NonNull public final ListView lvSearchSource;

  /**
   * The same object as rootView. It is taken by cast rather than by lookup, so no layout id can be
   * missing for it.
   */
  @androidx.annotation.NonNull public final ConstraintLayout rootLayout;

  @androidx.annotation.NonNull public final TextView tvCancel;

  @androidx.annotation.NonNull public final TextView tvMatchesResources;

  @androidx.annotation.NonNull public final TextView tvNotFound;

  @androidx.annotation.NonNull public final TextView tvSearch;

  /**
   * A plain View, so any widget carrying id view_divider1 passes the lookup.
   */
  @androidx.annotation.NonNull public final View viewDivider1;

  /**
   * Private: only bind creates instances, after each argument has been found. Argument order must
   * match the field assignments below, because several parameters share a type and a swap would
   * still compile.
   */
  private SearchSourceActivityBinding(@androidx.annotation.NonNull ConstraintLayout rootView,
      @androidx.annotation.NonNull ConstraintLayout constraintNoResult,
      @androidx.annotation.NonNull SkinEditText etSearch, @androidx.annotation.NonNull ImageView ivEmptySource,
      @androidx.annotation.NonNull LinearLayout llSearch, @androidx.annotation.NonNull ListView lvSearchSource,
      @androidx.annotation.NonNull ConstraintLayout rootLayout, @androidx.annotation.NonNull TextView tvCancel,
      @androidx.annotation.NonNull TextView tvMatchesResources,
      @androidx.annotation.NonNull TextView tvNotFound, @androidx.annotation.NonNull TextView tvSearch,
      @androidx.annotation.NonNull View viewDivider1) {
    this.rootView = rootView;
    this.constraintNoResult = constraintNoResult;
    this.etSearch = etSearch;
    this.ivEmptySource = ivEmptySource;
    this.llSearch = llSearch;
    this.lvSearchSource = lvSearchSource;
    this.rootLayout = rootLayout;
    this.tvCancel = tvCancel;
    this.tvMatchesResources = tvMatchesResources;
    this.tvNotFound = tvNotFound;
    this.tvSearch = tvSearch;
    this.viewDivider1 = viewDivider1;
  }

  @Override
  @androidx.annotation.NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static SearchSourceActivityBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static SearchSourceActivityBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent for layout params but does not attach, so root is always the
    // layout's own top element, as bind expects. With attachToParent true, parent must be
    // non-null.
    View root = inflater.inflate(R.layout.search_source_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static SearchSourceActivityBinding bind(@androidx.annotation.NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // With both tv_cancel and tv_search missing, the message names tv_cancel, since the lookups
    // run in this order.
    missingId: {
      id = R.id.constraint_no_result;
      ConstraintLayout constraintNoResult = rootView.findViewById(id);
      if (constraintNoResult == null) {
        break missingId;
      }

      id = R.id.et_search;
      SkinEditText etSearch = rootView.findViewById(id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.iv_empty_source;
      ImageView ivEmptySource = rootView.findViewById(id);
      if (ivEmptySource == null) {
        break missingId;
      }

      id = R.id.ll_search;
      LinearLayout llSearch = rootView.findViewById(id);
      if (llSearch == null) {
        break missingId;
      }

      // findViewById searches rootView and all its descendants, so these ids only need to be
      // somewhere inside the tree, not direct children.
      id = R.id.lv_search_source;
      ListView lvSearchSource = rootView.findViewById(id);
      if (lvSearchSource == null) {
        break missingId;
      }

      // Sits between lookups but sets no id, so it can never trigger the break. A root of another
      // type throws ClassCastException here, before the remaining lookups run.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.tv_cancel;
      TextView tvCancel = rootView.findViewById(id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_matches_resources;
      TextView tvMatchesResources = rootView.findViewById(id);
      if (tvMatchesResources == null) {
        break missingId;
      }

      id = R.id.tv_not_found;
      TextView tvNotFound = rootView.findViewById(id);
      if (tvNotFound == null) {
        break missingId;
      }

      id = R.id.tv_search;
      TextView tvSearch = rootView.findViewById(id);
      if (tvSearch == null) {
        break missingId;
      }

      id = R.id.view_divider1;
      View viewDivider1 = rootView.findViewById(id);
      if (viewDivider1 == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeed. rootView and rootLayout are passed as the same
      // instance.
      return new SearchSourceActivityBinding((ConstraintLayout) rootView, constraintNoResult,
          etSearch, ivEmptySource, llSearch, lvSearchSource, rootLayout, tvCancel,
          tvMatchesResources, tvNotFound, tvSearch, viewDivider1);
    }
    // Names the missing view by its full resource name rather than by its numeric id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
