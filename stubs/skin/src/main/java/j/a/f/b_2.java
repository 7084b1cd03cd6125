// Stand-in for Android-skin-support's SkinAppCompatViewInflater (obfuscated j.a.f.b_2): makes
// skinnable TextView, Button, EditText, ImageView, View and LinearLayout for those layout tags.
package j.a.f;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import j.a.q.c0;
import j.a.q.c_2;
import j.a.q.h_2;
import j.a.q.j_2;
import j.a.q.z;

public class b_2 implements ViewInflater {

    @Override
    public View createView(Context context, String name, AttributeSet attrs) {
        // This stub makes skinnable views for these six tags only and gives null for any other,
        // while the library's inflater also covers tags such as FrameLayout, RelativeLayout,
        // CheckBox, RadioButton and ProgressBar.
        switch (name) {
            case "TextView":
                return new c0(context, attrs);
            case "Button":
                return new c_2(context, attrs);
            case "EditText":
                return new h_2(context, attrs);
            case "ImageView":
                return new SkinImageView(context, attrs);
            case "View":
                return new SkinView(context, attrs);
            case "LinearLayout":
                return new SkinLinearLayout(context, attrs);
            default:
                return null;
        }
    }

    /**
     * View with a skinnable background.
     */
    public static class SkinView extends View implements z {

        private final j.a.q.b_2 backgroundHelper;

        public SkinView(Context context, AttributeSet attrs) {
            super(context, attrs);
            backgroundHelper = new j.a.q.b_2(this, attrs, 0);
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

    /**
     * LinearLayout with a skinnable background.
     */
    public static class SkinLinearLayout extends LinearLayout implements z {

        private final j.a.q.b_2 backgroundHelper;

        public SkinLinearLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
            backgroundHelper = new j.a.q.b_2(this, attrs, 0);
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

    /**
     * ImageView whose image and background follow the current skin.
     */
    public static class SkinImageView extends AppCompatImageView implements z {

        private static final int[] SRC_ATTR = {android.R.attr.src};

        private final j.a.q.b_2 backgroundHelper;
        private int srcRes;

        public SkinImageView(Context context, AttributeSet attrs) {
            super(context, attrs);
            backgroundHelper = new j.a.q.b_2(this);
            backgroundHelper.c(attrs, 0);
            // Only android:src is read here, while the library's image helper also follows
            // app:srcCompat and the image tint.
            TypedArray a = context.obtainStyledAttributes(attrs, SRC_ATTR);
            try {
                srcRes = a.getResourceId(0, 0);
            } finally {
                a.recycle();
            }
            if (j.a.j.a.d_2.hasSkin()) {
                g();
            }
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
        public void setImageResource(int resId) {
            srcRes = resId;
            if (j.a.j.a.d_2.hasSkin() && j_2.b(resId) != 0) {
                setImageDrawable(j.a.j.a.d_2.g(getContext(), resId));
            } else {
                super.setImageResource(resId);
            }
        }

        @Override
        public void g() {
            backgroundHelper.a();
            srcRes = j_2.b(srcRes);
            if (srcRes != 0) {
                setImageDrawable(j.a.j.a.d_2.g(getContext(), srcRes));
            }
        }
    }
}
