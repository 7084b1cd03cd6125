// Stand-in for Android-skin-support's SkinCompatButton (obfuscated j.a.q.c_2): a Button whose
// background and text colours follow the current skin.
package j.a.q;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class c_2 extends AppCompatButton implements z {

    private final TextColorHelper skinHelper;

    public c_2(Context context) {
        this(context, null);
    }

    public c_2(Context context, AttributeSet attrs) {
        super(context, attrs);
        skinHelper = new TextColorHelper(this, attrs, 0);
    }

    public c_2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        skinHelper = new TextColorHelper(this, attrs, defStyleAttr);
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        // Null while the superclass constructor runs.
        if (skinHelper != null) {
            skinHelper.setBackgroundRes(resId);
        }
    }

    @Override
    public void g() {
        skinHelper.apply();
    }
}
