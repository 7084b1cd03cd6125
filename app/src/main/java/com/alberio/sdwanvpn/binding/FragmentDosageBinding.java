/*
 * Turns an inflated fragment_dosage view tree into one object whose final fields point at its
 * views, and fails at once if a required view is absent. Both inflate overloads inflate the
 * layout, attach it to a parent only if asked, and pass the root to bind. bind looks up each id in
 * a fixed order inside a labelled block. It then either builds the instance through the private
 * constructor or throws naming the first missing id. bind expects the root to be a ScrollView,
 * because the final constructor call casts it, and getRoot hands back that same object.
 */
package com.alberio.sdwanvpn.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.ui.view.SkinBarChart;

/**
 * Typed holder for every view in the fragment_dosage layout. The views are looked up once in bind,
 * so callers never repeat findViewById calls. Every field is final and non-null once an instance
 * exists. The root is kept private and is exposed only through a().
 */
public final class FragmentDosageBinding implements androidx.viewbinding.ViewBinding {
  /**
   * Not looked up by id, so it never appears in the missing-view error. If the view given to bind
   * is not a ScrollView, the cast fails with ClassCastException, and only after all twenty-nine
   * lookups have succeeded.
   */
  @androidx.annotation.NonNull
  private final ScrollView rootView;

  /**
   * findViewById is generic, so the cast to SkinBarChart happens at the assignment in bind. A view
   * with this id but of another class gives ClassCastException there, not the missing-view
   * NullPointerException.
   */
  @androidx.annotation.NonNull
  public final SkinBarChart chart;

  /**
   * Field names differ from layout ids, and legend is R.id.constraint_legend. Renaming an id in
   * the layout means editing the matching lookup in bind, not this field.
   */
  @androidx.annotation.NonNull
  public final ConstraintLayout legend;

  @androidx.annotation.NonNull
  public final ConstraintLayout realTimeData;

  @androidx.annotation.NonNull
  public final ConstraintLayout timeLayout;

  /**
   * The two icon fields come from R.id.iv_legend_down and R.id.iv_legend_up. Down is looked up
   * before up, so if both are missing the error names the down id.
   */
  @androidx.annotation.NonNull
  public final ImageView legendDownIcon;

  @androidx.annotation.NonNull
  public final ImageView legendUpIcon;

  @androidx.annotation.NonNull
  public final TextView title;

  @androidx.annotation.NonNull
  public final TextView connTime;

  @androidx.annotation.NonNull
  public final TextView connTimeHint;

  @androidx.annotation.NonNull
  public final TextView connectionInfo;

  @androidx.annotation.NonNull
  public final TextView downstreamFlowRate;

  @androidx.annotation.NonNull
  public final TextView downstreamFlowRateHint;

  @androidx.annotation.NonNull
  public final TextView legendDownText;

  @androidx.annotation.NonNull
  public final TextView legendUpText;

  @androidx.annotation.NonNull
  public final TextView realTimeDataText;

  @androidx.annotation.NonNull
  public final TextView recentFlow;

  @androidx.annotation.NonNull
  public final TextView startTime;

  @androidx.annotation.NonNull
  public final TextView startTimeHint;

  @androidx.annotation.NonNull
  public final TextView upstreamFlowRate;

  @androidx.annotation.NonNull
  public final TextView upstreamFlowRateHint;

  /**
   * The nine dividers are typed as plain View, so bind only checks that each id exists. Any view
   * class carrying these ids satisfies them.
   */
  @androidx.annotation.NonNull
  public final View divider1;

  @androidx.annotation.NonNull
  public final View divider2;

  @androidx.annotation.NonNull
  public final View divider3;

  @androidx.annotation.NonNull
  public final View divider4;

  @androidx.annotation.NonNull
  public final View divider5;

  @androidx.annotation.NonNull
  public final View divider6;

  @androidx.annotation.NonNull
  public final View divider7;

  @androidx.annotation.NonNull
  public final View divider8;

  @androidx.annotation.NonNull
  public final View divider9;

