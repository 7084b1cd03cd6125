package com.alberio.sdwanvpn.api.request;

import android.content.Context;

import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.model.VersionInfo;
import com.alberio.sdwanvpn.utils.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The version check: which offered version is an update, and which update is forced. */
@RunWith(RobolectricTestRunner.class)
public class TerminalVersionRequestTest {

    @Test
    public void updateTypeTwoIsForcedAnyOtherOptional() {
        VersionInfo forced = answer("{\"returnCode\":1,\"content\":{\"version\":\"3.17.0.0\","
                + "\"pkgDownloadUrl\":\"http://127.0.0.1/a.apk\",\"updateType\":2,\"versionMark\":\"fixes\"}}");
        assertTrue(forced.isForceUpdate());
        assertEquals("fixes", forced.getMessage());
        assertEquals("http://127.0.0.1/a.apk", forced.getDownloadUrl());

        VersionInfo optional = answer("{\"returnCode\":1,\"content\":{\"version\":\"3.17.0.0\"}}");
        assertFalse(optional.isForceUpdate());
    }

    @Test
    public void onlyAHigherVersionThanTheInstalledOneIsNewer() {
        Context context = RuntimeEnvironment.getApplication();
        String installed = DeviceInfo.getVersionName(context);
        assertTrue(DeviceInfo.isVersionNewer(context, installed + ".1"));
        assertTrue(DeviceInfo.isVersionNewer(context, "99"));
        assertFalse(DeviceInfo.isVersionNewer(context, installed));
        assertFalse(DeviceInfo.isVersionNewer(context, "0.9.9"));
    }

    private static VersionInfo answer(String json) {
        VersionInfo[] result = new VersionInfo[1];
        TerminalVersionRequest request = new TerminalVersionRequest("ALBERIO");
        request.setListener(new TerminalVersionRequest.TerminalVersionListener() {
            @Override
            public void onSuccess(VersionInfo versionInfo) {
                result[0] = versionInfo;
            }

            @Override
            public void onError(ErrorMsg error) {
            }
        });
        request.onResponse(json);
        return result[0];
    }
}
