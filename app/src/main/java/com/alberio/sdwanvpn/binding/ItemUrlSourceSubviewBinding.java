/*
 * Binds the item_url_source_subview layout: an image view, two text views and a divider view under
 * a ConstraintLayout root. Inflation always goes through bind. bind checks the four children in
 * order and either builds the immutable binding or throws with the name of the first ID it could
 * not find.
 */
package com.alberio.sdwanvpn.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.alberio.sdwanvpn.R;

public final class ItemUrlSourceSubviewBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivCollect;

    @NonNull
    public final TextView tvIcon;

    @NonNull
    public final TextView tvName;

    /**
     * A plain View: bind does no cast for it, so the layout may use any view type for this ID.
     */
    @NonNull
    public final View viewDivider;

    /**
     * Private, so instances come only from bind after all four lookups have succeeded.
     */
    private ItemUrlSourceSubviewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivCollect,
            @NonNull TextView tvIcon, @NonNull TextView tvName, @NonNull View viewDivider) {
        this.rootView = rootView;
        this.ivCollect = ivCollect;
        this.tvIcon = tvIcon;
        this.tvName = tvName;
        this.viewDivider = viewDivider;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemUrlSourceSubviewBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached and without a parent, so no container layout params are applied to the
        // root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemUrlSourceSubviewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is used for layout params only; it is attached below when asked, which requires
        // parent to be non-null.
        View root = inflater.inflate(R.layout.item_url_source_subview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemUrlSourceSubviewBinding bind(@NonNull View rootView) {
        // Lookups run in the order iv_collect, tv_icon, tv_name, view_divider; if both tv_icon and
        // view_divider are absent, only tv_icon is reported because checking stops at the first
        // null.
        int id;
        id = R.id.iv_collect;
        ImageView ivCollect = (ImageView) rootView.findViewById(id);
        if (ivCollect != null) {
            id = R.id.tv_icon;
            TextView tvIcon = (TextView) rootView.findViewById(id);
            if (tvIcon != null) {
                id = R.id.tv_name;
                TextView tvName = (TextView) rootView.findViewById(id);
                if (tvName != null) {
                    id = R.id.view_divider;
                    View viewDivider = rootView.findViewById(id);
                    if (viewDivider != null) {
                        // The cast requires the root to be a ConstraintLayout; a different root
                        // type fails with ClassCastException.
                        return new ItemUrlSourceSubviewBinding((ConstraintLayout) rootView, ivCollect,
                                tvIcon, tvName, viewDivider);
                    }
                }
            }
        }
        // id still holds the ID that failed, so its resource name identifies the missing view in
        // the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
