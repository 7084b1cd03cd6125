package com.alberio.sdwanvpn.ui.activities;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.tabs.TabLayout;

import app.privacy.consent.PrivacyConsent;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.SDWanVPNApplication;
import com.alberio.sdwanvpn.TestBackend;
import com.alberio.sdwanvpn.VpnServiceHost;
import com.alberio.sdwanvpn.data.FlowStore;
import com.alberio.sdwanvpn.schedule.ScheduledTaskHandle;
import com.alberio.sdwanvpn.utils.AppStateEvent;
import com.alberio.sdwanvpn.utils.EventBus;
import com.alberio.sdwanvpn.viewmodel.MainViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import de.blinkt.openvpn.core.IOpenVPNServiceInternal;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SSO session after an SSO login: the token is
 * refreshed on its 20-minute timer and on return to the foreground and handed to the VPN engine; an expired token
 * (2028) stops the VPN and returns to the SSO login; logging out returns there too, and so does the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class SsoSessionTest {

    private VpnServiceHost host;
    private ActivityController<SsoLoginFirstActivity> first;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        SDWanVPNApplication.finishAllActivities();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        host = new VpnServiceHost();
        first = Robolectric.buildActivity(SsoLoginFirstActivity.class).setup();
        main = SsoLoginFirstActivityTest.loginToMain(host, first, "ALBERIO", "alice", "Alice@123");
    }

    @After
    public void tearDown() {
        main.pause().stop().destroy();
        first.destroy();
        host.shutdown();
    }

    @Test
    public void tokenIsRefreshedOnItsTimerAndOnReturnToForegroundAndHandedToTheVpn() throws Exception {
        String loginToken = authToken();
        ScheduledTaskHandle timer = refreshTimer();
        assertFalse(timer.isCancelled());

        // the timer's 20 minutes are up
        timer.getTask().run();
        host.runUntil(() -> !authToken().equals(loginToken), 10000);
        host.runUntil(() -> authToken().equals(engineToken()), 10000);

        // back in the foreground more than 30 minutes after the token was last renewed: refreshed at once, timer restarted
        String timerToken = authToken();
        tokenRenewedMinutesAgo(31);
        EventBus.post(new AppStateEvent(false));
        host.runUntil(() -> !authToken().equals(timerToken), 10000);
        host.runUntil(() -> authToken().equals(engineToken()), 10000);
        assertTrue(timer.isCancelled());
        assertNotSame(timer, refreshTimer());
        System.out.println("tokens: login " + loginToken + ", timer " + timerToken + ", foreground " + authToken());
    }

    @Test
    public void expiredTokenStopsTheVpnAndReturnsToSsoLogin() throws Exception {
        TestBackend.start().expireTokens();
        refreshTimer().getTask().run();

        host.runUntil(() -> main.get().isFinishing(), 20000);
        assertFalse(VpnStatus.isActive());
        assertEquals("", authToken());
        assertBackAtSsoLogin();
    }

    @Test
    public void logoutReturnsToSsoLoginAndTheNextStartGoesThere() {
        // Settings tab, Log out, confirm in the bottom popup
        ((TabLayout) main.get().findViewById(R.id.tab_menu)).getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();
        main.get().findViewById(R.id.tv_logout).performClick();
        main.get().findViewById(R.id.tv_exit).performClick();

        host.runUntil(() -> main.get().isFinishing(), 20000);
        assertFalse(VpnStatus.isActive());
        assertEquals("", authToken());
        assertBackAtSsoLogin();

        // the next start (consent was given at the first one)
        PrivacyConsent.getInstance().accept(RuntimeEnvironment.getApplication());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(SsoLoginFirstActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- steps

    private static String authToken() {
        return SDWanVPNApplication.getInstance().getAppComponent().getAuthToken();
    }

    /** The token the VPN engine holds, asked as MainActivity asks it (GET_AUTH_STRING). */
    private static String engineToken() {
        Application app = RuntimeEnvironment.getApplication();
        String[] token = new String[1];
        app.bindService(new Intent(app, OpenVPNService.class).setAction(OpenVPNService.GET_AUTH_STRING), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                try {
                    token[0] = IOpenVPNServiceInternal.Stub.asInterface(service).l(true);
                } catch (RemoteException e) {
                    throw new AssertionError(e);
                }
                app.unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return token[0];
    }

    /** The main screen's token refresh timer (MainViewModel's scheduled task). */
    private ScheduledTaskHandle refreshTimer() throws Exception {
        MainViewModel model = new ViewModelProvider(main.get()).get(MainViewModel.class);
        Field field = MainViewModel.class.getDeclaredField("refreshTask");
        field.setAccessible(true);
        return (ScheduledTaskHandle) field.get(model);
    }

    /** Time passes: the token was last renewed the given minutes ago. */
    @SuppressWarnings("unchecked")
    private static void tokenRenewedMinutesAgo(int minutes) throws Exception {
        Field field = FlowStore.class.getDeclaredField("tokenRefreshTime");
        field.setAccessible(true);
        ((AtomicReference<Long>) field.get(SDWanVPNApplication.getInstance().getAppComponent()))
                .set(System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(minutes));
    }

    /** The main screen is closed; the SSO company-code screen the login left behind it is shown again. */
    private void assertBackAtSsoLogin() {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.get().isFinishing());
        assertFalse(first.get().isFinishing());
        assertEquals("ALBERIO", ((EditText) first.get().findViewById(R.id.et_corporate_code)).getText().toString());
    }
}
