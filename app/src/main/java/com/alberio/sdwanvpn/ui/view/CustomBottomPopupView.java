/*
 * Shows a bottom popup, built on the XPopup BottomPopupView, with a title, an exit button and a
 * cancel button. T inflates the logout_popup_view layout, colours its background, dividers and
 * texts from resources, and adds it to C. G then fills in the title and exit texts and wires up
 * the two buttons. Both buttons call v, and only the exit button goes on to notify the
 * ExitListener.
 */
package com.alberio.sdwanvpn.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lxj.xpopup.core.BottomPopupView;
import com.alberio.sdwanvpn.R;

import j.a.j.a.d_2;

public class CustomBottomPopupView extends BottomPopupView {

    private final String title;
    private final String exitText;
    private final ExitListener exitListener;

    /**
     * exitListener may be null, in which case the exit button only calls v.
     */
    public CustomBottomPopupView(@NonNull Context context, String title, String exitText,ExitListener exitListener) {
        super(context);
        this.title = title;
        this.exitText = exitText;
        this.exitListener = exitListener;
    }

    @Override
    protected void G() {
        super.G();
        TextView tv_title = findViewById(R.id.tv_title);
        TextView tv_exit = findViewById(R.id.tv_exit);
        TextView tv_cancel = findViewById(R.id.tv_cancel);
        // The texts come from the constructor arguments and are set again each time G runs.
        tv_title.setText(title);
        tv_exit.setText(exitText);
        tv_cancel.setOnClickListener(this::onCancelClick);
        tv_exit.setOnClickListener(this::onExitClick);
    }

    private void onCancelClick(View view) {
        this.v();
    }

    private void onExitClick(View view) {
        // v runs before onExit, so any work in the listener happens after it.
        this.v();
        if(exitListener!=null)
            exitListener.onExit();
    }

    @Override
    protected void T() {
        // Inflated with C as the parent for layout parameters but not attached, then attached by
        // the addView call at the end.
        View inflate = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), C, false);
        ConstraintLayout constraint_logout = inflate.findViewById(R.id.constraint_logout);
        View view_divider1 = inflate.findViewById(R.id.view_divider1);
        TextView tv_title = inflate.findViewById(R.id.tv_title);
        TextView tv_exit = inflate.findViewById(R.id.tv_exit);
        View view_divider2 = inflate.findViewById(R.id.view_divider2);
        TextView tv_cancel = inflate.findViewById(R.id.tv_cancel);
        // The background, divider colours and text colours are set in code from resource ids, so
        // they override whatever the layout declares.
        constraint_logout.setBackgroundResource(R.drawable.bg_logout_view);
        view_divider1.setBackgroundResource(R.color.bottom_popup_1_title_divider);
        view_divider2.setBackgroundResource(R.color.bottom_popup_1_button_divider);
        tv_title.setTextColor(d_2.c(getContext(), R.color.bottom_popup_1_title));
        tv_exit.setTextColor(d_2.c(getContext(), R.color.bottom_popup_1_positive_button));
        tv_cancel.setTextColor(d_2.c(getContext(), R.color.bottom_popup_1_negative_button));
        C.addView(inflate);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.logout_popup_view;
    }

    /**
     * Callback for the exit button, called after v; the cancel button does not use it.
     */
    public interface ExitListener {
        void onExit();
    }
}
