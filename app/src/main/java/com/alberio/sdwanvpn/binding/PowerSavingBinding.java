/*
 * Groups the views of the power saving screen for direct access, including a switch, a list view
 * and the idle-disconnect texts. inflate builds the layout and passes its root to bind. bind
 * checks seven required ids in order and throws, naming the first one missing. The private
 * constructor only stores the results in final fields, so each binding describes one inflated tree
 * for its whole life.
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

public final class PowerSavingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  /**
   * lvIdleDisconnectTime is a plain ListView. The binding gives it no adapter, so it shows no rows
   * until a caller supplies one.
   */
  @NonNull
  public final ListView lvIdleDisconnectTime;

  /**
   * swConnect is a SkinSwitchButton. bind assigns the lookup straight to that type, so the view at
   * R.id.sw_connect must be one, or bind throws ClassCastException.
   */
  @NonNull
  public final SkinSwitchButton swConnect;

  @NonNull
  public final ConstraintLayout title;

  @NonNull
  public final TextView tvIdleDisconnect;

  @NonNull
  public final TextView tvIdleIntroduction;

  @NonNull
  public final View viewDivider1;

  private PowerSavingBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBack,
      @NonNull ListView lvIdleDisconnectTime, @NonNull SkinSwitchButton swConnect,
      @NonNull ConstraintLayout title, @NonNull TextView tvIdleDisconnect,
      @NonNull TextView tvIdleIntroduction, @NonNull View viewDivider1) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.lvIdleDisconnectTime = lvIdleDisconnectTime;
    this.swConnect = swConnect;
    this.title = title;
    this.tvIdleDisconnect = tvIdleDisconnect;
    this.tvIdleIntroduction = tvIdleIntroduction;
    this.viewDivider1 = viewDivider1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PowerSavingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is never asked to attach. When attachToParent is true, the root is added to
   * parent by hand, which requires parent to be non-null.
   */
  @NonNull
  public static PowerSavingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.power_saving_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PowerSavingBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Ids such as iv_back, title and view_divider1 also appear in other bindings. Each lookup
      // searches only this rootView's subtree, so each binding gets its own views.
      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.lv_idle_disconnect_time;
      ListView lvIdleDisconnectTime = rootView.findViewById(id);
      if (lvIdleDisconnectTime == null) {
        break missingId;
      }

      id = R.id.sw_connect;
      SkinSwitchButton swConnect = rootView.findViewById(id);
      if (swConnect == null) {
        break missingId;
      }

      id = R.id.title;
      ConstraintLayout title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_idle_disconnect;
      TextView tvIdleDisconnect = rootView.findViewById(id);
      if (tvIdleDisconnect == null) {
        break missingId;
      }

      id = R.id.tv_idle_introduction;
      TextView tvIdleIntroduction = rootView.findViewById(id);
      if (tvIdleIntroduction == null) {
        break missingId;
      }

      id = R.id.view_divider1;
      View viewDivider1 = rootView.findViewById(id);
      if (viewDivider1 == null) {
        break missingId;
      }

      // Reached only once all seven lookups succeed. The root cast comes last, so a wrong root
      // type fails here rather than with the missing-view message.
      return new PowerSavingBinding((ConstraintLayout) rootView, ivBack, lvIdleDisconnectTime,
          swConnect, title, tvIdleDisconnect, tvIdleIntroduction, viewDivider1);
    }
    // Resolves the failing id, the first missing one in lookup order, to its resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
