/*
 * Tests SSO sign-in from the company-code screen through the page screen and back; the test plays
 * the WebView's part because Robolectric's WebView loads nothing. openPage clicks Next and builds
 * the page screen from the for-result intent. signIn fetches the page over HTTP, fills in its form
 * and returns the Location of the 302 reply, and follow hands that address to the page's
 * WebViewClient. returnResult delivers the page's result to the first screen, and startedScreen
 * then waits for the main screen, failing if a message dialog appears instead. loginToMain chains
 * these steps, and VpnServiceHost drives the VPN service until tearDown shuts it down.
 */
package com.alberio.sdwanvpn.ui.activities;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.SDWanVPNApplication;
import com.alberio.sdwanvpn.TestBackend;
import com.alberio.sdwanvpn.VpnServiceHost;
import com.alberio.sdwanvpn.dialog.ConfirmDialogFragment;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.prefs.SdwanPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import de.blinkt.openvpn.core.VpnStatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Logging in through the company's SSO page. Robolectric's WebView loads nothing, so the test plays the browser:
 * it fetches the page the screen's WebView was given, posts its form as a user would and hands the redirect the page
 * answers with to the screen's WebViewClient, as the WebView does.
 */
@RunWith(RobolectricTestRunner.class)
public class SsoLoginFirstActivityTest {

    /**
     * Created in setUp after earlier screens are finished, and shut down in tearDown.
     */
    private VpnServiceHost host;

    @Before
    public void setUp() {
        // a fresh process: no screens left from earlier tests, location allowed earlier (the login asks nothing)
        SDWanVPNApplication.finishAllActivities();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        host = new VpnServiceHost();
    }

    @After
    public void tearDown() {
        host.shutdown();
    }

    @Test
    public void ssoPageLoginStartsTheVpnAndOpensMain() throws IOException {
        SsoLoginFirstActivity first = Robolectric.buildActivity(SsoLoginFirstActivity.class).setup().get();
        // a space typed after the code: trimmed before the page is opened
        type(first, "ALBERIO ");
        // The page screen is built from the intent Next started for result, and by then the code
        // field already shows the code without its trailing space.
        SsoLoginSecondActivity page = openPage(first).get();
        assertEquals("ALBERIO", ((EditText) first.findViewById(R.id.et_corporate_code)).getText().toString());
        String url = shadowOf(webView(page)).getLastLoadedUrl();
        // The page address is the backend's SSO base followed by forceLogin, with the trimmed code
        // sent as projectLabel.
        assertEquals(TestBackend.start().ssoUrl() + "/forceLogin?type=securelink&projectLabel=ALBERIO", url);

        // The redirect is not loaded; it goes to the page's WebViewClient, as a WebView would pass
        // it before following it.
        String redirect = signIn(url, "alice", "Alice@123");
        follow(page, redirect);
        // The page finishes with a result, and the first screen only acts on it once it is
        // delivered here.
        returnResult(first, page);

        Intent main = startedScreen(host, first, MainActivity.class);
        DisplayText user = main.getParcelableExtra("com.alberio.sdwanvpn.userInfo");
        assertEquals("ALBERIO", user.getTitle());
        assertEquals("alice", user.getSubtitle());
        assertTrue(main.getBooleanExtra("isSsoLogin", false));
        // The token the app component keeps is the authToken query parameter of the redirect.
        assertEquals(Uri.parse(redirect).getQueryParameter("authToken"),
                SDWanVPNApplication.getInstance().getAppComponent().getAuthToken());
        assertEquals("ALBERIO", SdwanPrefs.getSsoCorp());
        // The VPN becomes active only after the main screen has started, so the test waits for
        // that, with 20000 as the limit.
        host.runUntil(VpnStatus::isActive, 20000);
    }

