/*
 * Inflates or wraps the home screen layout and resolves each view the screen uses into a final
 * field: the layout containers, icons, the recent-source list, the connect switch, status texts
 * and dividers. Callers then reach those views without repeated lookups. inflate builds the view
 * tree from the layout resource and hands its root to bind. bind looks up each required id under
 * that root and either builds the binding or throws an error naming the first id it could not
 * find. The object holds no state beyond these references, which all point into one tree whose top
 * is returned by getRoot.
 */
package com.alberio.sdwanvpn.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.ui.view.SkinSwitchButton;
import com.alberio.sdwanvpn.ui.view.SkinTextView;

/**
 * Every field is assigned once in the private constructor, and that constructor is reached only
 * from bind. A binding therefore exists only when every view checked there was found.
 */
public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout connectionStatusHead;

  @NonNull
  public final ConstraintLayout passwordExpiration;

  @NonNull
  public final ConstraintLayout vpnStateLayout;

  @NonNull
  public final ConstraintLayout creditLayout;

  @NonNull
  public final ConstraintLayout infoLayout;

  /**
   * Refers to the same object as rootView: bind passes the root cast to ConstraintLayout for both,
   * rather than looking this one up by id.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView creditIcon;

  @NonNull
  public final ImageView emptySourceIcon;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final ConstraintLayout emptyLayout;

  @NonNull
  public final ListView lastVisitSourceList;

  @NonNull
  public final SkinSwitchButton connectSwitch;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView connectionStatusText;

  @NonNull
  public final SkinTextView creditStateText;

  @NonNull
  public final TextView emptySourceText;

  @NonNull
  public final SkinTextView errorMsgText;

  @NonNull
  public final TextView ipInfoText;

  @NonNull
  public final TextView lastVisitSourceText;

  @NonNull
  public final SkinTextView passwordExpirationText;

  @NonNull
  public final TextView usernameText;

  @NonNull
  public final TextView vpnStateText;

  @NonNull
  public final View viewDivider;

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
  public final View viewDividerCredit;

  /**
   * Only stores references and performs no checks of its own. The NonNull annotations hold because
   * bind has already null-checked every argument before calling this.
   */
  private FragmentHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout connectionStatusHead, @NonNull ConstraintLayout passwordExpiration,
      @NonNull ConstraintLayout vpnStateLayout, @NonNull ConstraintLayout creditLayout,
      @NonNull ConstraintLayout infoLayout, @NonNull ConstraintLayout rootLayout,
      @NonNull ImageView creditIcon, @NonNull ImageView emptySourceIcon, @NonNull ImageView icon,
      @NonNull ImageView logo, @NonNull ConstraintLayout emptyLayout,
      @NonNull ListView lastVisitSourceList, @NonNull SkinSwitchButton connectSwitch,
      @NonNull TextView titleText, @NonNull TextView connectionStatusText,
      @NonNull SkinTextView creditStateText, @NonNull TextView emptySourceText,
      @NonNull SkinTextView errorMsgText, @NonNull TextView ipInfoText,
      @NonNull TextView lastVisitSourceText, @NonNull SkinTextView passwordExpirationText,
      @NonNull TextView usernameText, @NonNull TextView vpnStateText, @NonNull View viewDivider,
      @NonNull View viewDivider1, @NonNull View viewDivider2, @NonNull View viewDivider3,
      @NonNull View viewDivider4, @NonNull View viewDivider5, @NonNull View viewDividerCredit) {
    this.rootView = rootView;
    this.connectionStatusHead = connectionStatusHead;
    this.passwordExpiration = passwordExpiration;
    this.vpnStateLayout = vpnStateLayout;
    this.creditLayout = creditLayout;
    this.infoLayout = infoLayout;
    this.rootLayout = rootLayout;
    this.creditIcon = creditIcon;
    this.emptySourceIcon = emptySourceIcon;
    this.icon = icon;
    this.logo = logo;
    this.emptyLayout = emptyLayout;
    this.lastVisitSourceList = lastVisitSourceList;
    this.connectSwitch = connectSwitch;
    this.titleText = titleText;
    this.connectionStatusText = connectionStatusText;
    this.creditStateText = creditStateText;
    this.emptySourceText = emptySourceText;
    this.errorMsgText = errorMsgText;
    this.ipInfoText = ipInfoText;
    this.lastVisitSourceText = lastVisitSourceText;
    this.passwordExpirationText = passwordExpirationText;
    this.usernameText = usernameText;
    this.vpnStateText = vpnStateText;
    this.viewDivider = viewDivider;
    this.viewDivider1 = viewDivider1;
    this.viewDivider2 = viewDivider2;
    this.viewDivider3 = viewDivider3;
    this.viewDivider4 = viewDivider4;
    this.viewDivider5 = viewDivider5;
    this.viewDividerCredit = viewDividerCredit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the exact view that inflate created or that bind received, not a child of it.
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attach, so the root gets no layout
    // params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so the inflater can build layout params that
    // suit it, while the decision to attach is left to the check below. The tree is therefore
    // never added twice.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, since addView is called on it
      // directly.
      parent.addView(root);
    }
    // bind runs after any attach, so it resolves views in the same tree whether or not it was
    // attached.
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Holds the resource id of the lookup in progress. It is reassigned just before each
    // findViewById, so when a check breaks out it still holds the id that failed, which the error
    // message then names.
    int id;
    // Any required view that is missing breaks out to the error below.
    missingId: {
      // Lookups run in a fixed order and stop at the first null, so if several views are missing
      // only the first in this order is reported. For example, if both cl_vpn_state and
      // tv_username are absent, the error names cl_vpn_state.
      id = R.id.cl_connection_status_head;
      // findViewById searches the root and its descendants and is cast to the declared type at
      // assignment. A view of the wrong type under this id throws ClassCastException here rather
      // than reaching the null check.
      ConstraintLayout connectionStatusHead = rootView.findViewById(id);
      if (connectionStatusHead == null) {
        break missingId;
      }

      id = R.id.cl_password_expiration;
      ConstraintLayout passwordExpiration = rootView.findViewById(id);
      if (passwordExpiration == null) {
        break missingId;
      }

      id = R.id.cl_vpn_state;
      ConstraintLayout vpnStateLayout = rootView.findViewById(id);
      if (vpnStateLayout == null) {
        break missingId;
      }

      id = R.id.constraint_credit;
      ConstraintLayout creditLayout = rootView.findViewById(id);
      if (creditLayout == null) {
        break missingId;
      }

      id = R.id.constraint_info;
      ConstraintLayout infoLayout = rootView.findViewById(id);
      if (infoLayout == null) {
        break missingId;
      }

      // The root itself serves as rootLayout, with no id check. This cast throws
      // ClassCastException if the top element is not a ConstraintLayout, and that happens before
      // any of the later views are looked up.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.iv_credit;
      ImageView creditIcon = rootView.findViewById(id);
      if (creditIcon == null) {
        break missingId;
      }

      id = R.id.iv_empty_source;
      ImageView emptySourceIcon = rootView.findViewById(id);
      if (emptySourceIcon == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ImageView logo = rootView.findViewById(id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.ll_empty;
      // The id ll_empty is read as a ConstraintLayout; as with every lookup here, the declared
      // type must match the layout element or the assignment throws.
      ConstraintLayout emptyLayout = rootView.findViewById(id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.lv_last_visit_source;
      ListView lastVisitSourceList = rootView.findViewById(id);
      if (lastVisitSourceList == null) {
        break missingId;
      }

      id = R.id.sw_connect;
      SkinSwitchButton connectSwitch = rootView.findViewById(id);
      if (connectSwitch == null) {
        break missingId;
      }

      id = R.id.title;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.tv_connection_status;
      TextView connectionStatusText = rootView.findViewById(id);
      if (connectionStatusText == null) {
        break missingId;
      }

      id = R.id.tv_credit_state;
      SkinTextView creditStateText = rootView.findViewById(id);
      if (creditStateText == null) {
        break missingId;
      }

      id = R.id.tv_empty_source;
      TextView emptySourceText = rootView.findViewById(id);
      if (emptySourceText == null) {
        break missingId;
      }

      id = R.id.tv_error_msg;
      SkinTextView errorMsgText = rootView.findViewById(id);
      if (errorMsgText == null) {
        break missingId;
      }

      id = R.id.tv_ip_info;
      TextView ipInfoText = rootView.findViewById(id);
      if (ipInfoText == null) {
        break missingId;
      }

      id = R.id.tv_last_visit_source;
      TextView lastVisitSourceText = rootView.findViewById(id);
      if (lastVisitSourceText == null) {
        break missingId;
      }

      id = R.id.tv_password_expiration;
      SkinTextView passwordExpirationText = rootView.findViewById(id);
      if (passwordExpirationText == null) {
        break missingId;
      }

      id = R.id.tv_username;
      TextView usernameText = rootView.findViewById(id);
      if (usernameText == null) {
        break missingId;
      }

      id = R.id.tv_vpn_state;
      TextView vpnStateText = rootView.findViewById(id);
      if (vpnStateText == null) {
        break missingId;
      }

      id = R.id.view_divider;
      View viewDivider = rootView.findViewById(id);
      if (viewDivider == null) {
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

      id = R.id.view_divider_credit;
      View viewDividerCredit = rootView.findViewById(id);
      if (viewDividerCredit == null) {
        break missingId;
      }

      // Reached only when every check above passed. The root is cast again here, but the same cast
      // already succeeded at the rootLayout step, so it cannot fail now.
      return new FragmentHomeBinding((ConstraintLayout) rootView, connectionStatusHead,
          passwordExpiration, vpnStateLayout, creditLayout, infoLayout, rootLayout, creditIcon,
          emptySourceIcon, icon, logo, emptyLayout, lastVisitSourceList, connectSwitch, titleText,
          connectionStatusText, creditStateText, emptySourceText, errorMsgText, ipInfoText,
          lastVisitSourceText, passwordExpirationText, usernameText, vpnStateText, viewDivider,
          viewDivider1, viewDivider2, viewDivider3, viewDivider4, viewDivider5, viewDividerCredit);
    }
    // Runs only after a break. getResourceName turns the numeric id into its full
    // package:type/name form, so the message identifies the view by name rather than by a raw
    // integer. NullPointerException is used to mark that a required non-null view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
