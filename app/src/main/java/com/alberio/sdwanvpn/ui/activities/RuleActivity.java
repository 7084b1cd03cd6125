/*
 * Shows the privacy policy or the terms of use in a WebView loaded from the current environment's
 * base URL. Two boolean extras choose the document and choose how the screen behaves. It either
 * acts as the consent gate, with agree and exit buttons, or as a read-only page with a back arrow;
 * agreeing records consent and moves on to LoginActivity. Load progress drives the spinner, and a
 * main-frame error shows a reload panel that requests the same URL again. loadRuleContent runs
 * from initViews and again from j, reconfiguring the WebView and reloading each time.
 */
package com.alberio.sdwanvpn.ui.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.privacy.consent.PrivacyConsent;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.SDWanVPNApplication;
import com.alberio.sdwanvpn.binding.RuleActivityBinding;
import com.alberio.sdwanvpn.utils.AppConstants;
import com.alberio.sdwanvpn.utils.LocaleHelper;
import com.alberio.sdwanvpn.utils.LogUtil;
import com.alberio.sdwanvpn.utils.SkinUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class RuleActivity extends BaseActivity<RuleActivityBinding> implements View.OnClickListener {
    /**
     * Intent extra; when it is absent, loadRuleContent treats the screen as the consent gate.
     */
    public static final String PRIVATE_RULE_KEY = "privateRule";
    /**
     * Intent extra; true or absent shows the privacy policy, and false shows the terms of use.
     */
    public static final String PRIVACY_POLICY_KEY = "privacy_policy";
    private static final String TAG = RuleActivity.class.getSimpleName();

    private WebSettings webSettings;

    @Override
    protected RuleActivityBinding createViewBinding() {
        return RuleActivityBinding.inflate(getLayoutInflater());
    }

    @Override
    public void j(j.a.n.a_2 mgr, Object skinData) {
        applyStatusBarStyle(R.color.navibar_1_background);
        loadRuleContent();
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public void onClick(View v) {
        if (v == binding.ivBack || v == binding.tvExit) {
            finish();
        } else if (v == binding.tvAgree) {
            // Records consent, then replaces this screen with LoginActivity.
            PrivacyConsent.getInstance().accept(this);
            goToLogin();
        }
    }

    @Override
    protected void initViews() {
        applyStatusBarStyle(R.color.navibar_1_background);
        loadRuleContent();
        binding.ivBack.setOnClickListener(this);
        binding.tvExit.setOnClickListener(this);
        binding.tvAgree.setOnClickListener(this);
    }

    /**
     * 跳转到登录界面
     */
    private void goToLogin() {
        // Sets FLAG_FORCE_NOT_FULLSCREEN before starting LoginActivity; finish keeps this screen
        // off the back stack.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        final Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadRuleContent() {
        // 判断是否有私有协议
        boolean isPrivate = getIntent().getBooleanExtra(PRIVATE_RULE_KEY, true);
        // 判断隐私政策的 intent 设置
        boolean isPrivacyPolicy = getIntent().getBooleanExtra(PRIVACY_POLICY_KEY, true);

        // Both extras default to true, so a bare intent opens the privacy policy in consent-gate
        // mode.
        binding.ivTitle.setText(isPrivacyPolicy ? R.string.privacy_policy_title : R.string.terms_of_use_title);

        if (isPrivate) {
            binding.tvAgree.setVisibility(View.VISIBLE);
            binding.tvExit.setVisibility(View.VISIBLE);
            binding.ivBack.setVisibility(View.GONE);
        } else {
            binding.tvAgree.setVisibility(View.GONE);
            binding.tvExit.setVisibility(View.GONE);
            binding.ivBack.setVisibility(View.VISIBLE);
        }

        // The reload panel retries with the same document choice captured here.
        binding.reload.root.setOnClickListener(v -> retryLoad(isPrivacyPolicy, v));

        webSettings = binding.webview.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);

        webSettings = binding.webview.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        //设置布局算法
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // A wide viewport together with overview mode fits the page width to the screen when it
        // loads.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        //启用缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);

        //设置WebView支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        //禁止记录用户密码
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);

        //自动加载图片
        webSettings.setLoadsImagesAutomatically(true);

        binding.webview.setWebViewClient(new RuleWebViewClient());
        binding.webview.setWebChromeClient(new RuleWebChromeClient());

        // 设置webview背景色为透明
        binding.webview.setBackgroundColor(0);
        // The initial scale is in percent, so 100 means the page loads at its natural size with no
        // zoom.
        binding.webview.setInitialScale(100);
        // The spinner stays visible until RuleWebChromeClient reports progress 100 or
        // onReceivedError hides it.
        binding.connecting.progressBar.setVisibility(View.VISIBLE);
        binding.webview.loadUrl(getPolicyUrl(isPrivacyPolicy));
    }

    /**
     * Hides the reload panel and shows the spinner before requesting the same document URL again.
     */
    private void retryLoad(boolean isPrivacyPolicy, View v) {
        binding.reload.root.setVisibility(View.INVISIBLE);
        binding.connecting.progressBar.setVisibility(View.VISIBLE);
        binding.webview.loadUrl(getPolicyUrl(isPrivacyPolicy));
    }

    /**
     * The document paths come from string resources, so each locale can point at its own document,
     * on the server of the current environment.
     */
    private String getPolicyUrl(boolean isPrivacyPolicy) {
        // 加载不同的协议文档
        String url = isPrivacyPolicy
                ? getResources().getString(R.string.privacy_policy_url)
                : getResources().getString(R.string.terms_of_use_url);

        // Plain string concatenation with no separator added, so the path resource and the base
        // URL must fit together as they are.
        return AppConstants.environment.baseUrl + url;
    }

    private class RuleWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Every navigation is loaded inside this WebView; returning true tells the WebView the
            // host has handled it, so the link is not handed to another app.
            view.loadUrl(request.getUrl().toString());
            return true;
        }

        /**
         * WebView also reports failed subresources here; only a main frame failure blanks the
         * page and shows retry.
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (!request.isForMainFrame()) {
                return;
            }
            // 加载出错时展示重试按钮并清空页面
            RuleActivity.this.showToast("加载出错");
            binding.connecting.progressBar.setVisibility(View.INVISIBLE);
            binding.reload.root.setVisibility(View.VISIBLE);
            // Replacing the failed page with empty HTML leaves a blank view behind the reload
            // panel instead of the WebView's error page.
            view.loadData("", "text/html", "utf-8");
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load instead of proceeding with it.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Turns automatic image loading back on if it was off when the page finished loading.
            if (!RuleActivity.this.webSettings.getLoadsImagesAutomatically()) {
                RuleActivity.this.webSettings.setLoadsImagesAutomatically(true);
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }
    }

    private class RuleWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The spinner is shown for any progress below 100 and hidden at 100.
            binding.connecting.progressBar.setVisibility(newProgress == 100 ? View.INVISIBLE : View.VISIBLE);
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * Builds themed HTML from bundled assets instead of the network. It picks the file by locale
     * and tablet flag, replaces ${...} placeholders with colours from the light or dark palette,
     * and loads the result into a WebView with loadDataWithBaseURL.
     */
    private static class RuleHtmlLoader {
        /**
         * Placeholder-to-colour maps; each key is matched literally in the asset text, not as a
         * pattern.
         */
        private static final HashMap<String, String> LIGHT_PALETTE = new HashMap<String, String>() {{
            put("${bodyBackground}", "#FFFFFF");
            put("${lawTitleColor}", "#081833");
            put("${lawContentColor}", "#0E254D");
            put("${liFontColor}", "#0E254D");
        }};
        private static final HashMap<String, String> DARK_PALETTE = new HashMap<String, String>() {{
            put("${bodyBackground}", "#1C1C1E");
            put("${lawTitleColor}", "#ECECEC");
            put("${lawContentColor}", "#ECECEC");
            put("${liFontColor}", "#ECECEC");
        }};

        enum RuleDocument {
            RULE_EN("privateRule.html"),
            RULE_EN_TABLET("privateRuleTablet.html"),
            RULE_CN("privateRuleCN.html"),
            RULE_CN_TABLET("privateRuleCNTablet.html");

            String fileName;

            RuleDocument(String fileName) {
                this.fileName = fileName;
            }

            /**
             * For example, Chinese on a tablet picks privateRuleCNTablet.html, and a non-Chinese
             * locale on a phone picks privateRule.html.
             */
            public static RuleDocument select(boolean isChinese, boolean isTablet) {
                if (isChinese) {
                    return isTablet ? RULE_CN_TABLET: RULE_CN;
                } else {
                    return isTablet ? RULE_EN_TABLET : RULE_EN;
                }
            }
        }

        /**
         * The locale check and the app component's tablet flag together decide which asset file is
         * used.
         */
        private String getDocumentFileName(Context context) {
            boolean isChinese = LocaleHelper.isChineseLocale();
            boolean isWideScreen = SDWanVPNApplication.getInstance().getAppComponent().isTablet();
            RuleDocument document = RuleDocument.select(isChinese, isWideScreen);
            return document.fileName;
        }

        private String applyPalette(String html, HashMap<String, String> palette) {
            for (Map.Entry<String, String> entry : palette.entrySet()) {
                // String.replace swaps every occurrence, so one placeholder can appear many times
                // in the asset.
                html = html.replace(entry.getKey(), entry.getValue());
            }
            return html;
        }

        public String readAsset(Context context, String fileName) {
            try {
                InputStreamReader input = new InputStreamReader(context.getResources().getAssets().open(fileName));
                BufferedReader reader = new BufferedReader(input);
                StringBuilder builder = new StringBuilder();

                String line;
                // readLine strips line endings and none are added back, so the HTML comes out as a
                // single line. Any read failure is logged, and the method then returns an empty
                // string.
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }

                return builder.toString();
            } catch (Exception e) {
                LogUtil.errorWithThrowable(TAG, "", e);
                return "";
            }
        }

        public void loadInto(WebView webview) {
            Context context = webview.getContext();
            String fileName = getDocumentFileName(context);
            boolean isDarkSkin = SkinUtil.isDarkSkin();
            String html = applyPalette(readAsset(context, fileName), isDarkSkin ? DARK_PALETTE : LIGHT_PALETTE);
            // A null base URL loads the HTML as inline data, with no server origin for relative
            // links.
            webview.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        }
    }

}
