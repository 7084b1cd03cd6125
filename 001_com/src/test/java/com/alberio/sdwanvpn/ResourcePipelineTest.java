package com.alberio.sdwanvpn;

import android.app.Application;
import android.content.Context;
import android.view.ContextThemeWrapper;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The R classes aapt generated match the resource APK Robolectric loads, for the app and a library (material). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcePipelineTest {

    @Test
    public void appAndLibraryResourcesResolve() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        assertFalse(context.getString(R.string.app_name).isEmpty());
        TabLayout tabs = new TabLayout(context);
        tabs.addTab(tabs.newTab().setText(R.string.app_name));
        assertEquals(context.getString(R.string.app_name), tabs.getTabAt(0).getText().toString());
    }
}
