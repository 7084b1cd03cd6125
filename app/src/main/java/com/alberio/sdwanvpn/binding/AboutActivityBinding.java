/*
 * Gives typed access to the views of the about_activity layout so callers avoid looking each one
 * up themselves. Both inflate overloads build the layout and pass its root to bind. bind searches
 * for each required id in a fixed order and wraps the nested connecting view in its own
 * ConnectingFrameBinding. An instance is created only after every lookup succeeds; the first
 * missing id stops binding with a NullPointerException that names the resource, so a half-filled
 * binding is never returned.
 */
package com.alberio.sdwanvpn.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alberio.sdwanvpn.R;

/**
 * Built only through the static inflate and bind factories because the constructor is private, and
 * all view fields are final, so the references stay fixed for the life of the instance.
 */
public final class AboutActivityBinding implements androidx.viewbinding.ViewBinding {

    /**
     * Kept private and exposed through getRoot, which narrows the return type from View to
     * ConstraintLayout.
     */
    @androidx.annotation.NonNull
    private final ConstraintLayout rootView;

    /**
     * Holds a child binding rather than a raw View, so the connecting frame's own child views are
     * reachable as connecting's fields.
     */
    @androidx.annotation.NonNull
    public final ConnectingFrameBinding connecting;

    @androidx.annotation.NonNull
    public final ConstraintLayout constraintUpdate;

    @androidx.annotation.NonNull
    public final ImageView ivArrowRight;

    @androidx.annotation.NonNull
    public final ImageView ivBack;

    @androidx.annotation.NonNull
    public final ImageView ivLogo;

    @androidx.annotation.NonNull
    public final TextView privacyPolicy;

    @androidx.annotation.NonNull
    public final TextView termsOfUse;

    @androidx.annotation.NonNull
    public final TextView tvAppName;

    @androidx.annotation.NonNull
    public final TextView tvCompany;

    @androidx.annotation.NonNull
    public final TextView tvCopyright;

    @androidx.annotation.NonNull
    public final TextView tvVersion;

    @androidx.annotation.NonNull
    public final View viewDivider1;

    @androidx.annotation.NonNull
    public final View viewDivider2;

    @androidx.annotation.NonNull
    public final View viewUpdateReminder;

    /**
     * Only stores references; bind does all the lookups and null checks before this runs, so no
     * argument here can be null.
     */
    private AboutActivityBinding(@androidx.annotation.NonNull ConstraintLayout rootView,
            @androidx.annotation.NonNull ConnectingFrameBinding connecting,
            @androidx.annotation.NonNull ConstraintLayout constraintUpdate,
            @androidx.annotation.NonNull ImageView ivArrowRight, @androidx.annotation.NonNull ImageView ivBack,
            @androidx.annotation.NonNull ImageView ivLogo, @androidx.annotation.NonNull TextView privacyPolicy,
            @androidx.annotation.NonNull TextView termsOfUse, @androidx.annotation.NonNull TextView tvAppName,
            @androidx.annotation.NonNull TextView tvCompany, @androidx.annotation.NonNull TextView tvCopyright,
            @androidx.annotation.NonNull TextView tvVersion, @androidx.annotation.NonNull View viewDivider1,
            @androidx.annotation.NonNull View viewDivider2, @androidx.annotation.NonNull View viewUpdateReminder) {
        this.rootView = rootView;
        this.connecting = connecting;
        this.constraintUpdate = constraintUpdate;
        this.ivArrowRight = ivArrowRight;
        this.ivBack = ivBack;
        this.ivLogo = ivLogo;
        this.privacyPolicy = privacyPolicy;
        this.termsOfUse = termsOfUse;
        this.tvAppName = tvAppName;
        this.tvCompany = tvCompany;
        this.tvCopyright = tvCopyright;
        this.tvVersion = tvVersion;
        this.viewDivider1 = viewDivider1;
        this.viewDivider2 = viewDivider2;
        this.viewUpdateReminder = viewUpdateReminder;
    }

