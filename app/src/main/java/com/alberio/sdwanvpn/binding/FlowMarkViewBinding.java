/*
 * Binds the three text views of the flow_mark_view layout, whose root is a ConstraintLayout. Both
 * inflate overloads end in bind, which finds each child by ID in turn. It builds the immutable
 * instance only when all three exist; otherwise it throws, naming the first missing ID.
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

public final class FlowMarkViewBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView tvDownFlow;

    @NonNull
    public final TextView tvTime;

    @NonNull
    public final TextView tvUpFlow;

    private FlowMarkViewBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvDownFlow,
            @NonNull TextView tvTime, @NonNull TextView tvUpFlow) {
        this.rootView = rootView;
        this.tvDownFlow = tvDownFlow;
        this.tvTime = tvTime;
        this.tvUpFlow = tvUpFlow;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FlowMarkViewBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root is inflated detached and without layout params from a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FlowMarkViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // parent is passed only so its layout params apply to the root; attaching happens
        // separately below, and attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.flow_mark_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FlowMarkViewBinding bind(@NonNull View rootView) {
        // id follows the current lookup, so a failed check falls through carrying the missing
        // view's ID; if only tv_time is absent, the message names tv_time and tv_up_flow is never
        // looked up.
        int id;
        id = R.id.tv_down_flow;
        TextView tvDownFlow = (TextView) rootView.findViewById(id);
        if (tvDownFlow != null) {
            id = R.id.tv_time;
            TextView tvTime = (TextView) rootView.findViewById(id);
            if (tvTime != null) {
                id = R.id.tv_up_flow;
                TextView tvUpFlow = (TextView) rootView.findViewById(id);
                if (tvUpFlow != null) {
                    // The cast requires the root to be a ConstraintLayout; any other root type
                    // fails with ClassCastException.
                    return new FlowMarkViewBinding((ConstraintLayout) rootView, tvDownFlow, tvTime,
                            tvUpFlow);
                }
            }
        }
        // getResourceName turns the numeric ID into its full resource name so the message is
        // readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
