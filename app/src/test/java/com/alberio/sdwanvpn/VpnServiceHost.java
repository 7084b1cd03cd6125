package com.alberio.sdwanvpn;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.os.RemoteException;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.alberio.sdwanvpn.devicestorage.StorageManager;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.ui.provider.SdwanProvider;
import com.alberio.sdwanvpn.ui.activities.BaseActivity;
import com.alberio.sdwanvpn.ui.activities.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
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
 * Making one first ends what earlier tests of the JVM left running (see endEarlierTests).
 */
public final class VpnServiceHost {

    private static final String[] ACTIONS = {OpenVPNService.START_SERVICE, OpenVPNService.SET_IDLE_TIMEOUT,
            OpenVPNService.GET_AUTH_STRING, OpenVPNService.UPDATE_AUTH_TOKEN};

    private final Application app = RuntimeEnvironment.getApplication();
    private final ServiceController<OpenVPNService> vpn = Robolectric.buildService(OpenVPNService.class).create();
    private final ServiceController<OpenVPNStatusService> status = Robolectric.buildService(OpenVPNStatusService.class).create();
    private volatile Integer idleTimeout;
    private int startId;
    private static VpnServiceHost current;
    private boolean stopped;

    public VpnServiceHost() {
        endEarlierTests();
        current = this;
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

    /**
     * The engine's last state as the app's status hub holds it, read once the hub has told every listener (the hub's
     * listeners run under its lock, so the state alone may be seen before the app has handled it).
     */
    public StatusInfo.ConnectionState engineState() {
        StatusInfo.ConnectionState[] state = new StatusInfo.ConnectionState[1];
        VpnStatus.StateListener reader = status -> state[0] = status.getState();
        VpnStatus.addStateListener(reader);
        VpnStatus.removeStateListener(reader);
        return state[0];
    }

    /** The idle timeout (seconds) the app last set through SET_IDLE_TIMEOUT, null before any. */
    public Integer idleTimeout() {
        return idleTimeout;
    }

    /**
     * Robolectric keeps the app's statics for the whole test JVM, where a device would have ended the process: the
     * engine an earlier test left connected keeps reporting to the static status hub, and the screens it left open keep
     * their MainViewModels on the hub's listener lists and BaseActivity's count of started activities above zero (the
     * app never goes to the background). They are ended here, screens through their own lifecycle, as that end would.
     */
    private static void endEarlierTests() {
        if (current != null) {
            current.shutdown();
            current = null;
        }
        Instrumentation instrumentation = new Instrumentation();
        for (Activity activity : new ArrayList<>(ReflectionHelpers.<List<Activity>>getStaticField(SDWanVPNApplication.class, "activities"))) {
            if (activity.isDestroyed()) {
                continue;
            }
            try {
                Lifecycle.State state = ((LifecycleOwner) activity).getLifecycle().getCurrentState();
                if (state.isAtLeast(Lifecycle.State.RESUMED)) {
                    instrumentation.callActivityOnPause(activity);
                }
                if (state.isAtLeast(Lifecycle.State.STARTED)) {
                    instrumentation.callActivityOnStop(activity);
                }
                instrumentation.callActivityOnDestroy(activity);
            } catch (RuntimeException e) {
                // its callbacks may need the earlier test's Application; its observers are gone either way
            }
        }
        ReflectionHelpers.setStaticField(BaseActivity.class, "startedCount", 0);
        resetStatusHub();
    }

    private static void resetStatusHub() {
        VpnStatus.setReloading(false);
        VpnStatus.setLevel(DisconnectedReason.forReason(DisconnectedReason.Reason.NONE));
        VpnStatus.updateStateEnum(StatusInfo.ConnectionState.NOPROCESS);
    }

    /**
     * Ends the connection, if one runs, and destroys both services. The engine's status hub is static: it is left as a
     * new process has it (no process, no reason), so the next test's MainViewModel is not handed this one's last state.
     */
    public void shutdown() {
        if (stopped) {
            return;
        }
        stopped = true;
        vpn.destroy();
        status.destroy();
        resetStatusHub();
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
