/*
 * onStartCommand first ends any earlier connection through stopConnection, then clears
 * stopRequested and starts one thread that runs runConnection. Apart from a, which requests a
 * stop, the binder only stores values that keepAlive reads on each pass: the refresh interval, the
 * idle timeout, the background flag with its start time, plus the auth token. lock guards
 * connectionThread and link, so a stop from another thread can close the socket a blocked read is
 * waiting on and interrupt the sleep. stopRequested is set before that close, so the failed read
 * ends keepAlive without a TRANSPORT_ERROR report. bytesIn and bytesOut are written only on the
 * connection thread. Each pass reports the running totals to VpnStatus, but only the difference
 * since the last pass as a flow row.
 */
package de.blinkt.openvpn.core;

import android.app.Notification;
import android.content.Intent;
import android.net.VpnService;
import android.os.IBinder;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;

import com.alberio.sdwanvpn.collectsource.FlowDataDao;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.utils.DeviceInfo;
import com.alberio.sdwanvpn.utils.LogUtil;

import de.blinkt.openvpn.VpnProfile;

import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Stand-in for the OpenVPN engine's VPN service. No tunnel device can be had here, so it routes
 * no traffic: started with a profile, it reports CONNECTING, reaches the profile's remotes in
 * turn (TCP connect, or a UDP datagram, per proto) and reports CONNECTED once one echoes a
 * keepalive back, else CONNECTION_TIMEOUT and DISCONNECTED. While connected it repeats the
 * keepalive exchange, counts its bytes, and reports them to VpnStatus and as flow rows; a lost
 * remote gives TRANSPORT_ERROR, a stop or an idle timeout in the background gives DISCONNECTED.
 * CONNECTED and DISCONNECTED go to VpnStatus.updateStatus, as the engine's status callback hands them
 * to the app; CONNECTED names the profile's ifconfig address as its tunnel ("tun/address/").
 */
public class OpenVPNService extends VpnService {

    public static final String START_SERVICE = "de.blinkt.openvpn.START_SERVICE";
    public static final String SET_IDLE_TIMEOUT = "de.blinkt.openvpn.SET_IDLE_TIMEOUT";
    public static final String GET_AUTH_STRING = "de.blinkt.openvpn.GET_AUTH_STRING";
    public static final String UPDATE_AUTH_TOKEN = "de.blinkt.openvpn.UPDATE_AUTH_TOKEN";

    private static final String TAG = OpenVPNService.class.getSimpleName();
    private static final String NOTIFICATION_CHANNEL = "openvpn_bg";
    private static final int NOTIFICATION_ID = 1;
    private static final int TIMEOUT_MS = 5000;
    private static final int DEFAULT_REFRESH_SECONDS = 1;
    private static final int STOP_WAIT_MS = 2000;
    private static final int EXIT_DELAY_MS = 100;
    private static final byte[] KEEPALIVE = "keepalive".getBytes(StandardCharsets.US_ASCII);

    private final Object lock = new Object();
    private Thread connectionThread;
    private RemoteLink link;
    private volatile boolean stopRequested;
    private volatile int idleTimeoutSeconds;
    private volatile boolean inBackground;
    private volatile long backgroundSince;
    private volatile int refreshSeconds = DEFAULT_REFRESH_SECONDS;
    private volatile String authToken;
    private long bytesIn;
    private long bytesOut;

    private final IOpenVPNServiceInternal.Stub binder = new IOpenVPNServiceInternal.Stub() {
        @Override
        public boolean a(boolean replaceConnection) {
            return requestStop();
        }

        @Override
        public void d(int idleTimeout) {
            idleTimeoutSeconds = idleTimeout;
        }

        @Override
        public void f(boolean background) {
            if (background && !inBackground) {
                backgroundSince = SystemClock.elapsedRealtime();
            }
            inBackground = background;
        }

        @Override
        public void h(int refreshInterval) {
            refreshSeconds = refreshInterval > 0 ? refreshInterval : DEFAULT_REFRESH_SECONDS;
        }

        @Override
        public String l(boolean isSso) {
            return authToken;
        }

        @Override
        public void y(String token) {
            authToken = token;
        }
    };

