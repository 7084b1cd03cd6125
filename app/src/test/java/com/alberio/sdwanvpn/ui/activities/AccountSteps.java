package com.alberio.sdwanvpn.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.TestBackend;
import com.alberio.sdwanvpn.VpnServiceHost;
import com.alberio.sdwanvpn.dialog.ConfirmDialogFragment;
import com.alberio.sdwanvpn.stub.backend.BackendStub;

import com.google.android.material.tabs.TabLayout;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Steps the account tests share: the main screen as a login leaves it (JOB-VPN's VpnServiceHost), its settings tab,
 * the screens a tap starts, and what the stand-in answers another client. Every screen built here is destroyed by
 * {@link #close()}.
 */
public final class AccountSteps {

    public final BackendStub.Handle backend = TestBackend.start();
    public final VpnServiceHost host = new VpnServiceHost();
    private final List<ActivityController<?>> screens = new ArrayList<>();
    public MainActivity main;

    /** MainActivity after a login of org/username; connected, the VPN's pre-authentication has stored the account's settings. */
    public MainActivity loggedIn(String org, String username, boolean connect) {
        return loggedIn(org, username, false, connect);
    }

    /** The same after an SSO login (ssoLogin) or a login with the company's own account. */
    public MainActivity loggedIn(String org, String username, boolean ssoLogin, boolean connect) {
        ActivityController<MainActivity> controller = host.startMain(org, username, ssoLogin);
        screens.add(controller);
        main = controller.get();
        if (connect) {
            CompoundButton connectSwitch = main.findViewById(R.id.sw_connect);
            host.runUntil(connectSwitch::isEnabled, 5000);
            connectSwitch.performClick();
            host.runUntil(() -> text(main, R.id.tv_vpn_state).equals(main.getString(R.string.connected)), 20000);
        }
        return main;
    }

    /** The settings tab of the main screen. */
    public void settings() {
        TabLayout tabs = main.findViewById(R.id.tab_menu);
        tabs.selectTab(tabs.getTabAt(MainActivity.TabPage.SETTING.ordinal()));
        host.runUntil(() -> main.findViewById(R.id.constraint_account_manage) != null, 5000);
    }

    /** Taps the view and builds the screen the tap started (with the intent it was started with). */
    public <T extends Activity> T open(Activity from, int viewId, Class<T> screen) {
        from.findViewById(viewId).performClick();
        return build(started(from, screen));
    }

    public <T extends Activity> T build(Intent intent) {
        @SuppressWarnings("unchecked")
        Class<T> screen;
        try {
            screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** Pauses and resumes the screen, as when a screen started over it closes. */
    public void returnTo(Activity screen) {
        for (ActivityController<?> controller : screens) {
            if (controller.get() == screen) {
                controller.pause().resume();
            }
        }
    }

    /** The next screen the activity starts, once the stand-in has answered; fails when a message is shown instead. */
    public Intent started(Activity activity, Class<?> screen) {
        Intent[] next = new Intent[1];
        host.runUntil(() -> {
            Intent intent = shadowOf(activity).peekNextStartedActivity();
            if (intent != null && intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(screen.getName())) {
                next[0] = shadowOf(activity).getNextStartedActivity();
                return true;
            }
            if (activity instanceof FragmentActivity && message((FragmentActivity) activity) != null) {
                throw new AssertionError("message instead of " + screen.getSimpleName() + ": "
                        + message((FragmentActivity) activity));
            }
            return false;
        }, 20000);
        return next[0];
    }

    /** The text of the message dialog the screen shows, null while none is shown. */
    public static String message(FragmentActivity activity) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(ConfirmDialogFragment.TAG);
        if (dialog == null || dialog.getDialog() == null) {
            return null;
        }
        TextView message = dialog.getDialog().findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Waits for the screen's message dialog and returns its text. */
    public String awaitMessage(FragmentActivity activity) {
        host.runUntil(() -> message(activity) != null, 20000);
        return message(activity);
    }

    /** Taps the button of the screen's message dialog, as the user does after reading it. */
    public void closeMessage(FragmentActivity activity) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(ConfirmDialogFragment.TAG);
        ((androidx.appcompat.app.AlertDialog) dialog.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        host.runUntil(() -> message(activity) == null, 5000);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Another client's call to the stand-in's API (form POST); returns the response body. */
    public String post(String path, String form) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(backend.baseUrl() + "/vpnApi/is/vpn/" + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Destroys the screens built here (newest first) and the VPN services. */
    public void close() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            ActivityController<?> controller = screens.get(i);
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        host.shutdown();
    }
}
