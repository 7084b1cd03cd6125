/*
 * Binds the search_list_item_layout row, whose root is a LinearLayout containing a RelativeLayout
 * and two TextViews. bind resolves the three children by id and throws with the first missing id's
 * name. Only when all three are found does it build the holder. getRoot returns the LinearLayout
 * root.
 */
package com.alberio.sdwanvpn.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.alberio.sdwanvpn.R;

public final class SearchListItemBinding implements ViewBinding {
  /**
   * Typed as LinearLayout to match this layout's top element, so getRoot returns a LinearLayout.
   */
  @androidx.annotation.NonNull private final LinearLayout rootView;

  @androidx.annotation.NonNull public final TextView countryNameTv;

  /**
   * Bound from id countrycode_tv, so renaming this field alone leaves the lookup unchanged.
   */
  @androidx.annotation.NonNull public final TextView countryCodeTv;

  @androidx.annotation.NonNull public final RelativeLayout llCountry;

  private SearchListItemBinding(@androidx.annotation.NonNull LinearLayout rootView,
      @androidx.annotation.NonNull TextView countryNameTv, @androidx.annotation.NonNull TextView countryCodeTv,
      @androidx.annotation.NonNull RelativeLayout llCountry) {
    this.rootView = rootView;
    this.countryNameTv = countryNameTv;
    this.countryCodeTv = countryCodeTv;
    this.llCountry = llCountry;
  }

  @Override
  @androidx.annotation.NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static SearchListItemBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static SearchListItemBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only. Attaching happens below when requested, and then parent
    // must be non-null.
    View root = inflater.inflate(R.layout.search_list_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static SearchListItemBinding bind(@androidx.annotation.NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // Lookups run in the order country_name_tv, countrycode_tv, ll_country, and the first null
    // decides the id named in the exception.
    missingId: {
      id = R.id.country_name_tv;
      TextView countryNameTv = rootView.findViewById(id);
      if (countryNameTv == null) {
        break missingId;
      }

      id = R.id.countrycode_tv;
      TextView countryCodeTv = rootView.findViewById(id);
      if (countryCodeTv == null) {
        break missingId;
      }

      id = R.id.ll_country;
      RelativeLayout llCountry = rootView.findViewById(id);
      if (llCountry == null) {
        break missingId;
      }

      // The root cast requires the row's top element to be a LinearLayout, otherwise it throws
      // ClassCastException.
      return new SearchListItemBinding((LinearLayout) rootView, countryNameTv, countryCodeTv,
          llCountry);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
