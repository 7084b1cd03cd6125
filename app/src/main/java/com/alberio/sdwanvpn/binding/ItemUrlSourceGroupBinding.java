/*
 * Binds the item_url_source_group layout: one text view and two plain views under a
 * ConstraintLayout root. inflate creates the layout and passes its root to bind. bind looks up the
 * three children by ID in a fixed order and builds the binding only if none is missing; otherwise
 * it throws, naming the ID that failed.
 */
package com.alberio.sdwanvpn.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.alberio.sdwanvpn.R;

/**
 * Every field is final and assigned once in the private constructor, which only bind calls.
 */
public final class ItemUrlSourceGroupBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView tvAuthName;

    /**
     * Kept as a plain View; bind does no cast for it, so any view type with this ID is accepted.
     */
    @NonNull
    public final View viewDividerBottom;

    @NonNull
    public final View viewDividerTop;

    private ItemUrlSourceGroupBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvAuthName,
            @NonNull View viewDividerBottom, @NonNull View viewDividerTop) {
        this.rootView = rootView;
        this.tvAuthName = tvAuthName;
        this.viewDividerBottom = viewDividerBottom;
        this.viewDividerTop = viewDividerTop;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemUrlSourceGroupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemUrlSourceGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // parent supplies only layout params here; the attach happens below, so attachToParent
        // true requires a non-null parent.
        View root = inflater.inflate(R.layout.item_url_source_group, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemUrlSourceGroupBinding bind(@NonNull View rootView) {
        // id is overwritten before each lookup; with view_divider_bottom missing, view_divider_top
        // is never looked up and the error names view_divider_bottom.
        int id;
        id = R.id.tv_auth_name;
        TextView tvAuthName = (TextView) rootView.findViewById(id);
        if (tvAuthName != null) {
            id = R.id.view_divider_bottom;
            View viewDividerBottom = rootView.findViewById(id);
            if (viewDividerBottom != null) {
                id = R.id.view_divider_top;
                View viewDividerTop = rootView.findViewById(id);
                if (viewDividerTop != null) {
                    // The cast requires the root to be a ConstraintLayout.
                    return new ItemUrlSourceGroupBinding((ConstraintLayout) rootView, tvAuthName,
                            viewDividerBottom, viewDividerTop);
                }
            }
        }
        // Converts the ID of the failed lookup into its full resource name for the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
