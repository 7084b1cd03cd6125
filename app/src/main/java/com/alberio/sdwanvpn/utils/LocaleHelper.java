/*
 * Chooses and applies the app's display language. loadSavedLanguage reads a stored choice into
 * currentLanguage. getLanguageCode returns that choice, or builds a language-country code from the
 * system locale when nothing is stored. applyLocale maps the code through localeMap to a Locale,
 * falling back to English, and pushes it into the Resources configuration and the JVM default
 * locale. saveLanguage stores a new choice and updates the cached value, and it must run after
 * loadSavedLanguage because it writes through the prefs that method opens.
 */
package com.alberio.sdwanvpn.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.alberio.sdwanvpn.SDWanVPNApplication;

import java.util.HashMap;
import java.util.Locale;

/**
 * 语言工具
 */
public class LocaleHelper {
    private static final String TAG = LocaleHelper.class.getSimpleName();
    public static final String LANGUAGE_ZH_CN = "zh-CN";
    private static final String LANGUAGE_ZH_LEGACY = "zh";
    public static final String LANGUAGE_EN = "en";
    private static final String LOCALE_FILE = "LOCALE_FILE";
    private static final String LOCALE_KEY = "LOCALE_KEY";
    /**
     * Only these two codes map to a Locale; any other code, such as en-US or zh-TW, makes both
     * apply methods fall back to Locale.ENGLISH.
     */
    public static HashMap<String, Locale> localeMap = new HashMap<String, Locale>(2) {
        {
            this.put(LANGUAGE_ZH_CN, Locale.SIMPLIFIED_CHINESE);
            this.put(LANGUAGE_EN, Locale.ENGLISH);
        }
    };

    private static SharedPreferences prefs = null;
    /**
     * Empty means no stored choice, so getLanguageCode follows the system locale instead.
     */
    private static String currentLanguage = "";

    /**
     * 兼容旧版本的语言标识
     *
     * @param language 语言标识
     * @return Language identification
     */
    private static String adaptLegacyLanguage(String language) {
        // A stored legacy value zh is rewritten as zh-CN and saved back, so later calls already
        // see zh-CN and skip this branch.
        if (LANGUAGE_ZH_LEGACY.equals(language)) {
            LogUtil.infoChunked(TAG, "adapt old version language");
            saveLanguage(LANGUAGE_ZH_CN);
            language = LANGUAGE_ZH_CN;
        }
        return language;
    }

    /**
     * 应用语言
     *
     * @param context 应用的环境
     * @return newContext
     */
    public static Context applyLocale(Context context) {
        // From API 24 on, the caller gets a new context built from the updated configuration;
        // older versions change the given context's resources in place and return that same
        // context.
        if (Build.VERSION.SDK_INT >= 24)
            return applyLocaleApi24(context);
        else
            applyLocaleLegacy(context);
        return context;
    }

    @TargetApi(24)
    private static Context applyLocaleApi24(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        String language = getLanguageCode(context);
        Locale requestLocale = localeMap.get(language);
        if (requestLocale == null) {
            requestLocale = Locale.ENGLISH;
        }
        configuration.setLocale(requestLocale);
        Locale.setDefault(requestLocale);
        // The original resources are updated as well, so the passed-in context reflects the locale
        // too, not only the returned one.
        resources.updateConfiguration(configuration, dm);
        return context.createConfigurationContext(configuration);
    }

    public static void applyLocaleLegacy(Context context) {
        String language = getLanguageCode(context);
        Locale requestLocale = localeMap.get(language);
        if (requestLocale == null) {
            requestLocale = Locale.ENGLISH;
        }
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        config.setLocale(requestLocale);
        Locale.setDefault(requestLocale);
        DisplayMetrics dm = res.getDisplayMetrics();
        res.updateConfiguration(config, dm);
    }

    /**
     * 获取系统语言
     *
     * @param context 上下文
     * @return 语言
     */
    public static Locale getSystemLocale(Context context) {
        Locale systemLocale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            systemLocale = LocaleList.getDefault().get(0);
        else
            systemLocale = context.getResources().getConfiguration().locale;
        return systemLocale;
    }

    /**
     * 获取当前的语言标识
     *
     * @param context 上下文
     * @return 语言标识
     */
    public static String getLanguageCode(Context context) {
        if (!TextUtils.isEmpty(currentLanguage))
            return adaptLegacyLanguage(currentLanguage);
        Locale current = getSystemLocale(context);
        // For example, a device set to Chinese (China) yields zh-CN, which matches localeMap,
        // while en_US yields en-US, which does not and so resolves to English.
        if (current != null)
            return current.getLanguage() + "-" + current.getCountry(); // en-US
        else
            return LANGUAGE_EN;
    }

    /**
     * 从SharedPreferences加载已保存的语言
     *
     * @param context 上下文
     */
    public static void loadSavedLanguage(Context context) {
        prefs = context.getSharedPreferences(LOCALE_FILE, Context.MODE_PRIVATE);
        // If nothing was saved, currentLanguage keeps its existing value, which starts empty.
        if (prefs.contains(LOCALE_KEY))
            currentLanguage = prefs.getString(LOCALE_KEY, LANGUAGE_EN);
        LogUtil.infoFormat(TAG, "sp local language: %s", currentLanguage);
    }

    /**
     * 判断当前环境是否中文
     *
     * @return 是否是中文
     */
    public static boolean isChineseLocale() {
        // True only for the exact code zh-CN, whether it was saved or derived from the system
        // locale.
        return LANGUAGE_ZH_CN.equals(getLanguageCode(SDWanVPNApplication.getAppContext()));
    }

    /**
     * 存储当前语言设置
     *
     * @param language 语言标识
     */
    public static void saveLanguage(String language) {
        // prefs is null until loadSavedLanguage runs, so calling this first throws
        // NullPointerException; apply writes to disk asynchronously, while currentLanguage changes
        // at once.
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString(LOCALE_KEY, language);
        prefsEditor.apply();
        currentLanguage = language;
    }
}
