/*
 * Gives typed access to the views of the fragment_source layout, including two ExpandableListView
 * lists, so callers avoid looking each one up themselves. Both inflate overloads build the layout
 * and pass its root to bind. bind checks sixteen required ids one after another and binds the
 * nested connecting frame through ConnectingFrameBinding. It returns a binding only when every
 * lookup succeeds; the first missing id stops the work with a NullPointerException that names that
 * resource. The fields never change after construction, so a caller can hold one instance for as
 * long as the view exists.
 */
package com.alberio.sdwanvpn.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alberio.sdwanvpn.R;

/**
 * Built only by the static inflate and bind factories because the constructor is private, and
 * every field is final.
 */
public final class FragmentSourceBinding implements androidx.viewbinding.ViewBinding {

    /**
     * Exposed through getRoot, which narrows the ViewBinding return type to ConstraintLayout.
     */
    @androidx.annotation.NonNull
    private final ConstraintLayout rootView;

    /**
     * A child binding, so views inside the connecting frame are reached as its fields rather than
     * by a second lookup.
     */
    @androidx.annotation.NonNull
    public final ConnectingFrameBinding connecting;

    @androidx.annotation.NonNull
    public final ConstraintLayout constraintCollectSource;

    @androidx.annotation.NonNull
    public final ConstraintLayout constraintSource;

    @androidx.annotation.NonNull
    public final ImageView ivEmptyCollectSource;

    @androidx.annotation.NonNull
    public final ImageView ivEmptySource;

    @androidx.annotation.NonNull
    public final LinearLayout llSearch;

    /**
     * The two list fields are separate ExpandableListView instances with different ids, so an
     * adapter set on one does not affect the other.
     */
    @androidx.annotation.NonNull
    public final ExpandableListView lvUrlSource;

    @androidx.annotation.NonNull
    public final ExpandableListView lvUrlSourceCollect;

    @androidx.annotation.NonNull
    public final TextView tvAllSources;

    @androidx.annotation.NonNull
    public final TextView tvCollect;

    @androidx.annotation.NonNull
    public final TextView tvEmptyCollectSource;

    @androidx.annotation.NonNull
    public final TextView tvEmptySource;

    @androidx.annotation.NonNull
    public final TextView tvRefresh;

    @androidx.annotation.NonNull
    public final View viewDivider1;

    @androidx.annotation.NonNull
    public final View viewDividerBottom;

    @androidx.annotation.NonNull
    public final View viewIndicator;

    /**
     * Stores references only; bind has already checked every argument, so none of them is null
     * here.
     */
    private FragmentSourceBinding(@androidx.annotation.NonNull ConstraintLayout rootView,
            @androidx.annotation.NonNull ConnectingFrameBinding connecting,
            @androidx.annotation.NonNull ConstraintLayout constraintCollectSource,
            @androidx.annotation.NonNull ConstraintLayout constraintSource,
            @androidx.annotation.NonNull ImageView ivEmptyCollectSource,
            @androidx.annotation.NonNull ImageView ivEmptySource, @androidx.annotation.NonNull LinearLayout llSearch,
            @androidx.annotation.NonNull ExpandableListView lvUrlSource,
            @androidx.annotation.NonNull ExpandableListView lvUrlSourceCollect,
            @androidx.annotation.NonNull TextView tvAllSources, @androidx.annotation.NonNull TextView tvCollect,
            @androidx.annotation.NonNull TextView tvEmptyCollectSource,
            @androidx.annotation.NonNull TextView tvEmptySource, @androidx.annotation.NonNull TextView tvRefresh,
            @androidx.annotation.NonNull View viewDivider1, @androidx.annotation.NonNull View viewDividerBottom,
            @androidx.annotation.NonNull View viewIndicator) {
        this.rootView = rootView;
        this.connecting = connecting;
        this.constraintCollectSource = constraintCollectSource;
        this.constraintSource = constraintSource;
        this.ivEmptyCollectSource = ivEmptyCollectSource;
        this.ivEmptySource = ivEmptySource;
        this.llSearch = llSearch;
        this.lvUrlSource = lvUrlSource;
        this.lvUrlSourceCollect = lvUrlSourceCollect;
        this.tvAllSources = tvAllSources;
        this.tvCollect = tvCollect;
        this.tvEmptyCollectSource = tvEmptyCollectSource;
        this.tvEmptySource = tvEmptySource;
        this.tvRefresh = tvRefresh;
        this.viewDivider1 = viewDivider1;
        this.viewDividerBottom = viewDividerBottom;
        this.viewIndicator = viewIndicator;
    }

