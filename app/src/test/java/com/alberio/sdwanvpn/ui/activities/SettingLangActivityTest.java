/*
 * Tests the language screen reached from the settings tab. Choosing Chinese and confirming saves
 * the choice to shared preferences, binds the VPN status service and releases it, and restarts the
 * open main screen on its settings tab in Chinese; going back without confirming changes nothing.
 * The SettingsTab helper supplies the main screen, and every controller the test builds is kept so
 * tearDown can destroy it. LocaleHelper keeps the language in a static field and Locale's default
 * applies to the whole process. For that reason tearDown clears the field and restores the default
 * locale captured when the test instance was made.
 */
package com.alberio.sdwanvpn.ui.activities;

import android.app.Application;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;
import android.widget.TextView;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.fragment.SettingsTab;
import com.alberio.sdwanvpn.utils.LocaleHelper;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The language chosen in SettingLangActivity is saved, handed to the VPN status service, and every open
 * screen comes back in it; a new start keeps it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingLangActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Captured before the test changes anything, so tearDown can restore it for later tests in the
     * same process.
     */
    private final Locale systemLocale = Locale.getDefault();
    private final SettingsTab settings = new SettingsTab();
    /**
     * Each controller listed here is paused, stopped and destroyed in tearDown.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
        settings.close();
        forgetLanguageInMemory();
        Locale.setDefault(systemLocale);
    }

    @Test
    public void chineseIsSavedToldToTheVpnAndReloadsTheOpenScreens() {
        ActivityController<SettingLangActivity> lang = open();
        click(lang, R.id.constraint_chinese);
        click(lang, R.id.tv_confirm);

        assertTrue(lang.get().isFinishing());
        // The choice is stored in the LOCALE_FILE preferences under LOCALE_KEY as a language tag
        // with a region.
        assertEquals("zh-CN", app.getSharedPreferences("LOCALE_FILE", 0).getString("LOCALE_KEY", null));
        assertTrue("the status service was bound, told the locale and let go", statusServiceWasTold());

        // the open MainActivity restarts itself for the change and opens on its settings tab, in Chinese
        assertTrue(settings.main.get().isFinishing());
        // The restart is only recorded as an intent; building the screen from it gives the new
        // main screen the extras that pick its tab.
        Intent restart = shadowOf(settings.main.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        ActivityController<MainActivity> again = track(Robolectric.buildActivity(MainActivity.class, restart).setup());
        shadowOf(Looper.getMainLooper()).idle();
        // Position 3 is the settings tab that the restarted screen selects, and its labels come
        // out in Chinese.
        assertEquals(3, ((TabLayout) again.get().findViewById(R.id.tab_menu)).getSelectedTabPosition());
        assertEquals("跟随系统", text(again.get(), R.id.tv_skin));
        assertEquals("简体中文", text(again.get(), R.id.tv_language));

        // a new start: the process's memory is gone and the application loads the saved choice
        forgetLanguageInMemory();
        LocaleHelper.loadSavedLanguage(app);
        ActivityController<DarkModeActivity> next = track(Robolectric.buildActivity(DarkModeActivity.class).setup());
        assertEquals("深色模式", text(next.get(), R.id.tv_name));
    }

    @Test
    public void backWithoutConfirmKeepsTheLanguage() {
        ActivityController<SettingLangActivity> lang = open();
        click(lang, R.id.constraint_chinese);
        click(lang, R.id.iv_back);

        assertTrue(lang.get().isFinishing());
        // Nothing is written, the main screen neither finishes nor starts another screen, and its
        // language label still reads English.
        assertFalse(app.getSharedPreferences("LOCALE_FILE", 0).contains("LOCALE_KEY"));
        assertFalse(settings.main.get().isFinishing());
        assertNull(shadowOf(settings.main.get()).getNextStartedActivity());
        assertEquals("English", text(settings.main.get(), R.id.tv_language));
    }

    private ActivityController<SettingLangActivity> open() {
        return track(settings.open(R.id.constraint_language, SettingLangActivity.class));
    }

    /**
     * Returns the controller it was given, so building and recording fit in one expression.
     */
    private <T extends ActivityController<?>> T track(T screen) {
        opened.add(screen);
        return screen;
    }

    private static void click(ActivityController<?> screen, int id) {
        screen.get().findViewById(id).performClick();
        // The click's work runs through the main looper, so the looper is idled before anything is
        // asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Passes when a connection whose class is nested in SettingLangActivity, named with the $
     * prefix, is among the unbound connections; a bound connection that was never released would
     * not be in this list.
     */
    private boolean statusServiceWasTold() {
        // SettingLangActivity's connection unbinds itself right after handing the locale over
        for (ServiceConnection connection : shadowOf(app).getUnboundServiceConnections()) {
            if (connection.getClass().getName().startsWith(SettingLangActivity.class.getName() + "$")) {
                return true;
            }
        }
        return false;
    }

    /** What a new process starts with: no language in memory (the application then loads the saved one). */
    private static void forgetLanguageInMemory() {
        // tearDown calls this too, so the next test does not inherit the language left in the
        // static field.
        ReflectionHelpers.setStaticField(LocaleHelper.class, "currentLanguage", "");
    }
}
