/*
 * Loads one server page in a WebView with a title bar. initViews builds the full URL and keeps it
 * in a field, then attaches two clients: one shows a retry panel when the main page fails, the
 * other shows the progress bar while loading. A click on retry hides the panel and loads the same
 * URL again, and the back button closes the screen.
 */
package com.alberio.sdwanvpn.ui.activities;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.binding.WebBrowserBinding;
import com.alberio.sdwanvpn.utils.AppConstants;

/**
 * Shows a web page in the app with a title bar. The launching intent carries the page's path on
 * the current environment's server and its title as string resource ids under "web_url" and
 * "web_title".
 */
public class WebBrowserActivity extends BaseActivity<WebBrowserBinding> implements View.OnClickListener {
    private static final String TAG = WebBrowserActivity.class.getSimpleName();

    /**
     * Set once in initViews and reused by the retry click.
     */
    private String url;

    @Override
    protected WebBrowserBinding createViewBinding() {
        return WebBrowserBinding.inflate(getLayoutInflater());
    }

    @Override
    public void j(j.a.n.a_2 observable, Object arg) {
        applyStatusBarStyle(R.color.navibar_1_background);
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public void onClick(View v) {
        if (v == binding.ivBack) {
            finish();
        } else if (v == binding.reload.root) {
            // Retry hides itself; onReceivedError shows it again if the load fails once more.
            binding.reload.root.setVisibility(View.INVISIBLE);
            binding.webview.loadUrl(url);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initViews() {
        applyStatusBarStyle(R.color.navibar_1_background);
        // The extra has no real fallback: without "web_url", id 0 goes to getString, which throws.
        url = AppConstants.environment.baseUrl + getString(getIntent().getIntExtra("web_url", 0));
        binding.ivTitle.setText(getIntent().getIntExtra("web_title", 0));
        binding.ivBack.setOnClickListener(this);
        binding.reload.root.setOnClickListener(this);
        binding.reload.root.setVisibility(View.INVISIBLE);
        binding.webview.getSettings().setJavaScriptEnabled(true);
        binding.webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Failures of subresources such as images or scripts are ignored; only a failed
                // main page hides the progress bar and offers retry.
                if (!request.isForMainFrame()) {
                    return;
                }
                binding.connecting.progressBar.setVisibility(View.INVISIBLE);
                binding.reload.root.setVisibility(View.VISIBLE);
            }
        });
        binding.webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress 100 hides the bar and any lower value shows it, so the bar comes back
                // when a reload starts.
                binding.connecting.progressBar.setVisibility(newProgress == 100 ? View.INVISIBLE : View.VISIBLE);
            }
        });
        binding.webview.loadUrl(url);
    }
}
