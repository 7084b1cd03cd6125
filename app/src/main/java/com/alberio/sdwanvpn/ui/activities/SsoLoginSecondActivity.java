package com.alberio.sdwanvpn.ui.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.SDWanVPNApplication;
import com.alberio.sdwanvpn.binding.SsoLoginSecondBinding;
import com.alberio.sdwanvpn.utils.AppConstants;
import com.alberio.sdwanvpn.utils.LogUtil;

public class SsoLoginSecondActivity extends BaseActivity<SsoLoginSecondBinding> implements View.OnClickListener {

  private static final String TAG = SsoLoginSecondActivity.class.getSimpleName();

  private static final String SCHEME_SECURELINK = "securelink";

  private WebView webView;

  /**
   * Appends the project label as a query parameter; Uri.encode escapes reserved characters, so a
   * label "a b&c" is sent as "a%20b%26c".
   */
  private String buildLoginUrl(String projectLabel) {
    return AppConstants.environment.ssoUrl + "/forceLogin?type=securelink&projectLabel="
        + Uri.encode(projectLabel);
  }

  /**
   * Called from both shouldOverrideUrlLoading overloads for each navigation; any scheme other than
   * securelink is left to the WebView to load.
   */
  private void handleRedirectUri(Uri uri) {
    String schme = uri.getScheme();
    String authority = uri.getHost();
    // A securelink:// redirect carries the login result
    if (uri.getScheme().equals(SCHEME_SECURELINK)) {
      finishWithAuthResult(uri);
    }
  }

  @SuppressLint("SetJavaScriptEnabled")
  private void initWebView() {
    binding.ivBack.setOnClickListener(this);
    ViewGroup layout = binding.rootLayout;
    // A height of 0 with the top constrained to the title and the bottom to root makes the WebView
    // fill the space between them.
    ConstraintLayout.LayoutParams params =
        new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
    params.topToBottom = R.id.tv_title;
    params.bottomToBottom = R.id.root;
    // Reuses the application's WebView when it has one, otherwise creates a new one on the
    // application context.
    webView = SDWanVPNApplication.getInstance().getWebView();
    if (webView == null) {
      webView = new WebView(getApplicationContext());
    }
    webView.setLayoutParams(params);
    layout.addView(webView);
    webView.setOnClickListener(null);
    WebSettings webSettings = webView.getSettings();
    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    webSettings.setJavaScriptEnabled(true);
    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    webSettings.setUseWideViewPort(true);
    webSettings.setLoadWithOverviewMode(true);
    // Caching, app cache, databases, saved passwords and form data are turned off, and the cache,
    // form data, history and cookies are cleared below, so each sign-in starts without an earlier
    // session.
    webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    webSettings.setAppCacheEnabled(false);
    webSettings.setDatabaseEnabled(false);
    webSettings.setDomStorageEnabled(true);
    webSettings.setSupportZoom(true);
    webSettings.setBuiltInZoomControls(true);
    webSettings.setDisplayZoomControls(false);
    webSettings.setSavePassword(false);
    webSettings.setSaveFormData(false);
    webSettings.setLoadsImagesAutomatically(true);
    webView.clearCache(true);
    webView.clearFormData();
    webView.clearHistory();
    // With a null callback the cookie removal gives no completion notice; flush then writes the
    // cookie store out.
    CookieManager.getInstance().removeAllCookies(null);
    CookieManager.getInstance().flush();
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        LogUtil.errorFormat(TAG, "ssl error: %s", error.toString());
        // Logs the error and keeps the default handling, which cancels the load.
        super.onReceivedSslError(view, handler, error);
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        handleRedirectUri(request.getUrl());
        // Returning the default false lets the WebView go on loading the URL, even after a
        // securelink redirect has already finished the activity.
        return super.shouldOverrideUrlLoading(view, request);
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // On N and later the request overload handles the URL, so this guard stops a redirect from
        // being handled twice when that overload's default forwards here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
          Uri uri = Uri.parse(url);
          handleRedirectUri(uri);
        }
        return super.shouldOverrideUrlLoading(view, url);
      }
    });
    webView.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        // The connecting spinner stays up until the page reports 100; for example 40 keeps it
        // visible, and 100 hides it.
        boolean isVisible = newProgress != 100;
        binding.connecting.progressBar.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        super.onProgressChanged(view, newProgress);
      }
    });
  }

  private void finishWithAuthResult(Uri uri) {
    // A missing query parameter becomes a null extra; projectLabel is returned under the key corp
    // and username under userName.
    String authToken = uri.getQueryParameter("authToken");
    Intent data = new Intent();
    data.putExtra("authToken", authToken);
    data.putExtra("corp", uri.getQueryParameter("projectLabel"));
    data.putExtra("userName", uri.getQueryParameter("username"));
    // setResult has to come before finish so the caller receives RESULT_OK with these extras.
    setResult(RESULT_OK, data);
    finish();
  }

  @Override
  protected SsoLoginSecondBinding createViewBinding() {
    return SsoLoginSecondBinding.inflate(getLayoutInflater());
  }

  @Override
  public void j(j.a.n.a_2 status, Object data) {
    // Reapplies the same status bar colour that initViews sets.
    applyStatusBarStyle(R.color.background_2);
  }

  @Override
  protected String getLogTag() {
    return TAG;
  }

  @Override
  public void onClick(View v) {
    if (v == binding.ivBack) {
      finish();
    }
  }

  @Override
  protected void onDestroy() {
    if (webView != null) {
      // Detaches the view before destroying it. The application's copy is then cleared too, since
      // initWebView may have taken this same instance from it.
      ViewParent parent = webView.getParent();
      if (parent != null) {
        ((ViewGroup) parent).removeView(webView);
      }
      webView.destroy();
      SDWanVPNApplication.getInstance().clearWebView();
    }
    super.onDestroy();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Sets the step bar to 66; VerifyBindTotpActivity sets its own step bar to 100.
    binding.progressBar.setProgress(66);
  }

  @Override
  protected void initViews() {
    applyStatusBarStyle(R.color.background_2);
    // initWebView has to run before loadUrl because it assigns webView. The spinner shown here is
    // hidden by onProgressChanged when loading reaches 100.
    initWebView();
    Intent intent = getIntent();
    String corp = intent.getStringExtra("corp");
    String url = buildLoginUrl(corp);
    binding.connecting.progressBar.setVisibility(View.VISIBLE);
    webView.loadUrl(url);
  }
}
