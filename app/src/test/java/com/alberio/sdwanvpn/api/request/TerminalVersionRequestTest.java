package com.alberio.sdwanvpn.api.request;

import android.content.Context;

import com.alberio.sdwanvpn.utils.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The version check: which offered version is an update. */
@RunWith(RobolectricTestRunner.class)
public class TerminalVersionRequestTest {

    @Test
    public void onlyAHigherVersionThanTheInstalledOneIsNewer() {
        Context context = RuntimeEnvironment.getApplication();
        String installed = DeviceInfo.getVersionName(context);
        // Appending ".1" keeps the whole installed version as a prefix, so the extra field alone
        // must make it newer.
        assertTrue(DeviceInfo.isVersionNewer(context, installed + ".1"));
        assertTrue(DeviceInfo.isVersionNewer(context, "99"));
        assertFalse(DeviceInfo.isVersionNewer(context, installed));
        assertFalse(DeviceInfo.isVersionNewer(context, "0.9.9"));
    }
}
