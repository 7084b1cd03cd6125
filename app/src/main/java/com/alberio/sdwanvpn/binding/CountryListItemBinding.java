/*
 * Holds typed references to the views of the country_list_item_layout resource. A caller either
 * inflates the layout through one of the two inflate methods, which both end in bind, or passes an
 * already inflated root straight to bind. bind finds the four required children by ID and throws a
 * NullPointerException naming the first one that is absent. Otherwise it builds a binding whose
 * final fields never change and whose getRoot returns the root LinearLayout.
 */
package com.alberio.sdwanvpn.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alberio.sdwanvpn.R;

public final class CountryListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView countryKeyTv;

  @NonNull
  public final TextView countryNameTv;

  @NonNull
  public final TextView countrycodeTv;

  @NonNull
  public final RelativeLayout llCountry;

  private CountryListItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView countryKeyTv, @NonNull TextView countryNameTv,
      @NonNull TextView countrycodeTv, @NonNull RelativeLayout llCountry) {
    this.rootView = rootView;
    this.countryKeyTv = countryKeyTv;
    this.countryNameTv = countryNameTv;
    this.countrycodeTv = countrycodeTv;
    this.llCountry = llCountry;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CountryListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the inflated root gets no layout parameters from a parent and is
    // never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CountryListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout root itself rather than the
    // parent. Attaching is done separately below, which means attachToParent true with a null
    // parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.country_list_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CountryListItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.country_key_tv;
      TextView countryKeyTv = (TextView) rootView.findViewById(id);
      if (countryKeyTv == null) {
        break missingId;
      }

      id = R.id.country_name_tv;
      TextView countryNameTv = (TextView) rootView.findViewById(id);
      if (countryNameTv == null) {
        break missingId;
      }

      id = R.id.countrycode_tv;
      TextView countrycodeTv = (TextView) rootView.findViewById(id);
      if (countrycodeTv == null) {
        break missingId;
      }

      id = R.id.ll_country;
      RelativeLayout llCountry = (RelativeLayout) rootView.findViewById(id);
      if (llCountry == null) {
        break missingId;
      }

      // The root is cast without a check, so binding a root that is not a LinearLayout throws
      // ClassCastException instead of reaching the missing-view branch.
      return new CountryListItemBinding((LinearLayout) rootView, countryKeyTv, countryNameTv,
          countrycodeTv, llCountry);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
