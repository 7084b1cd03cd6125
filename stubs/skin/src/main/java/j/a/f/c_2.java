// Stand-in for Android-skin-support's SkinCardViewInflater (obfuscated j.a.f.c_2): makes a CardView
// whose card colour follows the current skin for that layout tag.
package j.a.f;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.cardview.R;
import androidx.cardview.widget.CardView;

import j.a.q.j_2;
import j.a.q.z;

public class c_2 implements ViewInflater {

    @Override
    public View createView(Context context, String name, AttributeSet attrs) {
        if ("androidx.cardview.widget.CardView".equals(name)) {
            return new SkinCardView(context, attrs);
        }
        return null;
    }

    /**
     * CardView with a skinnable card colour.
     */
    public static class SkinCardView extends CardView implements z {

        private int cardColorRes;

        public SkinCardView(Context context, AttributeSet attrs) {
            super(context, attrs);
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CardView);
            try {
                cardColorRes = a.getResourceId(R.styleable.CardView_cardBackgroundColor, 0);
            } finally {
                a.recycle();
            }
            if (j.a.j.a.d_2.hasSkin()) {
                g();
            }
        }

        @Override
        public void g() {
            // A card with no cardBackgroundColor resource keeps its colour in this stub, while the
            // library's card view then picks its light or dark default from the theme's
            // colorBackground.
            cardColorRes = j_2.b(cardColorRes);
            if (cardColorRes != 0) {
                setCardBackgroundColor(j.a.j.a.d_2.colorStateList(getContext(), cardColorRes));
            }
        }
    }
}
