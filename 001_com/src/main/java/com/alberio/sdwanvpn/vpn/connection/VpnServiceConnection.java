package com.alberio.sdwanvpn.vpn.connection;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.alberio.sdwanvpn.utils.LogUtil;

import de.blinkt.openvpn.core.b0;
import de.blinkt.openvpn.core.m;

/**
 * On connect, stops the VPN through the bound service and reports the outcome to the callback.
 */
public class VpnServiceConnection implements ServiceConnection {

    private static final String TAG = VpnServiceConnection.class.getSimpleName();

    private final StopCallback callback;

    private m vpnService;

    public VpnServiceConnection(StopCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        m v = vpnService = m.b_2.b(iBinder);
        // Stays false when the binder yields no service or the call throws; the callback still
        // runs once per connection.
        boolean result = false;

        if (v != null) {
            try {
                result = v.a(false);
                b0.e.i();
            } catch (RemoteException e) {
                LogUtil.errorWithThrowable(TAG, "Stop Vpn", e);
            }
        }

        callback.onVpnStopped(result);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        vpnService = null;
    }

    public interface StopCallback {

        void onVpnStopped(boolean stopped);

    }

}
