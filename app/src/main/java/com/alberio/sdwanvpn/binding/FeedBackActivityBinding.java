/*
 * Holds typed references to the views of the feed_back_activity layout, whose root is a
 * ScrollView. Callers either inflate the layout through one of the inflate overloads or pass an
 * existing root to bind. Both paths end in bind, which looks up every required child by ID and
 * calls the private constructor only after all of them are found, so a built instance never lacks
 * a view. The connecting child is wrapped in its own nested binding rather than kept as a bare
 * view. If any required ID is absent from the layout, bind throws instead of returning.
 */
package com.alberio.sdwanvpn.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.ui.view.SkinEditText;
import com.alberio.sdwanvpn.ui.view.SkinTextView;

/**
 * Instances cannot be changed: every field is final and set once in the private constructor, so
 * the only way to obtain one is through bind.
 */
public final class FeedBackActivityBinding implements ViewBinding {
    /**
     * The layout root itself, kept private and exposed through getRoot with its concrete
     * ScrollView type.
     */
    @NonNull
    private final ScrollView rootView;

    /**
     * Holds a nested binding, not a view; bind builds it from the child with ID connecting before
     * it checks any other view.
     */
    @NonNull
    public final ConnectingFrameBinding connecting;

    @NonNull
    public final ConstraintLayout constraintSelectTime;

    @NonNull
    public final SkinEditText etDes;

    @NonNull
    public final ImageView ivArrowRight;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final ConstraintLayout title;

    @NonNull
    public final SkinTextView tvConfirm;

    @NonNull
    public final TextView tvErrorCode;

    @NonNull
    public final TextView tvErrorCodeHint;

    @NonNull
    public final TextView tvLogHint;

    @NonNull
    public final TextView tvLogIntroduction;

    @NonNull
    public final TextView tvOptionalHint;

    @NonNull
    public final TextView tvTime;

    @NonNull
    public final SkinTextView tvWordCount;

    /**
     * Private, so only bind can create an instance, and only after it has found every child; the
     * constructor stores its arguments without checks of its own.
     */
    private FeedBackActivityBinding(@NonNull ScrollView rootView, @NonNull ConnectingFrameBinding connecting,
            @NonNull ConstraintLayout constraintSelectTime, @NonNull SkinEditText etDes, @NonNull ImageView ivArrowRight,
            @NonNull ImageView ivBack, @NonNull ConstraintLayout title, @NonNull SkinTextView tvConfirm,
            @NonNull TextView tvErrorCode, @NonNull TextView tvErrorCodeHint, @NonNull TextView tvLogHint,
            @NonNull TextView tvLogIntroduction, @NonNull TextView tvOptionalHint, @NonNull TextView tvTime,
            @NonNull SkinTextView tvWordCount) {
        this.rootView = rootView;
        this.connecting = connecting;
        this.constraintSelectTime = constraintSelectTime;
        this.etDes = etDes;
        this.ivArrowRight = ivArrowRight;
        this.ivBack = ivBack;
        this.title = title;
        this.tvConfirm = tvConfirm;
        this.tvErrorCode = tvErrorCode;
        this.tvErrorCodeHint = tvErrorCodeHint;
        this.tvLogHint = tvLogHint;
        this.tvLogIntroduction = tvLogIntroduction;
        this.tvOptionalHint = tvOptionalHint;
        this.tvTime = tvTime;
        this.tvWordCount = tvWordCount;
    }

    @NonNull
    @Override
    public ScrollView getRoot() {
        // The return type is narrowed from View to ScrollView, so callers get the concrete root
        // type without a cast.
        return rootView;
    }

    @NonNull
    public static FeedBackActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FeedBackActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with false lets the inflater build layout params for the root from parent
        // while the attach step is left to the lines below; with attachToParent true, parent must
        // be non-null.
        View root = inflater.inflate(R.layout.feed_back_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind receives the inflated root itself, not the parent, so its lookups start at the
        // layout's own top view.
        return bind(root);
    }

    @NonNull
    public static FeedBackActivityBinding bind(@NonNull View rootView) {
        // id is overwritten before each lookup, so when a check fails and control falls out of the
        // nested ifs, it holds the ID of exactly the view that returned null.
        int id;
        id = R.id.connecting;
        View connecting = rootView.findViewById(id);
        if (connecting != null) {
            // The nested binding is created as soon as the frame is found, before the remaining
            // checks; if a later view turns out to be missing, it is simply dropped when the
            // exception is thrown.
            ConnectingFrameBinding binding_connecting = ConnectingFrameBinding.bind(connecting);
            id = R.id.constraint_select_time;
            ConstraintLayout constraintSelectTime = (ConstraintLayout) rootView.findViewById(id);
            if (constraintSelectTime != null) {
                id = R.id.et_des;
                SkinEditText etDes = (SkinEditText) rootView.findViewById(id);
                if (etDes != null) {
                    id = R.id.iv_arrow_right;
                    ImageView ivArrowRight = (ImageView) rootView.findViewById(id);
                    if (ivArrowRight != null) {
                        id = R.id.iv_back;
                        ImageView ivBack = (ImageView) rootView.findViewById(id);
                        if (ivBack != null) {
                            id = R.id.title;
                            ConstraintLayout title = (ConstraintLayout) rootView.findViewById(id);
                            if (title != null) {
                                id = R.id.tv_confirm;
                                SkinTextView tvConfirm = (SkinTextView) rootView.findViewById(id);
                                if (tvConfirm != null) {
                                    id = R.id.tv_error_code;
                                    TextView tvErrorCode = (TextView) rootView.findViewById(id);
                                    if (tvErrorCode != null) {
                                        id = R.id.tv_error_code_hint;
                                        TextView tvErrorCodeHint = (TextView) rootView.findViewById(id);
                                        if (tvErrorCodeHint != null) {
                                            id = R.id.tv_log_hint;
                                            TextView tvLogHint = (TextView) rootView.findViewById(id);
                                            if (tvLogHint != null) {
                                                id = R.id.tv_log_introduction;
                                                TextView tvLogIntroduction = (TextView) rootView.findViewById(id);
                                                if (tvLogIntroduction != null) {
                                                    id = R.id.tv_optional_hint;
                                                    TextView tvOptionalHint = (TextView) rootView.findViewById(id);
                                                    if (tvOptionalHint != null) {
                                                        id = R.id.tv_time;
                                                        TextView tvTime = (TextView) rootView.findViewById(id);
                                                        if (tvTime != null) {
                                                            id = R.id.tv_word_count;
                                                            SkinTextView tvWordCount = (SkinTextView) rootView.findViewById(id);
                                                            if (tvWordCount != null) {
                                                                // Reached only when all fourteen lookups succeed;
                                                                // the cast requires the root to be a ScrollView, so
                                                                // a root of another type fails with
                                                                // ClassCastException instead of the missing-view
                                                                // error.
                                                                return new FeedBackActivityBinding((ScrollView) rootView, binding_connecting,
                                                                        constraintSelectTime, etDes, ivArrowRight, ivBack, title,
                                                                        tvConfirm, tvErrorCode, tvErrorCodeHint, tvLogHint, tvLogIntroduction,
                                                                        tvOptionalHint, tvTime, tvWordCount);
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
        // Example: if tv_log_hint is absent, id equals R.id.tv_log_hint here and getResourceName
        // returns its full package:type/entry name for the message. When several views are
        // missing, only the first one in lookup order is reported.
        String missingId = rootView.getResources().getResourceName(id);
        // Any missing view produces the same exception type, so callers cannot tell which ID
        // failed without reading the message.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