    @Test
    public void companyCodeChecksAndAgreement() {
        // the login screen's SSO button wants the agreement first; agreeing goes on to the company code
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Without the agreement the click starts nothing and shows PrivacyCheckDialog instead.
        login.findViewById(R.id.btn_sso_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(login).getNextStartedActivity());
        DialogFragment agreement = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("PrivacyCheckDialog");
        ((AlertDialog) agreement.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting starts the company-code screen once the main looper has run the work posted by
        // the click.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(SsoLoginFirstActivity.class.getName(), next.getComponent().getClassName());

        SsoLoginFirstActivity first = Robolectric.buildActivity(SsoLoginFirstActivity.class, next).setup().get();
        // An empty field keeps Next disabled.
        type(first, "");
        assertFalse(first.findViewById(R.id.btn_next).isEnabled());
        // spaces only: Next is enabled, its click empties the field and opens nothing
        type(first, "   ");
        assertTrue(first.findViewById(R.id.btn_next).isEnabled());
        first.findViewById(R.id.btn_next).performClick();
        assertEquals("", ((EditText) first.findViewById(R.id.et_corporate_code)).getText().toString());
        assertFalse(first.findViewById(R.id.btn_next).isEnabled());
        assertNull(shadowOf(first).getNextStartedActivity());
    }

    @Test
    public void redirectsLackingAPartShowTheirMessages() throws IOException {
        SsoLoginFirstActivity first = Robolectric.buildActivity(SsoLoginFirstActivity.class).setup().get();
        type(first, "ALBERIO");
        ActivityController<SsoLoginSecondActivity> page = openPage(first);
        Uri redirect = Uri.parse(signIn(shadowOf(webView(page.get())).getLastLoadedUrl(), "alice", "Alice@123"));
        // Only the redirect is needed from this sign-in, so the page screen is destroyed; each
        // check below opens a new one.
        page.destroy();

        // Each variant drops one of username, authToken or projectLabel, and each missing
        // parameter gets its own message string.
        assertEquals(first.getString(R.string.mobile_code_6123), messageFor(first, without(redirect, "username")));
        assertEquals(first.getString(R.string.mobile_code_6121), messageFor(first, without(redirect, "authToken")));
        assertEquals(first.getString(R.string.mobile_code_6122), messageFor(first, without(redirect, "projectLabel")));
        // None of the incomplete redirects stores a token, so it stays empty.
        assertEquals("no token kept", "", SDWanVPNApplication.getInstance().getAppComponent().getAuthToken());
    }

    // ---- steps

    static void type(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.et_corporate_code)).setText(text);
    }

    /** Next: the second screen, as started for result, with its WebView set up. */
    static ActivityController<SsoLoginSecondActivity> openPage(SsoLoginFirstActivity first) {
        // Next starts the page for result. peek leaves that record in Robolectric's list so that
        // returnResult can take it later and pair it with the page's result.
        first.findViewById(R.id.btn_next).performClick();
        Intent intent = shadowOf(first).peekNextStartedActivityForResult().intent;
        assertEquals(SsoLoginSecondActivity.class.getName(), intent.getComponent().getClassName());
        // setup drives the screen to resumed, so its WebView exists before the test reads the
        // loaded address.
        return Robolectric.buildActivity(SsoLoginSecondActivity.class, intent).setup();
    }

    /** The WebView the page screen added to its layout. */
    static WebView webView(Activity page) {
        // The WebView is found among the children of the title view's parent, the first child of
        // that type being taken.
        ViewGroup root = (ViewGroup) page.findViewById(R.id.tv_title).getParent();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof WebView) {
                return (WebView) root.getChildAt(i);
            }
        }
        throw new AssertionError("no WebView on " + page);
    }

    /** The message the first screen shows for a redirect of the page, which is then closed. */
    private static String messageFor(SsoLoginFirstActivity first, String redirect) {
        // Each redirect gets a new page screen, whose for-result start is consumed again by
        // returnResult.
        ActivityController<SsoLoginSecondActivity> page = openPage(first);
        follow(page.get(), redirect);
        returnResult(first, page.get());
        page.destroy();
        // Idling runs the handling of the result, which shows the message dialog.
        shadowOf(Looper.getMainLooper()).idle();
        String message = message(first);
        System.out.println("redirect " + redirect + " -> " + message);
        ((DialogFragment) first.getSupportFragmentManager().findFragmentByTag(ConfirmDialogFragment.TAG)).dismiss();
        // Dismissing the dialog and running pending transactions removes the fragment with that
        // tag, so the next call reads its own message and not this one.
        first.getSupportFragmentManager().executePendingTransactions();
        return message;
    }

    /** The redirect without one of its parameters. */
    private static String without(Uri redirect, String parameter) {
        // The query is rebuilt from empty, keeping the other parameters in their original order;
        // only the first value of a repeated name survives.
        Uri.Builder builder = redirect.buildUpon().clearQuery();
        for (String name : redirect.getQueryParameterNames()) {
            if (!name.equals(parameter)) {
                builder.appendQueryParameter(name, redirect.getQueryParameter(name));
            }
        }
        return builder.build().toString();
    }

    /**
     * The user's part on the page: it is fetched, its form filled in with the name and password and posted; the
     * answer's redirect (Location) is returned, not followed.
     */
    static String signIn(String pageUrl, String username, String password) throws IOException {
        // The page is read as UTF-8 text and parsed with regular expressions that expect
        // attributes in exactly this order and with double quotes.
        String html = read(new URL(pageUrl).openConnection());
        Matcher form = Pattern.compile("<form method=\"post\" action=\"([^\"]*)\"").matcher(html);
        assertTrue("the page has a form", form.find());
        // LinkedHashMap keeps the hidden fields in page order and lets the username and password
        // set below replace any hidden fields of the same name.
        Map<String, String> fields = new LinkedHashMap<>();
        Matcher hidden = Pattern.compile("<input type=\"hidden\" name=\"([^\"]*)\" value=\"([^\"]*)\"").matcher(html);
        while (hidden.find()) {
            // Hidden values arrive HTML-escaped and are unescaped before they are URL-encoded
            // again for the body.
            fields.put(hidden.group(1), unescape(hidden.group(2)));
        }
        fields.put("username", username);
        fields.put("password", password);
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            // Each name and value is URL-encoded in UTF-8, and pairs are joined with an ampersand
            // that is left off before the first pair.
            body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(field.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(field.getValue(), "UTF-8"));
        }
        // The form action may be relative, so its entities are undone first and it is then
        // resolved against the page address.
        HttpURLConnection post = (HttpURLConnection) new URL(new URL(pageUrl), unescape(form.group(1))).openConnection();
        // Redirects are not followed, so the Location header carrying the authToken can be
        // returned as it is.
        post.setInstanceFollowRedirects(false);
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = post.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Only a 302 reply carries the redirect this method returns.
        assertEquals(302, post.getResponseCode());
        return post.getHeaderField("Location");
    }

    /** The WebView asks the screen's WebViewClient before it follows a redirect. */
    static void follow(SsoLoginSecondActivity page, String url) {
        WebView view = webView(page);
        // Redirect supplies the WebResourceRequest a WebView would pass for this address; the
        // client's return value is not used.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, new Redirect(url));
    }

    /**
     * The whole login as a user makes it, up to the main screen with the VPN connected: company code, the company's
     * page, its redirect, version check, pre-authentication, VPN start. The first login screen stays behind, stopped.
     */
    static ActivityController<MainActivity> loginToMain(VpnServiceHost host, ActivityController<SsoLoginFirstActivity> first,
                                                        String org, String username, String password) throws IOException {
        type(first.get(), org);
        ActivityController<SsoLoginSecondActivity> page = openPage(first.get());
        follow(page.get(), signIn(shadowOf(webView(page.get())).getLastLoadedUrl(), username, password));
        returnResult(first.get(), page.get());
        // Destroyed after its result is delivered and before the main screen is awaited.
        page.destroy();
        Intent intent = startedScreen(host, first.get(), MainActivity.class);
        // The first screen is stopped but not destroyed, as it would stay behind the main screen;
        // the caller owns both controllers.
        first.pause().stop();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Returns only once the VPN reports that it is active.
        host.runUntil(VpnStatus::isActive, 20000);
        return main;
    }

    /** Android hands the second screen's result to the first one. */
    static void returnResult(SsoLoginFirstActivity first, SsoLoginSecondActivity page) {
        assertTrue(page.isFinishing());
        // getNextStartedActivityForResult takes the record of the start that opened the page, and
        // the page's code and intent are delivered against it.
        shadowOf(first).receiveResult(shadowOf(first).getNextStartedActivityForResult().intent,
                shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    /** The next screen the activity starts once the stand-in has answered; fails on a message instead. */
    static Intent startedScreen(VpnServiceHost host, FragmentActivity activity, Class<?> screen) {
        Intent[] started = new Intent[1];
        host.runUntil(() -> {
            // Each started intent that is looked at is taken off the list, so starts of other
            // screens are dropped while this waits.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                started[0] = next;
                return true;
            }
            // A message dialog while waiting fails the test at once instead of running out the
            // time limit.
            assertNull("message instead of " + screen.getSimpleName(), message(activity));
            return false;
        }, 20000);
        return started[0];
    }

    static String message(FragmentActivity activity) {
        ConfirmDialogFragment dialog = (ConfirmDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ConfirmDialogFragment.TAG);
        // The text is read from the dialog's arguments under msg, and is null while no dialog with
        // the tag is attached.
        return dialog == null ? null : dialog.getArguments().getString("msg");
    }

    private static String read(java.net.URLConnection connection) throws IOException {
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String unescape(String html) {
        // The ampersand entity is replaced last, so an escaped entity such as &amp;lt; becomes
        // &lt; and not <.
        return html.replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }

    /** The request a WebView passes for a redirect. */
    private static final class Redirect implements WebResourceRequest {
        private final Uri url;

        Redirect(String url) {
            this.url = Uri.parse(url);
        }

        @Override
        public Uri getUrl() {
            return url;
        }

        /**
         * Together with isForMainFrame and isRedirect, this describes a top-level redirect made
         * without a user gesture.
         */
        @Override
        public boolean isForMainFrame() {
            return true;
        }

        @Override
        public boolean isRedirect() {
            return true;
        }

        @Override
        public boolean hasGesture() {
            return false;
        }

        @Override
        public String getMethod() {
            return "GET";
        }

        @Override
        public Map<String, String> getRequestHeaders() {
            return Collections.emptyMap();
        }
    }
}
