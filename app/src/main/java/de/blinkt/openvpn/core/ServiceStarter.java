/*
 * Starts the OpenVPN service from a profile's start intent and gives the cache-directory path of
 * the generated config file.
 */
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.Intent;

import com.alberio.sdwanvpn.utils.LogUtil;

import de.blinkt.openvpn.VpnProfile;

public class ServiceStarter {

    private static final String TAG = ServiceStarter.class.getSimpleName();

    private static final String CONFIG_FILE_NAME = "android.conf";

    public static String getCachedConfigPath(Context context) {
        return context.getCacheDir().getAbsolutePath() + "/" + CONFIG_FILE_NAME;
    }

    public static void startService(VpnProfile vpnProfile, Context context) {
        LogUtil.infoChunked(TAG, "start openvpn service");
        Intent intent = vpnProfile.getStartServiceIntent(context);
        // A null intent starts nothing; on API 26 and above the service must be started as a
        // foreground service.
        if (intent != null) {
            if (android.os.Build.VERSION.SDK_INT >= 26) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        }
    }
}