    /**
     * Returns the exact view passed to bind, which is the inflated layout root, not any parent it
     * was added to.
     */
    @Override
    @androidx.annotation.NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attach, so the root has no layout parameters taken from a
     * container.
     */
    @androidx.annotation.NonNull
    public static FragmentSourceBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A caller that passes attachToParent true must also pass a non-null parent, since the view is
     * added with parent.addView.
     */
    @androidx.annotation.NonNull
    public static FragmentSourceBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // Gives parent to the inflater but always with attach set to false, so layout parameters
        // come from parent while attaching stays under this method's control.
        View root = inflater.inflate(R.layout.fragment_source, parent, false);
        // Attaching happens before bind, so if a required view is missing the exception is thrown
        // even though the root may already be inside parent.
        if (attachToParent) {
            parent.addView(root);
        }
        // The result of bind is returned as is; inflate adds nothing beyond creating the view and
        // the optional attach.
        return bind(root);
    }

    /**
     * Works on any view tree whose root is a ConstraintLayout containing all the required ids, not
     * only one from the inflate methods.
     */
    @androidx.annotation.NonNull
    public static FragmentSourceBinding bind(@androidx.annotation.NonNull View rootView) {
        // id always holds the view being looked up, so a missing one is reported by name
        int id;
        // Each failed lookup breaks out of this block into the shared error path; leaving it
        // normally is possible only through the return at its end.
        missingId: {
            id = R.id.connecting;
            View connecting = rootView.findViewById(id);
            if (connecting == null) {
                break missingId;
            }
            // A view missing inside the nested frame makes this call fail first, before any of the
            // later ids below are checked.
            ConnectingFrameBinding binding_connecting = ConnectingFrameBinding.bind(connecting);

            // The lookup order only decides which missing id gets reported when more than one is
            // absent; the result is the same once all are present.
            id = R.id.constraint_collect_source;
            ConstraintLayout constraintCollectSource = rootView.findViewById(id);
            if (constraintCollectSource == null) {
                break missingId;
            }

            id = R.id.constraint_source;
            ConstraintLayout constraintSource = rootView.findViewById(id);
            if (constraintSource == null) {
                break missingId;
            }

            id = R.id.iv_empty_collect_source;
            ImageView ivEmptyCollectSource = rootView.findViewById(id);
            if (ivEmptyCollectSource == null) {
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

            // findViewById with a typed variable relies on the generic return, so a view with this
            // id but of a different class fails with ClassCastException instead of returning null.
            id = R.id.lv_url_source;
            ExpandableListView lvUrlSource = rootView.findViewById(id);
            if (lvUrlSource == null) {
                break missingId;
            }

            id = R.id.lv_url_source_collect;
            ExpandableListView lvUrlSourceCollect = rootView.findViewById(id);
            if (lvUrlSourceCollect == null) {
                break missingId;
            }

            id = R.id.tv_all_sources;
            TextView tvAllSources = rootView.findViewById(id);
            if (tvAllSources == null) {
                break missingId;
            }

            id = R.id.tv_collect;
            TextView tvCollect = rootView.findViewById(id);
            if (tvCollect == null) {
                break missingId;
            }

            id = R.id.tv_empty_collect_source;
            TextView tvEmptyCollectSource = rootView.findViewById(id);
            if (tvEmptyCollectSource == null) {
                break missingId;
            }

            id = R.id.tv_empty_source;
            TextView tvEmptySource = rootView.findViewById(id);
            if (tvEmptySource == null) {
                break missingId;
            }

            id = R.id.tv_refresh;
            TextView tvRefresh = rootView.findViewById(id);
            if (tvRefresh == null) {
                break missingId;
            }

            id = R.id.view_divider1;
            View viewDivider1 = rootView.findViewById(id);
            if (viewDivider1 == null) {
                break missingId;
            }

            id = R.id.view_divider_bottom;
            View viewDividerBottom = rootView.findViewById(id);
            if (viewDividerBottom == null) {
                break missingId;
            }

            id = R.id.view_indicator;
            View viewIndicator = rootView.findViewById(id);
            if (viewIndicator == null) {
                break missingId;
            }

            // The cast needs the layout root to be a ConstraintLayout; a different root type
            // throws ClassCastException instead of the missing-view message.
            return new FragmentSourceBinding((ConstraintLayout) rootView, binding_connecting,
                    constraintCollectSource, constraintSource, ivEmptyCollectSource, ivEmptySource, llSearch,
                    lvUrlSource, lvUrlSourceCollect, tvAllSources, tvCollect, tvEmptyCollectSource, tvEmptySource,
                    tvRefresh, viewDivider1, viewDividerBottom, viewIndicator);
        }
        // Turns the last id tried into its full resource name, such as package:id/lv_url_source,
        // so the error shows which view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        // The label and the local variable missingId share one name without conflict, since Java
        // keeps labels and variables in separate namespaces.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
