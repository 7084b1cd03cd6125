package com.alberio.sdwanvpn.ui.activities;

import android.os.Looper;
import android.widget.TextView;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.fragment.SettingsTab;
import com.alberio.sdwanvpn.prefs.SdwanPrefs;
import com.alberio.sdwanvpn.utils.SkinUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * DarkModeActivity's choice is saved and applied through the skin manager: dark loads "dark.skin" (skin)
 * and the open screens repaint with its colours, light goes back to the app's own, follow-system takes the
 * system's night mode, also when it changes while a screen is open.
 */
@RunWith(RobolectricTestRunner.class)
public class DarkModeActivityTest {

    /** title_1 of the app and of the skin package: the settings rows' text colour. */
    private static final int LIGHT_TITLE = 0xFF222222;
    private static final int DARK_TITLE = 0xFFEEEEEE;

    private final SettingsTab settings = new SettingsTab();
    private final TextView skinRow = settings.main.get().findViewById(R.id.tv_skin);

    @After
    public void tearDown() {
        settings.close();
        SkinUtil.applyLightSkin();
    }

    @Test
    public void darkRepaintsTheOpenScreensAndLightReturns() {
        assertEquals(LIGHT_TITLE, skinRow.getCurrentTextColor());

        ActivityController<DarkModeActivity> dark = choose(R.id.constraint_dark);
        assertTrue(dark.get().isFinishing());
        assertEquals(DarkModeActivity.ThemeMode.DARK.getCode(), SdwanPrefs.getSkinType());
        assertTrue(SkinUtil.isDarkSkin());
        assertEquals(DARK_TITLE, skinRow.getCurrentTextColor());
        settings.main.pause().resume();
        assertEquals("Dark", skinRow.getText().toString());

        ActivityController<DarkModeActivity> light = choose(R.id.constraint_light);
        assertTrue(light.get().isFinishing());
        assertEquals(DarkModeActivity.ThemeMode.LIGHT.getCode(), SdwanPrefs.getSkinType());
        assertEquals(LIGHT_TITLE, skinRow.getCurrentTextColor());
    }

    @Test
    @Config(qualifiers = "night")
    public void followSystemTakesTheSystemsNightMode() {
        // the app starts following the system, which is in night mode
        assertEquals(DARK_TITLE, skinRow.getCurrentTextColor());

        choose(R.id.constraint_light);
        assertEquals(LIGHT_TITLE, skinRow.getCurrentTextColor());

        choose(R.id.constraint_follow_system);
        assertEquals(DarkModeActivity.ThemeMode.DEFAULT.getCode(), SdwanPrefs.getSkinType());
        assertEquals(DARK_TITLE, skinRow.getCurrentTextColor());

        // the system turns day: the open screen follows without a restart
        systemNightMode("notnight");
        assertEquals(LIGHT_TITLE, skinRow.getCurrentTextColor());
    }

    @Test
    public void aChosenModeIgnoresTheSystem() {
        choose(R.id.constraint_light);
        systemNightMode("night");
        assertEquals(LIGHT_TITLE, skinRow.getCurrentTextColor());
    }

    @Test
    public void backWithoutConfirmChangesNothing() {
        ActivityController<DarkModeActivity> mode = settings.open(R.id.constraint_dark_mode, DarkModeActivity.class);
        click(mode, R.id.constraint_dark);
        click(mode, R.id.iv_back);

        assertTrue(mode.get().isFinishing());
        assertEquals(DarkModeActivity.ThemeMode.DEFAULT.getCode(), SdwanPrefs.getSkinType());
        assertEquals(LIGHT_TITLE, skinRow.getCurrentTextColor());
        mode.pause().stop().destroy();
    }

    /** Opens DarkModeActivity from the settings row, picks the option, confirms, and closes the screen. */
    private ActivityController<DarkModeActivity> choose(int option) {
        ActivityController<DarkModeActivity> mode = settings.open(R.id.constraint_dark_mode, DarkModeActivity.class);
        click(mode, option);
        click(mode, R.id.tv_confirm);
        mode.pause().stop().destroy();
        return mode;
    }

    /** The system's night mode changes while MainActivity is open. */
    private void systemNightMode(String qualifier) {
        RuntimeEnvironment.setQualifiers("+" + qualifier);
        settings.main.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        assertSame("handled without a restart", skinRow, settings.main.get().findViewById(R.id.tv_skin));
    }

    private static void click(ActivityController<?> screen, int id) {
        screen.get().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
