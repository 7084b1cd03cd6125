/*
 * Gives typed access to the two image views and two text views of the popup_select_pic layout,
 * whose root is a CardView. Both inflate overloads build the layout and pass its root to bind.
 * bind checks each required id in turn and builds the binding only when all four are found;
 * otherwise it throws a NullPointerException naming the first missing resource.
 */
package com.alberio.sdwanvpn.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.alberio.sdwanvpn.R;

/**
 * Built only through the static factories because the constructor is private, and its fields are
 * final.
 */
public final class PopupSelectPicBinding implements androidx.viewbinding.ViewBinding {

    /**
     * Typed as CardView, so getRoot returns the card without a cast at the call site.
     */
    @androidx.annotation.NonNull
    private final CardView rootView;

    @androidx.annotation.NonNull
    public final ImageView ivCamera;

    @androidx.annotation.NonNull
    public final ImageView ivGallery;

    @androidx.annotation.NonNull
    public final TextView tvCamera;

    @androidx.annotation.NonNull
    public final TextView tvGallery;

    /**
     * Only stores references; bind has already checked each of them for null.
     */
    private PopupSelectPicBinding(@androidx.annotation.NonNull CardView rootView,
            @androidx.annotation.NonNull ImageView ivCamera, @androidx.annotation.NonNull ImageView ivGallery,
            @androidx.annotation.NonNull TextView tvCamera, @androidx.annotation.NonNull TextView tvGallery) {
        this.rootView = rootView;
        this.ivCamera = ivCamera;
        this.ivGallery = ivGallery;
        this.tvCamera = tvCamera;
        this.tvGallery = tvGallery;
    }

    @Override
    @androidx.annotation.NonNull
    public CardView getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static PopupSelectPicBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static PopupSelectPicBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so that parent only supplies layout parameters; the attach,
        // done only when attachToParent is true, needs a non-null parent.
        View root = inflater.inflate(R.layout.popup_select_pic, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Accepts any view whose root is a CardView containing the four required ids; the first one
     * missing decides the error message.
     */
    @androidx.annotation.NonNull
    public static PopupSelectPicBinding bind(@androidx.annotation.NonNull View rootView) {
        // id always holds the view being looked up, so a missing one is reported by name
        int id;
        missingId: {
            id = R.id.iv_camera;
            ImageView ivCamera = rootView.findViewById(id);
            if (ivCamera == null) {
                break missingId;
            }

            id = R.id.iv_gallery;
            ImageView ivGallery = rootView.findViewById(id);
            if (ivGallery == null) {
                break missingId;
            }

            id = R.id.tv_camera;
            TextView tvCamera = rootView.findViewById(id);
            if (tvCamera == null) {
                break missingId;
            }

            id = R.id.tv_gallery;
            TextView tvGallery = rootView.findViewById(id);
            if (tvGallery == null) {
                break missingId;
            }

            // The cast requires the root to be a CardView; any other root type throws
            // ClassCastException here.
            return new PopupSelectPicBinding((CardView) rootView, ivCamera, ivGallery, tvCamera, tvGallery);
        }
        // Reached only by a break, so id holds the lookup that failed and getResourceName reports
        // it in the form package:id/name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
