/*
 * Lays an AutoSplitTextView out 12 pixels wide and then 2000 pixels wide. It checks that line
 * breaks are added to the text when narrow and are all removed again when wide.
 */
package com.alberio.sdwanvpn.utils;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AutoSplitTextViewTest {

    @Test
    public void textIsSplitForANarrowWidthAndFlowsBackWhenTheViewWidens() {
        AutoSplitTextView view = new AutoSplitTextView(RuntimeEnvironment.getApplication());
        String text = "Connected to the nearest node";
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setText(text);
        // Each width is laid out twice before the text is checked.
        layOut(view, 12);
        layOut(view, 12);
        assertTrue(view.getText().toString().contains("\n"));
        layOut(view, 2000);
        layOut(view, 2000);
        assertEquals(text, view.getText().toString());
    }

    private static void layOut(View view, int width) {
        // Without requestLayout, measure with unchanged specs could reuse the previous result and
        // skip the view's own measuring.
        view.requestLayout();
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, 400);
    }
}