  /**
   * Private so that instances come only from bind, which has already checked each argument for
   * null. Argument order must match the call in bind one for one; many neighbouring parameters
   * share a type, so a swap would still compile.
   */
  private FragmentDosageBinding(@androidx.annotation.NonNull ScrollView rootView,
      @androidx.annotation.NonNull SkinBarChart chart, @androidx.annotation.NonNull ConstraintLayout legend,
      @androidx.annotation.NonNull ConstraintLayout realTimeData,
      @androidx.annotation.NonNull ConstraintLayout timeLayout,
      @androidx.annotation.NonNull ImageView legendDownIcon, @androidx.annotation.NonNull ImageView legendUpIcon,
      @androidx.annotation.NonNull TextView title, @androidx.annotation.NonNull TextView connTime,
      @androidx.annotation.NonNull TextView connTimeHint,
      @androidx.annotation.NonNull TextView connectionInfo,
      @androidx.annotation.NonNull TextView downstreamFlowRate,
      @androidx.annotation.NonNull TextView downstreamFlowRateHint,
      @androidx.annotation.NonNull TextView legendDownText,
      @androidx.annotation.NonNull TextView legendUpText,
      @androidx.annotation.NonNull TextView realTimeDataText,
      @androidx.annotation.NonNull TextView recentFlow, @androidx.annotation.NonNull TextView startTime,
      @androidx.annotation.NonNull TextView startTimeHint,
      @androidx.annotation.NonNull TextView upstreamFlowRate,
      @androidx.annotation.NonNull TextView upstreamFlowRateHint,
      @androidx.annotation.NonNull View divider1, @androidx.annotation.NonNull View divider2,
      @androidx.annotation.NonNull View divider3, @androidx.annotation.NonNull View divider4,
      @androidx.annotation.NonNull View divider5, @androidx.annotation.NonNull View divider6,
      @androidx.annotation.NonNull View divider7, @androidx.annotation.NonNull View divider8,
      @androidx.annotation.NonNull View divider9) {
    // The constructor does no checks of its own. The non-null promise on each field holds only
    // because bind rejects every null lookup before calling here.
    this.rootView = rootView;
    this.chart = chart;
    this.legend = legend;
    this.realTimeData = realTimeData;
    this.timeLayout = timeLayout;
    this.legendDownIcon = legendDownIcon;
    this.legendUpIcon = legendUpIcon;
    this.title = title;
    this.connTime = connTime;
    this.connTimeHint = connTimeHint;
    this.connectionInfo = connectionInfo;
    this.downstreamFlowRate = downstreamFlowRate;
    this.downstreamFlowRateHint = downstreamFlowRateHint;
    this.legendDownText = legendDownText;
    this.legendUpText = legendUpText;
    this.realTimeDataText = realTimeDataText;
    this.recentFlow = recentFlow;
    this.startTime = startTime;
    this.startTimeHint = startTimeHint;
    this.upstreamFlowRate = upstreamFlowRate;
    this.upstreamFlowRateHint = upstreamFlowRateHint;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.divider3 = divider3;
    this.divider4 = divider4;
    this.divider5 = divider5;
    this.divider6 = divider6;
    this.divider7 = divider7;
    this.divider8 = divider8;
    this.divider9 = divider9;
  }

