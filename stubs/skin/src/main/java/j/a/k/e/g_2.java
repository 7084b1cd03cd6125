// Stand-in for Android-skin-support's SkinMaterialTabLayout (obfuscated j.a.k.e.g_2): a material
// TabLayout whose indicator and tab text colours follow the current skin.
package j.a.k.e;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.google.android.material.R;
import com.google.android.material.tabs.TabLayout;

import j.a.j.a.d_2;
import j.a.q.j_2;
import j.a.q.z;

public class g_2 extends TabLayout implements z {

    private int indicatorColorRes;
    private int textColorRes;
    private int selectedTextColorRes;

    public g_2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabLayout, defStyleAttr, 0);
        try {
            indicatorColorRes = a.getResourceId(R.styleable.TabLayout_tabIndicatorColor, 0);
            // Only tabTextColor is read here, while the library's tab layout also takes the text
            // colour of tabTextAppearance when tabTextColor is absent.
            textColorRes = a.getResourceId(R.styleable.TabLayout_tabTextColor, 0);
            selectedTextColorRes = a.getResourceId(R.styleable.TabLayout_tabSelectedTextColor, 0);
        } finally {
            a.recycle();
        }
        if (d_2.hasSkin()) {
            g();
        }
    }

    @Override
    public void g() {
        indicatorColorRes = j_2.b(indicatorColorRes);
        if (indicatorColorRes != 0) {
            setSelectedTabIndicatorColor(d_2.c(getContext(), indicatorColorRes));
        }
        textColorRes = j_2.b(textColorRes);
        if (textColorRes != 0) {
            ColorStateList colors = d_2.colorStateList(getContext(), textColorRes);
            selectedTextColorRes = j_2.b(selectedTextColorRes);
            int selected = selectedTextColorRes != 0
                    ? d_2.c(getContext(), selectedTextColorRes)
                    : colors.getColorForState(SELECTED_STATE_SET, colors.getDefaultColor());
            setTabTextColors(colors.getDefaultColor(), selected);
        }
    }
}
