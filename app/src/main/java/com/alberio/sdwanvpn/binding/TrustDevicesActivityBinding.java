/*
 * Binds the trust_devices_activity layout: a ConstraintLayout root with a nested connecting frame,
 * a no-data container, image and text views, a RecyclerView and two dividers. Both inflate
 * overloads pass the inflated root to bind. bind looks up the twelve required children in order
 * and builds the immutable binding only if every one is found; otherwise it throws, naming the
 * first missing ID.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.ui.view.SkinTextView;

/**
 * Fields are final and set once by the private constructor, so an instance always holds every view
 * that bind verified.
 */
public final class TrustDevicesActivityBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * A nested binding created in bind from the child with ID connecting, not a bare view.
     */
    @NonNull
    public final ConnectingFrameBinding connecting;

    @NonNull
    public final ConstraintLayout constraintNoData;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final ImageView ivNone;

    /**
     * Typed as RecyclerView, so bind's cast fails with ClassCastException if the layout puts
     * another view type under lv_devices.
     */
    @NonNull
    public final RecyclerView lvDevices;

    @NonNull
    public final ConstraintLayout title;

    @NonNull
    public final TextView tvIntroduction;

    @NonNull
    public final TextView tvNoData;

    @NonNull
    public final TextView tvRefresh;

    @NonNull
    public final SkinTextView tvRevoke;

    /**
     * Plain View fields for both dividers; bind does no cast for them, so any view type with these
     * IDs is accepted.
     */
    @NonNull
    public final View viewDivider1;

    @NonNull
    public final View viewDivider2;

    /**
     * Private, so only bind creates instances, and only after every lookup has returned a view.
     */
    private TrustDevicesActivityBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConnectingFrameBinding connecting, @NonNull ConstraintLayout constraintNoData,
            @NonNull ImageView ivBack, @NonNull ImageView ivNone, @NonNull RecyclerView lvDevices,
            @NonNull ConstraintLayout title, @NonNull TextView tvIntroduction, @NonNull TextView tvNoData,
            @NonNull TextView tvRefresh, @NonNull SkinTextView tvRevoke, @NonNull View viewDivider1,
            @NonNull View viewDivider2) {
        this.rootView = rootView;
        this.connecting = connecting;
        this.constraintNoData = constraintNoData;
        this.ivBack = ivBack;
        this.ivNone = ivNone;
        this.lvDevices = lvDevices;
        this.title = title;
        this.tvIntroduction = tvIntroduction;
        this.tvNoData = tvNoData;
        this.tvRefresh = tvRefresh;
        this.tvRevoke = tvRevoke;
        this.viewDivider1 = viewDivider1;
        this.viewDivider2 = viewDivider2;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TrustDevicesActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached, with no parent to provide layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TrustDevicesActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is used only for the root's layout params; the attach step below requires a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.trust_devices_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TrustDevicesActivityBinding bind(@NonNull View rootView) {
        // id is set before each lookup and left unchanged on failure, so the exception below names
        // the view that returned null.
        int id;
        id = R.id.connecting;
        View connecting = rootView.findViewById(id);
        if (connecting != null) {
            // The nested binding is built immediately after the frame is found, ahead of the other
            // eleven checks.
            ConnectingFrameBinding binding_connecting = ConnectingFrameBinding.bind(connecting);
            id = R.id.constraint_no_data;
            ConstraintLayout constraintNoData = (ConstraintLayout) rootView.findViewById(id);
            if (constraintNoData != null) {
                id = R.id.iv_back;
                ImageView ivBack = (ImageView) rootView.findViewById(id);
                if (ivBack != null) {
                    id = R.id.iv_none;
                    ImageView ivNone = (ImageView) rootView.findViewById(id);
                    if (ivNone != null) {
                        id = R.id.lv_devices;
                        RecyclerView lvDevices = (RecyclerView) rootView.findViewById(id);
                        if (lvDevices != null) {
                            id = R.id.title;
                            ConstraintLayout title = (ConstraintLayout) rootView.findViewById(id);
                            if (title != null) {
                                id = R.id.tv_introduction;
                                TextView tvIntroduction = (TextView) rootView.findViewById(id);
                                if (tvIntroduction != null) {
                                    id = R.id.tv_no_data;
                                    TextView tvNoData = (TextView) rootView.findViewById(id);
                                    if (tvNoData != null) {
                                        id = R.id.tv_refresh;
                                        TextView tvRefresh = (TextView) rootView.findViewById(id);
                                        if (tvRefresh != null) {
                                            id = R.id.tv_revoke;
                                            SkinTextView tvRevoke = (SkinTextView) rootView.findViewById(id);
                                            if (tvRevoke != null) {
                                                id = R.id.view_divider1;
                                                View viewDivider1 = rootView.findViewById(id);
                                                if (viewDivider1 != null) {
                                                    id = R.id.view_divider2;
                                                    View viewDivider2 = rootView.findViewById(id);
                                                    if (viewDivider2 != null) {
                                                        // The cast requires the root to be a
                                                        // ConstraintLayout; any other root type fails with
                                                        // ClassCastException instead of the missing-view
                                                        // error.
                                                        return new TrustDevicesActivityBinding((ConstraintLayout) rootView,
                                                                binding_connecting, constraintNoData, ivBack, ivNone, lvDevices,
                                                                title, tvIntroduction, tvNoData, tvRefresh, tvRevoke, viewDivider1,
                                                                viewDivider2);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if lv_devices and tv_refresh are both absent, checking stops at lv_devices, so
        // only that resource name appears in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