  /**
   * Returns ScrollView rather than View, a covariant override of ViewBinding.getRoot. Callers can
   * use scroll methods without a cast.
   */
  @Override
  @androidx.annotation.NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * With a null parent the inflater has nothing to build layout params from, so the root's layout_
   * attributes from the XML are not applied. Use the three-argument overload when those matter.
   */
  @androidx.annotation.NonNull
  public static FragmentDosageBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static FragmentDosageBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build layout params for the root. Attaching is
    // done separately so that the inflated root, not parent, is what gets bound. With
    // attachToParent true, parent must be non-null or addView fails.
    View root = inflater.inflate(R.layout.fragment_dosage, parent, false);
    // addView runs before bind. If bind then throws for a missing view, the root stays attached to
    // parent with no binding returned.
    if (attachToParent) {
      parent.addView(root);
    }
    // The result is bound to root whether or not it was attached, so the caller gets the same
    // object in both cases.
    return bind(root);
  }

  /**
   * Can be called on any already-inflated tree, not only one made by inflate. Each lookup searches
   * rootView and its descendants, so with a duplicate id the field holds whichever match
   * findViewById returns.
   */
  @androidx.annotation.NonNull
  public static FragmentDosageBinding bind(@androidx.annotation.NonNull View rootView) {
    // A missing required view breaks out to the exception below with its id.
    int id;
    // Every path that completes the block ends in return. Code after the block therefore runs only
    // after a break, and id then holds the id of the failed lookup.
    missingId: {
      // id is assigned just before each lookup so that, on a break, it still holds the id that
      // failed. Any view added later must follow the same assign-then-check order or the error
      // will name the wrong view.
      id = R.id.chart;
      // Lookups follow the ids in alphabetical order, from chart through view_divider9. When
      // several views are missing, only the first one in that order is reported.
      SkinBarChart chart = rootView.findViewById(id);
      if (chart == null) {
        break missingId;
      }

      id = R.id.constraint_legend;
      ConstraintLayout legend = rootView.findViewById(id);
      // For example, if the layout lacks constraint_legend, the chart check passes and id becomes
      // R.id.constraint_legend. This lookup returns null and the break jumps to the throw.
      // getResourceName then yields the "package:id/constraint_legend" form, and the message names
      // that view.
      if (legend == null) {
        break missingId;
      }

      id = R.id.constraint_real_time_data;
      ConstraintLayout realTimeData = rootView.findViewById(id);
      if (realTimeData == null) {
        break missingId;
      }

      id = R.id.constraint_time;
      ConstraintLayout timeLayout = rootView.findViewById(id);
      if (timeLayout == null) {
        break missingId;
      }

      id = R.id.iv_legend_down;
      ImageView legendDownIcon = rootView.findViewById(id);
      if (legendDownIcon == null) {
        break missingId;
      }

      // With iv_legend_up missing but everything before it present, six lookups succeed and the
      // seventh fails. No binding is built and nothing found so far is kept.
      id = R.id.iv_legend_up;
      ImageView legendUpIcon = rootView.findViewById(id);
      if (legendUpIcon == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Each TextView below is checked only for presence. Its text, visibility and listeners are
      // left exactly as the layout inflated them.
      id = R.id.tv_conn_time;
      TextView connTime = rootView.findViewById(id);
      if (connTime == null) {
        break missingId;
      }

      id = R.id.tv_conn_time_hint;
      TextView connTimeHint = rootView.findViewById(id);
      if (connTimeHint == null) {
        break missingId;
      }

      id = R.id.tv_connection_info;
      TextView connectionInfo = rootView.findViewById(id);
      if (connectionInfo == null) {
        break missingId;
      }

      id = R.id.tv_downstream_flow_rate;
      TextView downstreamFlowRate = rootView.findViewById(id);
      if (downstreamFlowRate == null) {
        break missingId;
      }

      id = R.id.tv_downstream_flow_rate_hint;
      TextView downstreamFlowRateHint = rootView.findViewById(id);
      if (downstreamFlowRateHint == null) {
        break missingId;
      }

      id = R.id.tv_legend_down;
      TextView legendDownText = rootView.findViewById(id);
      if (legendDownText == null) {
        break missingId;
      }

      id = R.id.tv_legend_up;
      TextView legendUpText = rootView.findViewById(id);
      if (legendUpText == null) {
        break missingId;
      }

      id = R.id.tv_real_time_data;
      TextView realTimeDataText = rootView.findViewById(id);
      if (realTimeDataText == null) {
        break missingId;
      }

      id = R.id.tv_recent_flow;
      TextView recentFlow = rootView.findViewById(id);
      if (recentFlow == null) {
        break missingId;
      }

      id = R.id.tv_start_time;
      TextView startTime = rootView.findViewById(id);
      if (startTime == null) {
        break missingId;
      }

      id = R.id.tv_start_time_hint;
      TextView startTimeHint = rootView.findViewById(id);
      if (startTimeHint == null) {
        break missingId;
      }

      id = R.id.tv_upstream_flow_rate;
      TextView upstreamFlowRate = rootView.findViewById(id);
      if (upstreamFlowRate == null) {
        break missingId;
      }

      id = R.id.tv_upstream_flow_rate_hint;
      TextView upstreamFlowRateHint = rootView.findViewById(id);
      if (upstreamFlowRateHint == null) {
        break missingId;
      }

      // From here on the ids differ only in their trailing digit. A wrong digit in an id or a
      // variable would still compile and bind the wrong divider without any error.
      id = R.id.view_divider1;
      View divider1 = rootView.findViewById(id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.view_divider2;
      View divider2 = rootView.findViewById(id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.view_divider3;
      View divider3 = rootView.findViewById(id);
      if (divider3 == null) {
        break missingId;
      }

      id = R.id.view_divider4;
      View divider4 = rootView.findViewById(id);
      if (divider4 == null) {
        break missingId;
      }

      id = R.id.view_divider5;
      View divider5 = rootView.findViewById(id);
      if (divider5 == null) {
        break missingId;
      }

      id = R.id.view_divider6;
      View divider6 = rootView.findViewById(id);
      if (divider6 == null) {
        break missingId;
      }

      id = R.id.view_divider7;
      View divider7 = rootView.findViewById(id);
      if (divider7 == null) {
        break missingId;
      }

      id = R.id.view_divider8;
      View divider8 = rootView.findViewById(id);
      if (divider8 == null) {
        break missingId;
      }

      // Last required check. If it passes, all twenty-nine lookup variables are non-null and the
      // constructor call below runs.
      id = R.id.view_divider9;
      View divider9 = rootView.findViewById(id);
      if (divider9 == null) {
        break missingId;
      }

      // Reached only when all twenty-nine lookups returned a view.
      return new FragmentDosageBinding((ScrollView) rootView, chart, legend, realTimeData,
          timeLayout, legendDownIcon, legendUpIcon, title, connTime, connTimeHint, connectionInfo,
          downstreamFlowRate, downstreamFlowRateHint, legendDownText, legendUpText, realTimeDataText,
          recentFlow, startTime, startTimeHint, upstreamFlowRate, upstreamFlowRateHint, divider1,
          divider2, divider3, divider4, divider5, divider6, divider7, divider8, divider9);
    }
    // Turns the numeric id into its full resource name, so the failure names the view in the
    // layout rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so callers see the same exception type a later null
    // dereference would raise, but earlier and with the view named.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
