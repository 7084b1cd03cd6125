/*
 * Shows the privacy prompt that comes before login: a text with two tappable ranges, an agree
 * button and a disagree link. The two ranges open RuleActivity for the privacy policy or the terms
 * of use. Agreeing records consent through PrivacyConsent, runs the application's deferred
 * initialisation, then replaces this screen with LoginActivity; disagreeing just finishes the
 * activity. The status bar style is applied in initViews and again in j.
 */
package com.alberio.sdwanvpn.ui.activities;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;

import app.privacy.consent.PrivacyConsent;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.SDWanVPNApplication;
import com.alberio.sdwanvpn.binding.ActivityPrivacyOverviewBinding;
import com.alberio.sdwanvpn.utils.LocaleHelper;

public class PrivacyOverviewActivity extends BaseActivity<ActivityPrivacyOverviewBinding> {
    private static final String TAG = PrivacyOverviewActivity.class.getSimpleName();

    @Override
    public void j(j.a.n.a_2 mgr, Object skinData) {
        applyStatusBarStyle(R.color.navibar_1_background);
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected void initViews() {
        applyStatusBarStyle(R.color.navibar_1_background);

        // 隐私提示内容，含可点击的协议链接
        binding.privacyOverview.tvContent1.setText(buildPrivacySpannable());
        // LinkMovementMethod is what routes taps to the ClickableSpans built in
        // buildPrivacySpannable; without it the spans are drawn but never receive clicks.
        binding.privacyOverview.tvContent1.setMovementMethod(LinkMovementMethod.getInstance());
        binding.privacyOverview.tvContent1.setTextColorResId(R.color.dialog_1_message);
        // A transparent highlight stops the tapped range from flashing the default selection
        // colour when a link is pressed.
        binding.privacyOverview.tvContent1.setHighlightColor(getResources().getColor(R.color.transparent, null));
        binding.privacyOverview.tvContent1.setSingleLine(false);

        binding.privacyOverview.btnAgree.setOnClickListener(this::onAgreeClick);
        binding.privacyOverview.tvDisagree.setOnClickListener(this::onCloseClick);
    }

    /**
     * Builds the prompt text and marks two ranges of it as links. The ranges are fixed character
     * offsets picked by locale, so they must stay in step with the privacy_prompt_content_1 text
     * for each language. An end offset beyond the string length makes setSpan throw.
     */
    private CharSequence buildPrivacySpannable() {
        // Captured so the anonymous spans below can pass the activity as the context for the
        // colour lookup.
        PrivacyOverviewActivity self = this;
        // 获取当前语言
        boolean isChinese = LocaleHelper.isChineseLocale();
        String content = getResources().getString(R.string.privacy_prompt_content_1);

        SpannableStringBuilder builder = new SpannableStringBuilder(content);

        // 根据语言设置链接位置
        int policyStart, policyEnd, termsStart, termsEnd;
        
        if (isChinese) {
            // 中文版本的位置
            policyStart = 37;
            policyEnd = 43;
            termsStart = 44;
            termsEnd = 50;
        } else {
            // 英文版本的位置
            policyStart = 154;
            policyEnd = 170;
            termsStart = 175;
            termsEnd = 190;
        }

        // 隐私政策链接
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openRuleScreen(true);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Each redraw recolours the span with the button title colour and removes the
                // default underline, so the links read as coloured text.
                ds.setColor(j.a.j.a.d_2.c(self, R.color.text_button_1_title));
                ds.setUnderlineText(false);
            }
        }, policyStart, policyEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // 使用条款链接
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openRuleScreen(false);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(j.a.j.a.d_2.c(self, R.color.text_button_1_title));
                ds.setUnderlineText(false);
            }
        }, termsStart, termsEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * FLAG_FORCE_NOT_FULLSCREEN is set before LoginActivity starts. finish takes the prompt off
     * the back stack, so Back from login does not return here.
     */
    private void goToLogin() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    private void onAgreeClick(View view) {
        // 同意后初始化应用并进入登录页
        PrivacyConsent.getInstance().accept(this);
        SDWanVPNApplication.getInstance().initDeferred();
        goToLogin();
    }

    private void onCloseClick(View view) {
        finish();
    }

    /**
     * Opens RuleActivity in read-only mode: PRIVATE_RULE_KEY false hides its agree and exit
     * buttons and shows the back arrow. The literal key below equals
     * RuleActivity.PRIVACY_POLICY_KEY and chooses the policy (true) or the terms (false).
     */
    private void openRuleScreen(boolean isPolicy) {
        Intent intent = new Intent(this, RuleActivity.class);
        intent.putExtra(RuleActivity.PRIVATE_RULE_KEY, false);
        intent.putExtra("privacy_policy", isPolicy);
        startActivity(intent);
    }

    @Override
    protected ActivityPrivacyOverviewBinding createViewBinding() {
        return ActivityPrivacyOverviewBinding.inflate(getLayoutInflater());
    }
}
