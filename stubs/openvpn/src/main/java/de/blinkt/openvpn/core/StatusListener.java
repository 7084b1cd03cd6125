package de.blinkt.openvpn.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Stand-in for the OpenVPN engine's status listener. init binds OpenVPNStatusService for the life
 * of the app process, so the status service is up whenever the app reports to it. The engine
 * shares the app's process here, so states reach VpnStatus directly.
 */
public class StatusListener {

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public void init(Context context) {
        Intent intent = new Intent(context, OpenVPNStatusService.class);
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }
}
