/*
 * Opens WebBrowserActivity through the settings screen's personal-information row and checks the
 * title and the backend document URL it loads. The second test feeds the page's WebViewClient
 * errors by hand: only a main-frame failure shows the reload view, and clicking it hides the view
 * and loads the document URL again. Every page opened goes into opened, and tearDown takes each
 * one through pause, stop and destroy before closing settings.
 */
package com.alberio.sdwanvpn.ui.activities;

import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.TestBackend;
import com.alberio.sdwanvpn.fragment.SettingsTab;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings row "collected personal information" opens WebBrowserActivity on its page with the row's title; a
 * failed load offers a reload.
 */
@RunWith(RobolectricTestRunner.class)
public class WebBrowserActivityTest {

    private final SettingsTab settings = new SettingsTab();
    /**
     * Filled by open; tearDown walks it so no activity is left running between tests.
     */
    private final List<ActivityController<WebBrowserActivity>> opened = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<WebBrowserActivity> page : opened) {
            // Lifecycle calls in their real order: pause before stop before destroy.
            page.pause().stop().destroy();
        }
        settings.close();
    }

    @Test
    public void personalInfoRowOpensItsPage() {
        WebBrowserActivity page = open(R.id.constraint_collected_personal_info);
        assertEquals("Collected personal information", ((TextView) page.findViewById(R.id.iv_title)).getText().toString());
        // The document is served by the backend under /doc/, so the URL is built on its base URL.
        assertEquals(TestBackend.start().baseUrl() + "/doc/collected-personal-info.html", webView(page).getLastLoadedUrl());
    }

    @Test
    public void failedLoadOffersAReload() {
        WebBrowserActivity page = open(R.id.constraint_collected_personal_info);
        WebView webView = page.findViewById(R.id.webview);
        View reload = page.findViewById(R.id.reload);
        assertEquals(View.INVISIBLE, reload.getVisibility());

        // a picture of the page that fails keeps the page
        shadowOf(webView).getWebViewClient().onReceivedError(webView, request(false), null);
        // With isForMainFrame false, a failed sub-resource leaves reload hidden.
        assertEquals(View.INVISIBLE, reload.getVisibility());
        shadowOf(webView).getWebViewClient().onReceivedError(webView, request(true), null);
        assertEquals(View.VISIBLE, reload.getVisibility());

        // the WebView shows its own error page now; the reload asks for the document again
        webView.loadUrl("about:blank");
        // about:blank was loaded just before, so the last loaded URL can only be the document's if
        // this click reloaded it; the click also hides reload again.
        reload.performClick();
        assertEquals(View.INVISIBLE, reload.getVisibility());
        assertEquals(TestBackend.start().baseUrl() + "/doc/collected-personal-info.html", shadowOf(webView).getLastLoadedUrl());
    }

    private WebBrowserActivity open(int row) {
        ActivityController<WebBrowserActivity> page = settings.open(row, WebBrowserActivity.class);
        opened.add(page);
        return page.get();
    }

    /**
     * A fixed GET for a picture that differs only in isForMainFrame; the error passed with it is
     * null, so the client must decide from the request alone.
     */
    private static WebResourceRequest request(boolean mainFrame) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse("http://127.0.0.1/doc/picture.png"); }
            @Override public boolean isForMainFrame() { return mainFrame; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    /**
     * Shadow of the page's WebView, whose getLastLoadedUrl the first test reads.
     */
    private static org.robolectric.shadows.ShadowWebView webView(WebBrowserActivity page) {
        return shadowOf((WebView) page.findViewById(R.id.webview));
    }
}
