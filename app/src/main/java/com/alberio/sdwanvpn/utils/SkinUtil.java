/*
 * Chooses between the dark skin, named "dark.skin", and the light skin, passed as an empty name,
 * using the saved skin preference and the system night mode. initSkin always applies a skin at
 * start-up. onSystemSkinChanged reacts only when the preference is to follow the system and the
 * current skin differs from the new mode. Both apply paths hand the skin loader a listener whose
 * only non-empty method logs a load failure.
 */
package com.alberio.sdwanvpn.utils;

import android.content.Context;
import android.content.res.Configuration;

import com.alberio.sdwanvpn.prefs.SdwanPrefs;
import com.alberio.sdwanvpn.ui.activities.DarkModeActivity;

/**
 * SkinUtil
 */
public class SkinUtil {

    private static final String TAG = SkinUtil.class.getSimpleName();
    private static final String DARK_SKIN_NAME = "dark.skin";

    public static void applyDarkSkin(j.a.d_2.b_2 onSkinLoadListener) {
        j.a.d_2.b_2 listener = onSkinLoadListener;
        // A null listener is replaced with one whose a() and b() do nothing and whose c(String)
        // logs its argument, so the loader always receives a listener.
        if (onSkinLoadListener == null) {
            listener = new j.a.d_2.b_2() {

                @Override
                public void a() {
                }

                @Override
                public void b() {
                }

                @Override
                public void c(String s) {
                    LogUtil.infoFormat(TAG, "load dark skin failed: %s", s);
                }

            };
        }
        // The dark path passes 0 as the last argument, where the light path passes -1.
        j.a.d_2.r().F(DARK_SKIN_NAME, listener, 0);
    }

    public static void applyLightSkin() {
        j.a.d_2.r().F("", new j.a.d_2.b_2() {

            @Override
            public void a() {
            }

            @Override
            public void b() {
            }

            @Override
            public void c(String s) {
                LogUtil.infoFormat(TAG, "load light skin failed: %s", s);
            }

        }, -1);
    }

    public static boolean isDarkSkin() {
        return DARK_SKIN_NAME.equals(j.a.o.e_2.b().c());
    }

    public static boolean isSystemDarkMode(Context context) {
        // Masking keeps only the night bits of uiMode, so UI_MODE_NIGHT_UNDEFINED and
        // UI_MODE_NIGHT_NO both count as light.
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    public static void initSkin(Context context) {
        int skinType = SdwanPrefs.getSkinType();
        if (skinType == DarkModeActivity.ThemeMode.DEFAULT.getCode()) {//跟随系统
            if (isSystemDarkMode(context)) {//系统使用暗黑模式
                LogUtil.infoChunked(TAG, "initSkin follow system dark mode");
                applyDarkSkin(null);
            } else {//系统使用明亮模式
                LogUtil.infoChunked(TAG, "initSkin follow system light mode");
                applyLightSkin();
            }
        } else if (skinType == DarkModeActivity.ThemeMode.DARK.getCode()) {//用户选择暗黑模式
            LogUtil.infoChunked(TAG, "initSkin user select dark mode");
            applyDarkSkin(null);
        } else {//用户选择明亮模式
            LogUtil.infoChunked(TAG, "initSkin user select light mode");
            applyLightSkin();
        }
    }

    public static void onSystemSkinChanged(boolean dark) {
        int skinType = SdwanPrefs.getSkinType();
        if (skinType == DarkModeActivity.ThemeMode.DEFAULT.getCode()) {//跟随系统
            // A dark system with a light skin applies dark, and a light system with a dark skin
            // applies light. If they already match, nothing is reloaded, and a fixed user choice
            // ignores system changes entirely.
            boolean isDarkSkin = isDarkSkin();
            if (dark && !isDarkSkin) {// 系统改变到暗黑模式，当前是明亮皮肤
                // 应用暗黑皮肤
                LogUtil.infoChunked(TAG, "onSystemSkinChanged dark skin");
                applyDarkSkin(null);
            } else if (!dark && isDarkSkin) {//系统改变到亮色模式，当前是暗黑皮肤
                // 应用亮色皮肤
                LogUtil.infoChunked(TAG, "onSystemSkinChanged light skin");
                applyLightSkin();
            }
        }
    }

}
