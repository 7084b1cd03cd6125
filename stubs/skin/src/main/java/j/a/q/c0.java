// Stand-in for Android-skin-support's SkinCompatTextView (obfuscated j.a.q.c0): a TextView whose
// background and text colours follow the current skin.
package j.a.q;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class c0 extends AppCompatTextView implements z {

    private final b_2 backgroundHelper;
    private final TextColorHelper textHelper;

    public c0(Context context) {
        this(context, null);
    }

    public c0(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundHelper = new b_2(this);
        textHelper = new TextColorHelper(this);
        load(attrs, 0);
    }

    public c0(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backgroundHelper = new b_2(this);
        textHelper = new TextColorHelper(this);
        load(attrs, defStyleAttr);
    }

    private void load(AttributeSet attrs, int defStyleAttr) {
        backgroundHelper.c(attrs, defStyleAttr);
        textHelper.load(attrs, defStyleAttr);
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
            if (j.a.j.a.d_2.hasSkin()) {
                backgroundHelper.a();
            }
        }
    }

    @Override
    public void g() {
        backgroundHelper.a();
        textHelper.apply();
    }
}
