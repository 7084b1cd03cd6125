// Stand-in for Android-skin-support's SkinMaterialViewInflater (obfuscated j.a.k.d.a_2): makes a
// skinnable material TabLayout for that layout tag.
package j.a.k.d;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.R;

import j.a.f.ViewInflater;
import j.a.k.e.g_2;

public class a_2 implements ViewInflater {

    @Override
    public View createView(Context context, String name, AttributeSet attrs) {
        if ("com.google.android.material.tabs.TabLayout".equals(name)) {
            return new g_2(context, attrs, R.attr.tabStyle);
        }
        return null;
    }
}
