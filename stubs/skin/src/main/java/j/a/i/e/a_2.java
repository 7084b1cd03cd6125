// Stand-in for Android-skin-support's SkinConstraintViewInflater (obfuscated j.a.i.e.a_2): makes a
// ConstraintLayout whose background follows the current skin for that layout tag.
package j.a.i.e;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import j.a.f.ViewInflater;
import j.a.q.b_2;
import j.a.q.z;

public class a_2 implements ViewInflater {

    @Override
    public View createView(Context context, String name, AttributeSet attrs) {
        if ("androidx.constraintlayout.widget.ConstraintLayout".equals(name)) {
            return new SkinConstraintLayout(context, attrs);
        }
        return null;
    }

    /**
     * ConstraintLayout with a skinnable background.
     */
    public static class SkinConstraintLayout extends ConstraintLayout implements z {

        private final b_2 backgroundHelper;

        public SkinConstraintLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
            backgroundHelper = new b_2(this, attrs, 0);
        }

        @Override
        public void setBackgroundResource(int resId) {
            super.setBackgroundResource(resId);
            // Null while the superclass constructor runs.
            if (backgroundHelper != null) {
                backgroundHelper.setBackgroundRes(resId);
            }
        }

        @Override
        public void g() {
            backgroundHelper.a();
        }
    }
}
