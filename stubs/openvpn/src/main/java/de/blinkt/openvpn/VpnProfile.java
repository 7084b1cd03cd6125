package de.blinkt.openvpn;

import android.content.Context;
import android.content.Intent;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.model.DisplayText;

import de.blinkt.openvpn.core.OpenVPNService;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the OpenVPN engine's VpnProfile: what ConfigParser read from a config (the remotes,
 * the tunnel address, the key/certificate entries, the embedded user/password) plus the user and auth token the app
 * sets, kept under a random UUID.
 */
public class VpnProfile {

    public static final String EXTRA_PROFILE_UUID = "de.blinkt.openvpn.profileUUID";
    private static final String INLINE_TAG = "[[INLINE]]";
    private static final String NAME_TAG = "[[NAME]]";

    public String mCaFilename;
    public String mClientCertFilename;
    public String mClientKeyFilename;
    public String mTLSAuthFilename;
    public String mPKCS12Filename;
    public String mCrlFilename;
    public String mUsername;
    public String mPassword;
    public String mIPv4Address;
    public final List<Connection> mConnections = new ArrayList<>();

    private final String uuid = UUID.randomUUID().toString();
    private DisplayText user;
    private String authToken;

    /**
     * True for a value that already carries its data ("[[INLINE]]..." or "[[NAME]]...[[INLINE]]...")
     * rather than naming a file.
     */
    public static boolean isEmbedded(String data) {
        return data != null && (data.startsWith(INLINE_TAG) || data.startsWith(NAME_TAG));
    }

    /**
     * The data part of an embedded value.
     */
    public static String getEmbeddedContent(String data) {
        int index = data.indexOf(INLINE_TAG);
        return index == -1 ? data : data.substring(index + INLINE_TAG.length());
    }

    /**
     * R.string.no_error_found when the profile can be started, else the error's string resource.
     */
    public int checkProfile(Context context) {
        if (mConnections.isEmpty()) {
            return R.string.mobile_code_6119;
        }
        return R.string.no_error_found;
    }

    public Intent getStartServiceIntent(Context context) {
        Intent intent = new Intent(context, OpenVPNService.class);
        intent.putExtra(EXTRA_PROFILE_UUID, uuid);
        return intent;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUserAndToken(DisplayText user, String authToken) {
        this.user = user;
        this.authToken = authToken;
    }

    public DisplayText getUser() {
        return user;
    }

    public String getAuthToken() {
        return authToken;
    }

    /**
     * One "remote" entry: the server to reach and whether it is reached over UDP or TCP.
     */
    public static class Connection {
        public final String host;
        public final int port;
        public final boolean udp;

        public Connection(String host, int port, boolean udp) {
            this.host = host;
            this.port = port;
            this.udp = udp;
        }
    }
}
