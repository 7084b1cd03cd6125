/*
 * Binds to the OpenVPN internal service only to make one call and report the outcome. When the
 * binder arrives, it calls a(false) on the interface, resets VpnStatus.byteCounter and passes the
 * boolean result to StopCallback.
 */
package com.alberio.sdwanvpn.vpn.connection;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.alberio.sdwanvpn.utils.LogUtil;

import de.blinkt.openvpn.core.IOpenVPNServiceInternal;
import de.blinkt.openvpn.core.VpnStatus;

public class VpnServiceConnection implements ServiceConnection {

    private static final String TAG = VpnServiceConnection.class.getSimpleName();

    private final StopCallback callback;

    private IOpenVPNServiceInternal vpnService;

    public VpnServiceConnection(StopCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        IOpenVPNServiceInternal v = vpnService = IOpenVPNServiceInternal.Stub.asInterface(iBinder);
        boolean result = false;

        // A null interface or a RemoteException leaves result false. The callback still fires, so
        // each connection always reports back exactly once.
        if (v != null) {
            try {
                result = v.a(false);
                VpnStatus.byteCounter.reset();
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
