package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alberio.sdwanvpn.utils.LocaleHelper;
import com.alberio.sdwanvpn.utils.LogUtil;

/**
 * Stand-in for the OpenVPN engine's status service, which the app binds to hand the engine its
 * log flush, the reason for the next disconnect and the language. The engine runs in the app's
 * process here, so each call lands in the shared VpnStatus, LogUtil and LocaleHelper.
 */
public class OpenVPNStatusService extends Service {

    private final IServiceStatus.Stub binder = new IServiceStatus.Stub() {
        @Override
        public void n() {
            LogUtil.flushLog();
        }

        @Override
        public void p(DisconnectedReason reason) {
            VpnStatus.setLevel(reason);
        }

        @Override
        public void v(String locale) {
            LocaleHelper.saveLanguage(locale);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