    /**
     * Byte count as text with a binary unit, e.g. 1536 gives "1.5 KB", or "1.5 KB/s" as a speed.
     */
    public static String S(long bytes, boolean speed) {
        String suffix = speed ? "/s" : "";
        if (bytes < 1024) {
            return bytes + " B" + suffix;
        }
        int exp = (int) (Math.log(bytes) / Math.log(1024));
        exp = Math.min(exp, 4);
        return String.format(Locale.getDefault(), "%.1f %sB%s", bytes / Math.pow(1024, exp), "KMGT".charAt(exp - 1), suffix);
    }

    @Override
    public IBinder onBind(Intent intent) {
        String action = intent != null ? intent.getAction() : null;
        if (START_SERVICE.equals(action) || SET_IDLE_TIMEOUT.equals(action)
                || GET_AUTH_STRING.equals(action) || UPDATE_AUTH_TOKEN.equals(action)) {
            return binder;
        }
        return super.onBind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || START_SERVICE.equals(intent.getAction())) {
            return START_NOT_STICKY;
        }
        VpnProfile profile = ProfileManager.getInstance().get(intent.getStringExtra(VpnProfile.EXTRA_PROFILE_UUID));
        if (profile == null) {
            LogUtil.errorChunked(TAG, "no profile to start");
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        startForeground(NOTIFICATION_ID, buildNotification());
        stopConnection();
        synchronized (lock) {
            stopRequested = false;
            authToken = profile.getAuthToken();
            connectionThread = new Thread(() -> runConnection(profile), "OpenVPNService");
            connectionThread.start();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onRevoke() {
        stopConnection();
    }

    @Override
    public void onDestroy() {
        stopConnection();
        super.onDestroy();
    }

    private Notification buildNotification() {
        return new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL)
                .setSmallIcon(android.R.drawable.ic_lock_lock)
                .setContentTitle("VPN")
                .build();
    }

    /**
     * A client's stop. The engine's own process exits a moment after its stop signal, so the
     * connection ends on a thread of its own after EXIT_DELAY_MS, and its DISCONNECTED report comes
     * after this call has returned; false when none ran.
     */
    private boolean requestStop() {
        Thread thread;
        synchronized (lock) {
            thread = connectionThread;
        }
        if (thread == null || !thread.isAlive()) {
            return false;
        }
        new Thread(() -> {
            try {
                Thread.sleep(EXIT_DELAY_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            synchronized (lock) {
                if (connectionThread != thread) {
                    return;
                }
            }
            stopConnection();
        }, "OpenVPNService-stop").start();
        return true;
    }

    /**
     * Ends the connection and waits briefly for its DISCONNECTED report; false when none ran.
     */
    private boolean stopConnection() {
        Thread thread;
        synchronized (lock) {
            thread = connectionThread;
            if (thread == null || !thread.isAlive()) {
                return false;
            }
            stopRequested = true;
            if (link != null) {
                link.close();
            }
            thread.interrupt();
        }
        try {
            thread.join(STOP_WAIT_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return true;
    }

    private void runConnection(VpnProfile profile) {
        VpnStatus.updateStateString("CONNECTING", "");
        VpnStatus.byteCounter.reset();
        bytesIn = 0;
        bytesOut = 0;
        VpnProfile.Connection connected = null;
        for (VpnProfile.Connection connection : profile.mConnections) {
            if (stopRequested) {
                break;
            }
            if (open(connection)) {
                connected = connection;
                break;
            }
        }
        if (connected == null) {
            if (!stopRequested) {
                VpnStatus.updateStateString("CONNECTION_TIMEOUT", "no reply from the remote");
            }
        } else {
            VpnStatus.updateStatus(new StatusInfo(StatusInfo.ConnectionState.CONNECTED, String.format(Locale.US,
                    "SUCCESS,%s,%d,%s,tun/%s/", connected.host, connected.port, connected.udp ? "udp" : "tcp",
                    profile.mIPv4Address), DisconnectedReason.forReason(DisconnectedReason.Reason.NONE)));
            VpnStatus.updateByteCount(bytesIn, bytesOut);
            writeFlow(profile.getUser(), bytesIn, bytesOut);
            keepAlive(profile.getUser());
        }
        synchronized (lock) {
            if (link != null) {
                link.close();
                link = null;
            }
        }
        reportDisconnected();
        stopForeground(true);
    }

    /**
     * DISCONNECTED goes to VpnStatus.updateStatus like CONNECTED, keeping the reason recorded so far
     * (the replay to a new state listener hands over the last status).
     */
    private void reportDisconnected() {
        StatusInfo[] last = new StatusInfo[1];
        VpnStatus.StateListener replay = status -> last[0] = status;
        VpnStatus.addStateListener(replay);
        VpnStatus.removeStateListener(replay);
        StatusInfo disconnected = new StatusInfo(last[0].getState(), "", last[0].getLevel());
        disconnected.updateFromStateString("DISCONNECTED", "", inBackground);
        VpnStatus.updateStatus(disconnected);
    }

    private boolean open(VpnProfile.Connection connection) {
        RemoteLink candidate = new RemoteLink();
        synchronized (lock) {
            if (stopRequested) {
                return false;
            }
            link = candidate;
        }
        try {
            candidate.connect(connection);
            exchange(candidate);
            return true;
        } catch (IOException e) {
            LogUtil.warnFormat(TAG, "remote %s:%d did not answer: %s", connection.host, connection.port, e.getMessage());
            candidate.close();
            return false;
        }
    }

    private void exchange(RemoteLink remote) throws IOException {
        bytesOut += KEEPALIVE.length;
        bytesIn += remote.echo(KEEPALIVE);
    }

    private void keepAlive(DisplayText user) {
        while (!stopRequested) {
            try {
                Thread.sleep(refreshSeconds * 1000L);
            } catch (InterruptedException e) {
                return;
            }
            if (inBackground && idleTimeoutSeconds > 0
                    && SystemClock.elapsedRealtime() - backgroundSince >= idleTimeoutSeconds * 1000L) {
                VpnStatus.setLevel(DisconnectedReason.create(DisconnectedReason.Reason.IDLE_DISCONNECT, ErrorMsg.ofMsgId(0), true));
                return;
            }
            long lastIn = bytesIn;
            long lastOut = bytesOut;
            try {
                exchange(link);
            } catch (IOException e) {
                if (!stopRequested) {
                    VpnStatus.updateStateString("TRANSPORT_ERROR", e.getMessage());
                }
                return;
            }
            VpnStatus.updateByteCount(bytesIn, bytesOut);
            writeFlow(user, bytesIn - lastIn, bytesOut - lastOut);
        }
    }

    /**
     * Adds the bytes to the user's flow row of the current hour.
     */
    private void writeFlow(DisplayText user, long in, long out) {
        if (user != null) {
            long hours = DeviceInfo.getServerTimeMillis() / 1000L / 60L / 60L;
            FlowDataDao.insert(user.getSubtitle(), user.getTitle(), hours, in, out);
        }
    }

    /**
     * The socket to one remote: a TCP stream, or a connected UDP socket.
     */
    private static class RemoteLink {
        private Socket tcp;
        private DatagramSocket udp;

        void connect(VpnProfile.Connection connection) throws IOException {
            InetSocketAddress address = new InetSocketAddress(connection.host, connection.port);
            if (connection.udp) {
                udp = new DatagramSocket();
                udp.setSoTimeout(TIMEOUT_MS);
                udp.connect(address);
            } else {
                tcp = new Socket();
                tcp.connect(address, TIMEOUT_MS);
                tcp.setSoTimeout(TIMEOUT_MS);
            }
        }

        /**
         * Sends the data and waits for it to come back; returns the bytes received.
         */
        int echo(byte[] data) throws IOException {
            if (udp != null) {
                udp.send(new DatagramPacket(data, data.length));
                DatagramPacket reply = new DatagramPacket(new byte[1500], 1500);
                udp.receive(reply);
                return reply.getLength();
            }
            tcp.getOutputStream().write(data);
            InputStream input = tcp.getInputStream();
            int received = 0;
            while (received < data.length) {
                int n = input.read(new byte[data.length - received]);
                if (n < 0) {
                    throw new IOException("remote closed the connection");
                }
                received += n;
            }
            return received;
        }

        void close() {
            try {
                if (tcp != null) {
                    tcp.close();
                }
                if (udp != null) {
                    udp.close();
                }
            } catch (IOException ignored) {
            }
        }
    }
}
