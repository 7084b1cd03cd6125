/*
 * Binds the country_list_activity layout, holding typed references to its title bar, search field,
 * two list views and a letter index view. inflate builds the tree and passes the root to bind.
 * bind finds nine required children by id in a fixed order and throws with the name of the first
 * missing one. Only when all are found is the holder built around the ConstraintLayout root. The
 * references are final, so a holder always matches the single tree it was bound to.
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
import com.alberio.sdwanvpn.ui.view.LetterListView;
import com.alberio.sdwanvpn.ui.view.SkinEditText;

public final class CountryListActivityBinding implements ViewBinding {
  /**
   * Private; getRoot returns it typed as ConstraintLayout.
   */
  @androidx.annotation.NonNull private final ConstraintLayout rootView;

  @androidx.annotation.NonNull public final ConstraintLayout constraintTitle;

  @androidx.annotation.NonNull public final SkinEditText etSearch;

  @androidx.annotation.NonNull public final ImageView ivBack;

  @androidx.annotation.NonNull public final LinearLayout llSearch;

  /**
   * searchCityLv and totalCityLv are separate ListView references bound from the ids
   * search_city_lv and total_city_lv.
   */
  @androidx.annotation.NonNull public final ListView searchCityLv;

  @androidx.annotation.NonNull public final LetterListView totalCityLettersLv;

  @androidx.annotation.NonNull public final ListView totalCityLv;

  @androidx.annotation.NonNull public final TextView tvTitle;

  /**
   * Typed as a plain View, so any widget carrying id view_divider satisfies the lookup.
   */
  @androidx.annotation.NonNull public final View viewDivider;

  /**
   * Private: only bind constructs it, after checking that every argument was found.
   */
  private CountryListActivityBinding(@androidx.annotation.NonNull ConstraintLayout rootView,
      @androidx.annotation.NonNull ConstraintLayout constraintTitle,
      @androidx.annotation.NonNull SkinEditText etSearch, @androidx.annotation.NonNull ImageView ivBack,
      @androidx.annotation.NonNull LinearLayout llSearch, @androidx.annotation.NonNull ListView searchCityLv,
      @androidx.annotation.NonNull LetterListView totalCityLettersLv,
      @androidx.annotation.NonNull ListView totalCityLv, @androidx.annotation.NonNull TextView tvTitle,
      @androidx.annotation.NonNull View viewDivider) {
    this.rootView = rootView;
    this.constraintTitle = constraintTitle;
    this.etSearch = etSearch;
    this.ivBack = ivBack;
    this.llSearch = llSearch;
    this.searchCityLv = searchCityLv;
    this.totalCityLettersLv = totalCityLettersLv;
    this.totalCityLv = totalCityLv;
    this.tvTitle = tvTitle;
    this.viewDivider = viewDivider;
  }

  @Override
  @androidx.annotation.NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static CountryListActivityBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static CountryListActivityBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. The root is attached below only when attachToParent
    // is true, and that case needs a non-null parent.
    View root = inflater.inflate(R.layout.country_list_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static CountryListActivityBinding bind(@androidx.annotation.NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // Checks run in constructor-argument order, so with both et_search and tv_title missing, the
    // exception names et_search because it is looked up first.
    missingId: {
      id = R.id.constraint_title;
      ConstraintLayout constraintTitle = rootView.findViewById(id);
      if (constraintTitle == null) {
        break missingId;
      }

      id = R.id.et_search;
      SkinEditText etSearch = rootView.findViewById(id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ll_search;
      LinearLayout llSearch = rootView.findViewById(id);
      if (llSearch == null) {
        break missingId;
      }

      id = R.id.search_city_lv;
      ListView searchCityLv = rootView.findViewById(id);
      if (searchCityLv == null) {
        break missingId;
      }

      id = R.id.total_city_letters_lv;
      // If the view at total_city_letters_lv is not a LetterListView, the assignment throws
      // ClassCastException rather than breaking out.
      LetterListView totalCityLettersLv = rootView.findViewById(id);
      if (totalCityLettersLv == null) {
        break missingId;
      }

      id = R.id.total_city_lv;
      ListView totalCityLv = rootView.findViewById(id);
      if (totalCityLv == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_divider;
      View viewDivider = rootView.findViewById(id);
      if (viewDivider == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed. The cast requires the layout's top element to
      // be a ConstraintLayout.
      return new CountryListActivityBinding((ConstraintLayout) rootView, constraintTitle, etSearch,
          ivBack, llSearch, searchCityLv, totalCityLettersLv, totalCityLv, tvTitle, viewDivider);
    }
    // Converts the int id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