    /**
     * Returns the same view that bind received and cast, so it is the root of the inflated layout
     * and not the parent it may have been added to.
     */
    @Override
    @androidx.annotation.NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Same as calling the three-argument overload with no parent and no attaching, so the root
     * gets no layout parameters from a container.
     */
    @androidx.annotation.NonNull
    public static AboutActivityBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, because the view is added with
     * parent.addView.
     */
    @androidx.annotation.NonNull
    public static AboutActivityBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent while always giving false lets the inflater build layout parameters from
        // parent without attaching the view, and the optional attach is then done by hand below.
        View root = inflater.inflate(R.layout.about_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Lookups run after any attach, so a missing view fails here even though the root may
        // already sit in parent.
        return bind(root);
    }

    /**
     * Also usable on a view inflated elsewhere, as long as its root is a ConstraintLayout holding
     * every id this method checks.
     */
    @androidx.annotation.NonNull
    public static AboutActivityBinding bind(@androidx.annotation.NonNull View rootView) {
        // id always holds the view being looked up, so a missing one is reported by name
        int id;
        // Every failed check breaks out of this block to the shared error path below, and the only
        // way to leave it normally is the return at its end.
        missingId: {
            id = R.id.connecting;
            View connecting = rootView.findViewById(id);
            if (connecting == null) {
                break missingId;
            }
            // Binds the nested frame at once, so a view missing inside it fails in
            // ConnectingFrameBinding.bind before the remaining ids here are checked.
            ConnectingFrameBinding binding_connecting = ConnectingFrameBinding.bind(connecting);

            id = R.id.constraint_update;
            ConstraintLayout constraintUpdate = rootView.findViewById(id);
            if (constraintUpdate == null) {
                break missingId;
            }

            id = R.id.iv_arrow_right;
            ImageView ivArrowRight = rootView.findViewById(id);
            if (ivArrowRight == null) {
                break missingId;
            }

            id = R.id.iv_back;
            ImageView ivBack = rootView.findViewById(id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.iv_logo;
            ImageView ivLogo = rootView.findViewById(id);
            if (ivLogo == null) {
                break missingId;
            }

            id = R.id.privacy_policy;
            TextView privacyPolicy = rootView.findViewById(id);
            if (privacyPolicy == null) {
                break missingId;
            }

            id = R.id.terms_of_use;
            TextView termsOfUse = rootView.findViewById(id);
            if (termsOfUse == null) {
                break missingId;
            }

            id = R.id.tv_app_name;
            TextView tvAppName = rootView.findViewById(id);
            if (tvAppName == null) {
                break missingId;
            }

            id = R.id.tv_company;
            TextView tvCompany = rootView.findViewById(id);
            if (tvCompany == null) {
                break missingId;
            }

            id = R.id.tv_copyright;
            TextView tvCopyright = rootView.findViewById(id);
            if (tvCopyright == null) {
                break missingId;
            }

            id = R.id.tv_version;
            TextView tvVersion = rootView.findViewById(id);
            if (tvVersion == null) {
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

            id = R.id.view_update_reminder;
            View viewUpdateReminder = rootView.findViewById(id);
            if (viewUpdateReminder == null) {
                break missingId;
            }

            // The cast assumes the layout root is a ConstraintLayout; any other root type throws
            // ClassCastException here instead of the missing-view error.
            return new AboutActivityBinding((ConstraintLayout) rootView, binding_connecting, constraintUpdate,
                    ivArrowRight, ivBack, ivLogo, privacyPolicy, termsOfUse, tvAppName, tvCompany, tvCopyright,
                    tvVersion, viewDivider1, viewDivider2, viewUpdateReminder);
        }
        // Resolves the last id tried into its full resource name, for example
        // package:id/tv_version, so the message points at the exact view.
        String missingId = rootView.getResources().getResourceName(id);
        // A plain string join; the resource name from getResourceName is used as it is.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
