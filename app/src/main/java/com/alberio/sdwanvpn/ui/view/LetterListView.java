/*
 * Draws a vertical strip of index letters and reports which letter a finger is over.
 * dispatchTouchEvent maps the touch's y position to a slot in LETTERS, calls the listener when the
 * slot changes, and records the slot in lastIndex. onDraw spaces the letters evenly and darkens
 * the strip while touching is set. dispatchTouchEvent handles every touch itself and always
 * reports it as consumed.
 */
package com.alberio.sdwanvpn.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.utils.DensityUtils;

import j.a.j.a.d_2;

public class LetterListView extends View {

    /**
     * Twenty-two letters; slot height and touch mapping both divide by LETTERS.length, so adding
     * or removing a letter rescales both.
     */
    public static String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G",
            "H", "J", "K", "L", "M", "N", "P", "Q", "R",
            "S", "T", "W", "X", "Y", "Z"};

    Paint paint = new Paint();
    LetterChangeListener listener;
    boolean touching = false;
    int lastIndex = -1;
    private Context context;

    public LetterListView(Context context) {
        super(context);
        this.context = context;
    }


    public LetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public LetterListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float y = event.getY();
        int oldIndex = lastIndex;
        LetterChangeListener letterChangeListener = listener;
        // Example: a 440 pixel tall strip touched at y 100 gives 100 / 440 * 22 = 5, letter F. A y
        // just above the top truncates toward zero and still maps to 0; values at or past the
        // height give 22 or more and are rejected below.
        int position = (int) (y / getHeight() * LETTERS.length);

        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
            // An early return leaves lastIndex unchanged and skips invalidate, so on a down event
            // with no listener the overlay only appears at the next redraw.
            if (oldIndex == position || letterChangeListener == null
                    || position < 0 || position >= LETTERS.length) {
                return true;
            }
            letterChangeListener.onLetterChanged(LETTERS[position]);
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (oldIndex == position || letterChangeListener == null
                    || position < 0 || position >= LETTERS.length) {
                return true;
            }
            letterChangeListener.onLetterChanged(LETTERS[position]);
        } else if (action == MotionEvent.ACTION_UP) {
            // Lifting the finger clears the overlay and sets lastIndex to -1, so touching the same
            // letter again reports it again.
            touching = false;
            position = -1;
        } else {
            // Any other action is consumed without changing touching or lastIndex.
            return true;
        }

        lastIndex = position;
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (touching) {
            canvas.drawColor(Color.parseColor("#40000000"));
        }
        // Despite their names, these hold the full height and width.
        int centerY = getHeight();
        int centerX = getWidth();
        // Integer division: at 440 pixels each slot is 20, and the letter at index 2 gets its
        // baseline at 60, the bottom of its slot.
        int itemHeight = centerY / LETTERS.length;

        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(d_2.c(context, R.color.text_button_1_title));
            paint.setTextSize(DensityUtils.spToPx(context, 12.0F));
            paint.setAntiAlias(true);
            float textWidth = paint.measureText(LETTERS[i]);
            float x = centerX / 2 - textWidth / 2.0F;
            float y = i * itemHeight + itemHeight;
            canvas.drawText(LETTERS[i], x, y, paint);
            // The paint is reset after each letter, which is why colour, size and anti-aliasing
            // are set again inside the loop.
            paint.reset();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // dispatchTouchEvent returns without calling the View implementation, so touches sent
        // through it never reach this method.
        return super.onTouchEvent(event);
    }

    public void setOnTouchingLetterChangedListener(LetterChangeListener letterListener) {
        this.listener = letterListener;
    }

    public interface LetterChangeListener {

        void onLetterChanged(String letter);
    }
}
