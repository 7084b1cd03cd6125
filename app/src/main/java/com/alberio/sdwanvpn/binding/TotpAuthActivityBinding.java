/*
 * Binds the views of the totp_auth_activity layout: a ConstraintLayout root holding a nested
 * connecting frame, a custom scrolling layout, a card, two guidelines, image and text views, a
 * VerifyCodeView and a divider. inflate creates the layout and hands its root to bind. bind checks
 * each required child in a fixed order and builds the immutable binding only when all of them
 * exist. Two lookups differ from the rest: guideline1 may be absent and is then stored as null,
 * and main is not looked up at all because it is the root itself.
 */
package com.alberio.sdwanvpn.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.ui.view.ScrollConstrainLayout;
import com.alberio.sdwanvpn.ui.view.VerifyCodeView;

/**
 * All fields are final and set once by the private constructor, which bind calls only after its
 * checks pass.
 */
public final class TotpAuthActivityBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * A nested binding built in bind from the child with ID connecting, rather than the raw view.
     */
    @NonNull
    public final ConnectingFrameBinding connecting;

    @NonNull
    public final ScrollConstrainLayout constraintLayout;

    @NonNull
    public final CardView cv;

    /**
     * The only nullable field: callers must check it before use, because bind stores null when the
     * layout lacks guideline1.
     */
    @Nullable
    public final Guideline guideline1;

    @NonNull
    public final Guideline guideline2;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final ImageView ivLoginBackground;

    /**
     * Always the same object as the root returned by getRoot, because bind takes it from the root
     * instead of looking it up.
     */
    @NonNull
    public final ConstraintLayout main;

    @NonNull
    public final Space space;

    @NonNull
    public final TextView textView;

    @NonNull
    public final TextView tvInputHint;

    @NonNull
    public final TextView tvResetTotp;

    @NonNull
    public final TextView tvSmsAuth;

    @NonNull
    public final TextView tvTotpGuide;

    @NonNull
    public final VerifyCodeView verifyCodeView;

    @NonNull
    public final View viewDivider;

    /**
     * Accepts null only for guideline1; bind has already checked every other argument.
     */
    private TotpAuthActivityBinding(@NonNull ConstraintLayout rootView, @NonNull ConnectingFrameBinding connecting,
            @NonNull ScrollConstrainLayout constraintLayout, @NonNull CardView cv, @Nullable Guideline guideline1,
            @NonNull Guideline guideline2, @NonNull ImageView ivClose, @NonNull ImageView ivLoginBackground,
            @NonNull ConstraintLayout main, @NonNull Space space, @NonNull TextView textView,
            @NonNull TextView tvInputHint, @NonNull TextView tvResetTotp, @NonNull TextView tvSmsAuth,
            @NonNull TextView tvTotpGuide, @NonNull VerifyCodeView verifyCodeView, @NonNull View viewDivider) {
        this.rootView = rootView;
        this.connecting = connecting;
        this.constraintLayout = constraintLayout;
        this.cv = cv;
        this.guideline1 = guideline1;
        this.guideline2 = guideline2;
        this.ivClose = ivClose;
        this.ivLoginBackground = ivLoginBackground;
        this.main = main;
        this.space = space;
        this.textView = textView;
        this.tvInputHint = tvInputHint;
        this.tvResetTotp = tvResetTotp;
        this.tvSmsAuth = tvSmsAuth;
        this.tvTotpGuide = tvTotpGuide;
        this.verifyCodeView = verifyCodeView;
        this.viewDivider = viewDivider;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        // Returns the root as a ConstraintLayout, the same instance held in main.
        return rootView;
    }

    @NonNull
    public static TotpAuthActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root is neither attached nor given container layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TotpAuthActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // parent only shapes the root's layout params here; attachToParent true requires parent to
        // be non-null for the addView below.
        View root = inflater.inflate(R.layout.totp_auth_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TotpAuthActivityBinding bind(@NonNull View rootView) {
        // id is overwritten before each required lookup, so after a failed check it names the view
        // that was missing.
        int id;
        id = R.id.connecting;
        View connecting = rootView.findViewById(id);
        if (connecting != null) {
            // The nested binding is created before the other checks run; if a later lookup fails,
            // it is discarded along with the throw.
            ConnectingFrameBinding binding_connecting = ConnectingFrameBinding.bind(connecting);
            id = R.id.constraintLayout;
            ScrollConstrainLayout constraintLayout = (ScrollConstrainLayout) rootView.findViewById(id);
            if (constraintLayout != null) {
                id = R.id.cv;
                CardView cv = (CardView) rootView.findViewById(id);
                if (cv != null) {
                    // guideline1 is optional, so a missing view is not an error
                    Guideline guideline1 = (Guideline) rootView.findViewById(R.id.guideline1);
                    // Because id was never set to guideline1, that ID can never appear in the
                    // missing-view message; from here on, a failure reports guideline2 or a later
                    // view.
                    id = R.id.guideline2;
                    Guideline guideline2 = (Guideline) rootView.findViewById(id);
                    if (guideline2 != null) {
                        id = R.id.iv_close;
                        ImageView ivClose = (ImageView) rootView.findViewById(id);
                        if (ivClose != null) {
                            id = R.id.iv_login_background;
                            ImageView ivLoginBackground = (ImageView) rootView.findViewById(id);
                            if (ivLoginBackground != null) {
                                // main needs no null check because it is the root itself; if the
                                // root is not a ConstraintLayout, this cast throws
                                // ClassCastException before any later lookup runs.
                                ConstraintLayout main = (ConstraintLayout) rootView;
                                id = R.id.space;
                                Space space = (Space) rootView.findViewById(id);
                                if (space != null) {
                                    id = R.id.textView;
                                    TextView textView = (TextView) rootView.findViewById(id);
                                    if (textView != null) {
                                        id = R.id.tv_input_hint;
                                        TextView tvInputHint = (TextView) rootView.findViewById(id);
                                        if (tvInputHint != null) {
                                            id = R.id.tv_reset_totp;
                                            TextView tvResetTotp = (TextView) rootView.findViewById(id);
                                            if (tvResetTotp != null) {
                                                id = R.id.tv_sms_auth;
                                                TextView tvSmsAuth = (TextView) rootView.findViewById(id);
                                                if (tvSmsAuth != null) {
                                                    id = R.id.tv_totp_guide;
                                                    TextView tvTotpGuide = (TextView) rootView.findViewById(id);
                                                    if (tvTotpGuide != null) {
                                                        id = R.id.verify_code_view;
                                                        // The cast targets the custom view class, so a view
                                                        // of another type under this ID fails with
                                                        // ClassCastException rather than the missing-view
                                                        // error.
                                                        VerifyCodeView verifyCodeView =
                                                                (VerifyCodeView) rootView.findViewById(id);
                                                        if (verifyCodeView != null) {
                                                            id = R.id.view_divider;
                                                            View viewDivider = rootView.findViewById(id);
                                                            if (viewDivider != null) {
                                                                // Reached only after all fourteen required lookups
                                                                // succeed; rootView and main are passed as the same
                                                                // object.
                                                                return new TotpAuthActivityBinding((ConstraintLayout) rootView,
                                                                        binding_connecting, constraintLayout, cv, guideline1, guideline2,
                                                                        ivClose, ivLoginBackground, main, space, textView, tvInputHint,
                                                                        tvResetTotp, tvSmsAuth, tvTotpGuide, verifyCodeView,
                                                                        viewDivider);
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
            }
        }
        // Example: if tv_sms_auth is absent, id is R.id.tv_sms_auth here, and the message ends
        // with that ID's full package:type/entry resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
