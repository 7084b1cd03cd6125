package com.alberio.sdwanvpn;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.RemoteException;

import com.alberio.sdwanvpn.devicestorage.StorageManager;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.ui.provider.SdwanProvider;
import com.alberio.sdwanvpn.ui.activities.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowVpnService;

import java.util.function.BooleanSupplier;

import de.blinkt.openvpn.core.DisconnectedReason;
import de.blinkt.openvpn.core.IOpenVPNServiceInternal;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.OpenVPNStatusService;
import de.blinkt.openvpn.core.StatusInfo;
import de.blinkt.openvpn.core.VpnStatus;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's service manager for the VPN engine's two services. Robolectric records startForegroundService and
 * answers bindService with a null binder, but runs no service: this creates OpenVPNService and OpenVPNStatusService,
 * hands their binders to the app's bindService calls (the four actions the app binds with) and delivers the app's
 * start intents to OpenVPNService, as Android would. The idle timeout the app last handed over is kept for asserts.
 */
public final class VpnServiceHost {

    private static final String[] ACTIONS = {OpenVPNService.START_SERVICE, OpenVPNService.SET_IDLE_TIMEOUT,
            OpenVPNService.GET_AUTH_STRING, OpenVPNService.UPDATE_AUTH_TOKEN};

    private final Application app = RuntimeEnvironment.getApplication();
    private final ServiceController<OpenVPNService> vpn = Robolectric.buildService(OpenVPNService.class).create();
    private final ServiceController<OpenVPNStatusService> status = Robolectric.buildService(OpenVPNStatusService.class).create();
    private volatile Integer idleTimeout;
    private int startId;

    public VpnServiceHost() {
        // Android makes the app's content providers when the process starts, before any thread uses them;
        // Robolectric would make SdwanProvider on first use, on whichever thread that is.
        Robolectric.setupContentProvider(SdwanProvider.class, app.getPackageName() + ".flowprovider");
        // The user allowed the VPN when the login first started it (BaseVpnActivity asked), so prepare needs no dialog.
        ShadowVpnService.setPrepareResult(null);
        ShadowApplication shadowApp = shadowOf(app);
        for (String action : ACTIONS) {
            Intent intent = new Intent(app, OpenVPNService.class).setAction(action);
            IOpenVPNServiceInternal engine = IOpenVPNServiceInternal.Stub.asInterface(vpn.get().onBind(intent));
            shadowApp.setComponentNameAndServiceForBindServiceForIntent(intent,
                    new ComponentName(app, OpenVPNService.class), new Recorder(engine));
        }
        Intent statusIntent = new Intent(app, OpenVPNStatusService.class);
        shadowApp.setComponentNameAndServiceForBindServiceForIntent(statusIntent,
                new ComponentName(app, OpenVPNStatusService.class), status.get().onBind(statusIntent));
        shadowApp.clearStartedServices();
    }

    /**
     * Hands the start intents the app has sent since the last call to OpenVPNService. Robolectric lists bindService
     * intents among them too: those carry one of the binding actions, and binding starts no command.
     */
    public void deliverStarts() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (OpenVPNService.class.getName().equals(intent.getComponent().getClassName()) && intent.getAction() == null) {
                vpn.get().onStartCommand(intent, 0, ++startId);
            }
        }
    }

    /**
     * MainActivity as a login leaves it: started with the login's extras (the user's company code and name; the
     * password is not passed on, as the login's encrypted copy is empty here), its home tab shown.
     */
    public ActivityController<MainActivity> startMain(String org, String username, boolean ssoLogin) {
        // what SplashActivity did before the login: the device id
        StorageManager.getInstance().initStorage(false);
        DisplayText userInfo = new DisplayText();
        userInfo.setTitle(org);
        userInfo.setSubtitle(username);
        Intent intent = new Intent(app, MainActivity.class)
                .putExtra("com.alberio.sdwanvpn.userInfo", userInfo)
                .putExtra("isSsoLogin", ssoLogin);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        runUntil(() -> main.get().findViewById(R.id.tv_vpn_state) != null, 5000);
        return main;
    }

    /** Runs the main looper and delivers service starts until the condition holds. */
    public void runUntil(BooleanSupplier condition, long timeoutMillis) {
        TestBackend.runUntil(() -> {
            deliverStarts();
            return condition.getAsBoolean();
        }, timeoutMillis);
    }

    /** The idle timeout (seconds) the app last set through SET_IDLE_TIMEOUT, null before any. */
    public Integer idleTimeout() {
        return idleTimeout;
    }

    /**
     * Ends the connection, if one runs, and destroys both services. The engine's status hub is static: it is left as a
     * new process has it (no process, no reason), so the next test's MainViewModel is not handed this one's last state.
     */
    public void shutdown() {
        vpn.destroy();
        status.destroy();
        VpnStatus.setReloading(false);
        VpnStatus.setLevel(DisconnectedReason.forReason(DisconnectedReason.Reason.NONE));
        VpnStatus.updateStateEnum(StatusInfo.ConnectionState.NOPROCESS);
    }

    /** The engine's binder, noting the idle timeout on its way through. */
    private final class Recorder extends IOpenVPNServiceInternal.Stub {
        private final IOpenVPNServiceInternal engine;

        Recorder(IOpenVPNServiceInternal engine) {
            this.engine = engine;
        }

        @Override
        public boolean a(boolean replaceConnection) throws RemoteException {
            return engine.a(replaceConnection);
        }

        @Override
        public void d(int idleTimeoutSeconds) throws RemoteException {
            idleTimeout = idleTimeoutSeconds;
            engine.d(idleTimeoutSeconds);
        }

        @Override
        public void f(boolean inBackground) throws RemoteException {
            engine.f(inBackground);
        }

        @Override
        public void h(int refreshInterval) throws RemoteException {
            engine.h(refreshInterval);
        }

        @Override
        public String l(boolean isSso) throws RemoteException {
            return engine.l(isSso);
        }

        @Override
        public void y(String authToken) throws RemoteException {
            engine.y(authToken);
        }
    }
}
