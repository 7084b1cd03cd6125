package de.blinkt.openvpn.core;

import android.content.Context;

import de.blinkt.openvpn.VpnProfile;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the OpenVPN engine's profile store. Profiles are kept in memory for the process,
 * by UUID; the last one saved is the one the app starts.
 */
public class ProfileManager {

    private static ProfileManager instance;

    private final Map<String, VpnProfile> profiles = new HashMap<>();
    private VpnProfile lastProfile;

    public static synchronized ProfileManager getInstance() {
        if (instance == null) {
            instance = new ProfileManager();
        }
        return instance;
    }

    /**
     * The profile saved last, or null when none was saved in this process.
     */
    public static VpnProfile getLastProfile() {
        return getInstance().lastProfile;
    }

    public synchronized void saveProfile(Context context, VpnProfile profile) {
        profiles.put(profile.getUuid(), profile);
        lastProfile = profile;
    }

    public synchronized VpnProfile get(String uuid) {
        return profiles.get(uuid);
    }
}
