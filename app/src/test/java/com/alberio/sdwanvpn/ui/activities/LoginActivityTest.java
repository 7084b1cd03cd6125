package com.alberio.sdwanvpn.ui.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.SDWanVPNApplication;
import com.alberio.sdwanvpn.TestBackend;
import com.alberio.sdwanvpn.api.request.LoadActionRequest;
import com.alberio.sdwanvpn.dialog.ConfirmDialogFragment;
import com.alberio.sdwanvpn.livedata.FlagLiveData;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.prefs.SdwanPrefs;
import com.alberio.sdwanvpn.storage.AccountManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in from the login screen: the form's checks, the agreement, the server's answers and the way on to the VPN. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void freshDevice() {
        freshStart();
        // location allowed earlier, so the first login asks nothing
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void rememberedLoginStartsTheVpnAndOpensMain() {
        rememberAccount("ALBERIO", "alice", "Alice@123");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("alice", text(activity, R.id.et_username));

        activity.findViewById(R.id.img_privacy_check).performClick();
        activity.findViewById(R.id.btn_login).performClick();

        Intent main = waitForStarted(activity, MainActivity.class);
        DisplayText user = main.getParcelableExtra("com.alberio.sdwanvpn.userInfo");
        assertEquals("ALBERIO", user.getTitle());
        assertEquals("alice", user.getSubtitle());
        assertNotNull("the VPN engine was started", shadowOf(activity).getNextStartedService());
    }

    @Test
    public void formChecksAndAgreement() {
        rememberAccount("ALBERIO-1", "alice", "Alice@123");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // agreement not ticked: the agreement dialog, and nothing is sent
        activity.findViewById(R.id.btn_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment agreement = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PrivacyCheckDialog");
        assertNotNull(agreement);

        // the saved company code has a character other than letters and digits; agreeing ticks the box and goes on
        ((AlertDialog) agreement.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(activity.getString(R.string.corporate_code_error), waitForMessage(activity));
        assertTrue(SdwanPrefs.isLastPrivacyCheck());

        // the company field keeps 12 characters, and alice's saved password does not stay for another company
        type(activity, R.id.et_corporate_code, "ALBERIO-ALBERIO");
        assertEquals("ALBERIO-ALBE", text(activity, R.id.et_corporate_code));
        assertEquals("", text(activity, R.id.et_password));

        // a user name needs two characters before the button is enabled
        type(activity, R.id.et_password, "Alice@123");
        type(activity, R.id.et_username, "a");
        assertFalse(activity.findViewById(R.id.btn_login).isEnabled());
        type(activity, R.id.et_username, "alice");
        assertTrue(activity.findViewById(R.id.btn_login).isEnabled());
    }

    @Test
    public void typedPasswordWithoutTheNativeCipherIsRefusedAsEmpty() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.et_corporate_code, "ALBERIO");
        type(activity, R.id.et_username, "bob");
        type(activity, R.id.et_password, "Bob@123456789012345678901234567890");
        assertEquals("the password field keeps 32 characters", 32, text(activity, R.id.et_password).length());
        type(activity, R.id.et_password, "Bob@123");
        activity.findViewById(R.id.img_privacy_check).performClick();
        activity.findViewById(R.id.btn_login).performClick();

        // the ciphertext of the typed password needs libsl_utils' key; without it the password counts as not entered
        assertEquals(activity.getString(R.string.please_input_password), waitForMessage(activity));
    }

    @Test
    public void expiredPasswordOffersTheReset() {
        rememberAccount("NORTHWIND", "henry", "Henry@123");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.img_privacy_check).performClick();
        activity.findViewById(R.id.btn_login).performClick();

        waitForMessage(activity);
        ConfirmDialogFragment dialog = (ConfirmDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ConfirmDialogFragment.TAG);
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        assertEquals(activity.getString(R.string.reset_password_now), alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent reset = shadowOf(activity).getNextStartedActivity();
        assertEquals(GetbackPassFirstActivity.class.getName(), reset.getComponent().getClassName());
        assertEquals("NORTHWIND", reset.getStringExtra("corp"));
    }

    @Test
    public void autoLoginOnStartLogsInByItself() {
        // what the last start left: a remembered account, auto-login on, the agreement ticked
        rememberAccount("ALBERIO", "alice", "Alice@123");
        SdwanPrefs.setAutoLogin(true);
        SdwanPrefs.setLastPrivacyCheck(true);

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().windowFocusChanged(true).get();

        assertEquals("alice", ((DisplayText) waitForStarted(activity, MainActivity.class)
                .getParcelableExtra("com.alberio.sdwanvpn.userInfo")).getSubtitle());
    }

    @Test
    public void rememberAndAutoLoginSwitches() {
        rememberAccount("ALBERIO", "alice", "Alice@123");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("111111", text(activity, R.id.et_password));

        // auto-login keeps the password remembered and locks that switch
        activity.findViewById(R.id.tv_auto_login).performClick();
        assertTrue(SdwanPrefs.isAutoLogin());
        assertTrue(SdwanPrefs.isSaveUserInfo());
        assertFalse(activity.findViewById(R.id.img_ic_check).isEnabled());

        // off again, then forgetting the password drops the stored one
        activity.findViewById(R.id.tv_auto_login).performClick();
        assertFalse(SdwanPrefs.isAutoLogin());
        activity.findViewById(R.id.img_ic_check).performClick();
        assertFalse(SdwanPrefs.isSaveUserInfo());
        assertEquals("", text(activity, R.id.et_password));
        assertEquals("", AccountManager.getInstance().getLastLoginAccount().getPassword().toString());
    }

    @Test
    public void serverWithoutRememberPasswordRefusesTheSwitches() {
        rememberAccount("NORTHWIND", "grace", "Grace@123");
        // the server's loadAction for this company (sent after each login) says rememberPwd 0
        SDWanVPNApplication.getApiClient().execute(new LoadActionRequest("NORTHWIND", "grace"));
        TestBackend.runUntil(() -> !SdwanPrefs.isRememberPwd("NORTHWIND"), 10000);

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("the remembered password was wiped", "", text(activity, R.id.et_password));
        activity.findViewById(R.id.img_ic_check).performClick();
        assertEquals(activity.getString(R.string.sheeta_close_remember_pass), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.tv_auto_login).performClick();
        assertFalse(SdwanPrefs.isAutoLogin());
    }

    @Test
    public void savedCompaniesAndAccountsArePickedAndDeleted() {
        rememberAccount("ALBERIO", "alice", "Alice@123");
        rememberAccount("ALBERIO", "bob", null);
        rememberAccount("NORTHWIND", "grace", null);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("NORTHWIND", text(activity, R.id.et_corporate_code));

        ListView companies = dropDown(activity, R.id.et_corporate_code);
        assertEquals(2, companies.getAdapter().getCount());
        pick(companies, "ALBERIO");
        assertEquals("ALBERIO", text(activity, R.id.et_corporate_code));

        ListView accounts = dropDown(activity, R.id.et_username);
        assertEquals(2, accounts.getAdapter().getCount());
        pick(accounts, "alice");
        assertEquals("alice", text(activity, R.id.et_username));
        assertEquals("the remembered password", "111111", text(activity, R.id.et_password));

        // deleting another account keeps the form; deleting the one shown clears it
        delete(dropDown(activity, R.id.et_username), "bob");
        delete(dropDown(activity, R.id.et_username), "alice");
        assertEquals("", text(activity, R.id.et_username));
        assertEquals(1, AccountManager.getInstance().getAccounts().size());
        delete(dropDown(activity, R.id.et_corporate_code), "NORTHWIND");
        assertTrue(AccountManager.getInstance().getAccounts().isEmpty());
    }

    // ---- helpers

    /**
     * The state a login leaves (AccountManager.login), with "remember password" on unless password is null. The app
     * stores the password's AES ciphertext, whose key is in the absent native library; the stand-in reads the stored
     * value as the password itself.
     */
    static void rememberAccount(String org, String username, String password) {
        SdwanPrefs.setSaveUserInfo(password != null);
        DisplayText saved = new DisplayText();
        saved.setTitle(org);
        saved.setSubtitle(username);
        saved.setSummary(password);
        AccountManager.getInstance().login(saved);
    }

    /**
     * A start of the app with nothing left from earlier tests. AccountManager is a process singleton that keeps its list
     * across Robolectric tests while each test gets new preferences: removing nothing makes it reload the list from this
     * test's (empty) store.
     */
    static void freshStart() {
        AccountManager.getInstance().removeAccountsByOrg("");
        endActivitiesOfEarlierTests();
    }

    /**
     * Robolectric keeps the app's statics across tests: activities earlier tests left open (on the app's list, or taken off
     * it by a return to login) keep observing its static LiveData, and FlagLiveData would reach their login screens too.
     * They are destroyed here, as the end of their process would.
     */
    static void endActivitiesOfEarlierTests() {
        Set<Activity> left = new HashSet<>(ReflectionHelpers.<List<Activity>>getStaticField(SDWanVPNApplication.class, "activities"));
        for (Map.Entry<?, ?> observer : ReflectionHelpers.<Iterable<Map.Entry<?, ?>>>getField(FlagLiveData.getInstance(), "mObservers")) {
            if (observer.getValue().getClass().getSimpleName().equals("LifecycleBoundObserver")
                    && ReflectionHelpers.getField(observer.getValue(), "mOwner") instanceof Activity) {
                left.add(ReflectionHelpers.getField(observer.getValue(), "mOwner"));
            }
        }
        for (Activity activity : left) {
            if (!activity.isDestroyed()) {
                try {
                    new Instrumentation().callActivityOnDestroy(activity);
                } catch (RuntimeException e) {
                    // its onDestroy may need the earlier test's Application; its observers are gone either way
                }
            }
        }
    }

    static ListView dropDown(FragmentActivity activity, int field) {
        activity.findViewById(field).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return (ListView) popup.getContentView();
    }

    static View row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                row.setTag(R.id.tv_name, i);
                return row;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    static void pick(ListView list, String name) {
        View row = row(list, name);
        int position = (Integer) row.getTag(R.id.tv_name);
        list.performItemClick(row, position, position);
    }

    static void delete(ListView list, String name) {
        row(list, name).findViewById(R.id.iv_delete).performClick();
    }

    static void type(FragmentActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(FragmentActivity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    static String waitForMessage(FragmentActivity activity) {
        TestBackend.runUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(ConfirmDialogFragment.TAG) != null, 15000);
        return activity.getSupportFragmentManager().findFragmentByTag(ConfirmDialogFragment.TAG).getArguments().getString("msg");
    }

    /** Waits for the screen the activity starts next, answering the system's VPN consent (started for result) with OK. */
    static Intent waitForStarted(FragmentActivity activity, Class<?> screen) {
        Intent[] started = new Intent[1];
        TestBackend.runUntil(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                shadowOf(activity).receiveResult(next, Activity.RESULT_OK, null);
            } else if (next != null) {
                assertEquals(screen.getName(), next.getComponent().getClassName());
                started[0] = next;
                return true;
            }
            DialogFragment message = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(ConfirmDialogFragment.TAG);
            assertNull("message instead of " + screen.getSimpleName(), message == null ? null : message.getArguments().getString("msg"));
            return false;
        }, 20000);
        return started[0];
    }
}
