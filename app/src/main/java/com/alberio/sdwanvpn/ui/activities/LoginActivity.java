/*
 * Drives the login screen: it collects a corporate code, username and password, checks them
 * locally and submits them through CompanyLoginViewModel. It then routes the outcome to the
 * captcha screen, a forced password change, an SMS or TOTP step, or VPN start. Most state lives in
 * the view model and comes back to the views through the LiveData observers registered in
 * observeViewModel, so many UI changes go through a LiveData value rather than direct view calls.
 * A restored account's stored password sits in the view model while the field shows a placeholder.
 * Text watchers drop that stored password as soon as the user edits any field, and
 * suppressTextChange shields the activity's own programmatic updates from those watchers.
 */
package com.alberio.sdwanvpn.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.lifecycle.ViewModelProvider;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.SDWanVPNApplication;
import com.alberio.sdwanvpn.binding.LoginActivityBinding;
import com.alberio.sdwanvpn.adapter.RemovableListAdapter;
import com.alberio.sdwanvpn.adapter.StringListAdapter;
import com.alberio.sdwanvpn.dialog.AgreementDialogFragment;
import com.alberio.sdwanvpn.dialog.ConfirmDialogFragment;
import com.alberio.sdwanvpn.storage.Account;
import com.alberio.sdwanvpn.storage.AccountManager;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.model.KeyboardState;
import com.alberio.sdwanvpn.model.LoginInfo2;
import com.alberio.sdwanvpn.model.LoginType;
import com.alberio.sdwanvpn.model.PermissionRequest;
import com.alberio.sdwanvpn.prefs.SdwanPrefs;
import com.alberio.sdwanvpn.ui.view.SkinTextView;
import com.alberio.sdwanvpn.ui.view.statusbar.StatusBarHelper;
import com.alberio.sdwanvpn.utils.AesUtil;
import com.alberio.sdwanvpn.utils.AppConstants;
import com.alberio.sdwanvpn.utils.DensityUtils;
import com.alberio.sdwanvpn.utils.LocaleHelper;
import com.alberio.sdwanvpn.utils.LocationHelper;
import com.alberio.sdwanvpn.utils.LogUtil;
import com.alberio.sdwanvpn.utils.StringUtils;
import com.alberio.sdwanvpn.utils.ViewUtils;
import com.alberio.sdwanvpn.viewmodel.CompanyLoginViewModel;
import com.alberio.sdwanvpn.livedata.EnabledLiveData;
import com.alberio.sdwanvpn.livedata.FlagLiveData;
import com.alberio.sdwanvpn.livedata.ServiceStateLiveData;
import com.alberio.sdwanvpn.livedata.TextLiveData;

import de.blinkt.openvpn.core.DisconnectedReason;
import de.blinkt.openvpn.core.VpnStatus;

import j.a.j.a.d_2;

import java.util.List;

public class LoginActivity extends BaseVpnActivity<LoginActivityBinding> implements View.OnClickListener {

    private static final String TAG = LoginActivity.class.getSimpleName();

    /**
     * Applied in initViews as the length limit of the corporate code field, not the username
     * field.
     */
    private static final int MAX_USERNAME_LENGTH = 12;
    /**
     * Applied in initViews to both the username and the password fields.
     */
    private static final int MAX_PASSWORD_LENGTH = 32;
    /**
     * Used in updateLoginButtonState as the minimum username length; a one-character username
     * keeps the login button disabled.
     */
    private static final int MIN_PASSWORD_LENGTH = 2;

    // shown in the password field while a saved password is in use
    private static final String PLACEHOLDER_PASSWORD = "111111";

    /**
     * Created in initViews before any other setup step, since setupAgreementText and
     * updateRememberCheckboxes already read from it.
     */
    private CompanyLoginViewModel viewModel;

    /**
     * Held so that installPasswordWatcher, which runs on every onResume, adds the watcher only
     * once.
     */
    private TextWatcher passwordWatcher;
    /**
     * At most one history dropdown is kept; each show method dismisses the previous popup before
     * replacing this reference.
     */
    private ListPopupWindow dropdownPopup;

    /**
     * A floating label rather than the input itself; scrollToFocusedField and onPickerResult use
     * its screen position as the scroll target.
     */
    private TextView focusedView;
    private View.OnFocusChangeListener focusListener;
    /**
     * Stored so adjustScrollDistance can remove it after the first layout pass.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Mirrors the last value delivered by the view model's password-visible LiveData;
     * togglePasswordVisibility inverts it to produce the next value.
     */
    private boolean passwordVisible = false;

    private CheckBoxViews rememberPasswordBox;

    private CheckBoxViews autoLoginBox;
    /**
     * True only while applyAccount is setting the placeholder password; the password watcher and
     * dropSavedPassword return early while it is set.
     */
    private boolean suppressTextChange;

    /**
     * Does nothing when the activity is going away or no corporate codes are stored, so an empty
     * popup is never shown.
     */
    private void showCorporateHistoryDropdown() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        List<String> corporates = viewModel.listCompanyCodes();
        if (corporates.isEmpty()) {
            return;
        }

        showStringDropdown(
            binding.companyLayout,
            binding.corporateCodeInput,
            corporates
        );
    }

    /**
     * Shows the saved accounts under the username field. Picking a row fills the field and applies
     * that account's stored password. Removing the row that matches the current username clears
     * all three fields.
     */
    private void showAccountDropdown(View anchor, final EditText target, final List<Account> accounts) {
        dismissDropdown();

        // A new popup and adapter are built on every call, so the list always reflects the
        // accounts passed in.
        dropdownPopup = new ListPopupWindow(this);
        dropdownPopup.setAdapter(new RemovableListAdapter(this, accounts,
            new RemovableListAdapter.RemoveListener() {
                @Override
                public void onEmpty() {
                    dropdownPopup.dismiss();
                }

                @Override
                public void onRemoved(Account account) {
                    clearIfAccountMatches(account);
                }
            }));

        dropdownPopup.setAnchorView(anchor);
        dropdownPopup.setVerticalOffset(DensityUtils.dpToPx(LoginActivity.this, 6.0F));
        // Non-modal so the anchored input keeps focus and keeps receiving keystrokes while the
        // list is open.
        dropdownPopup.setModal(false);
        dropdownPopup.setOnItemClickListener((parent, view, position, id) -> onAccountItemSelected(accounts, target, parent, view, position, id));

        // Any edit of the target field closes the popup, because a typed value would no longer
        // match the list.
        TextWatcher activationWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                dropdownPopup.dismiss();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        target.addTextChangedListener(activationWatcher);
        // The watcher is removed on dismiss; otherwise each show would leave one more watcher on
        // the field.
        dropdownPopup.setOnDismissListener(() -> target.removeTextChangedListener(activationWatcher));
        dropdownPopup.show();
    }

    /**
     * Same popup mechanics as showAccountDropdown, but over plain strings. Picking a row goes
     * through onUsernameHistorySelected, and removing a row goes through clearIfUsernameMatches.
     */
    private void showStringDropdown(View anchor, final EditText target, final List<String> entries) {
        dismissDropdown();

        dropdownPopup = new ListPopupWindow(this);
        dropdownPopup.setAdapter(new StringListAdapter(this, entries,
            new StringListAdapter.StringRemoveListener() {
                @Override
                public void onEmpty() {
                    dropdownPopup.dismiss();
                }

                @Override
                public void onRemoved(String entry) {
                    clearIfUsernameMatches(entry);
                }
            }));

        dropdownPopup.setAnchorView(anchor);
        dropdownPopup.setVerticalOffset(DensityUtils.dpToPx(LoginActivity.this, 6.0F));
        dropdownPopup.setModal(false);
        dropdownPopup.setOnItemClickListener((parent, view, position, id) -> onUsernameHistorySelected(entries, target, parent, view, position, id));

        TextWatcher activationWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                dropdownPopup.dismiss();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        target.addTextChangedListener(activationWatcher);
        dropdownPopup.setOnDismissListener(() -> target.removeTextChangedListener(activationWatcher));
        dropdownPopup.show();
    }

    /**
     * The list is filtered by the current corporate code, so an empty or unmatched code can leave
     * nothing to show, and then no popup appears.
     */
    private void showAccountHistoryDropdown() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        String corporate = getCorporateCode();
        List<Account> accounts = viewModel.filterCompaniesById(corporate);
        if (accounts.isEmpty()) {
            return;
        }
        showAccountDropdown(binding.usernameLayout, binding.usernameInput, accounts);
    }

    /**
     * Reads the current corporate code before overwriting it, so it can tell whether the choice
     * actually changed. For example, with "acme" in the field, picking "beta" runs
     * onCorporateChanged, while picking "acme" again skips it.
     */
    private void onUsernameHistorySelected(List list, EditText te, AdapterView p, View v, int pos, long l) {
        String before = getCorporateCode();
        String after = (String) list.get(pos);
        te.setText(after);
        dropdownPopup.dismiss();
        if (!after.equals(before)) {
            onCorporateChanged(after);
        }
    }

    /**
     * The username is set before applyAccount on purpose. That setText fires the username watcher,
     * which drops any previous saved password, and only then is the picked account's password
     * applied.
     */
    private void onAccountItemSelected(List list, EditText te, AdapterView p, View v, int pos, long l) {
        Account account = (Account) list.get(pos);
        te.setText(account.username);
        dropdownPopup.dismiss();
        applyAccount(account);
        updateLoginButtonState();
    }

    private void onResetPasswordConfirmed(DialogInterface p, int i) {
        goToGetbackPassword();
    }

    /**
     * LiveData redelivers the latest value when an observer registers, so handlers such as
     * onLoginTypeChanged, showServerMessage and onPasswordModified reset their source afterwards
     * to avoid acting twice.
     */
    private void observeViewModel() {
        viewModel.getErrorData().observe(this, error -> handleLoginError(error));
        viewModel.getLoadingData().observe(this, visible -> setProgressVisible(visible));
        viewModel.getPreAuthData().observe(this, result -> handleLoginResult(result));
        TextLiveData.getInstance().observe(this, message -> showServerMessage(message));
        EnabledLiveData.getInstance().observe(this, flag -> onPasswordModifiedHint(flag));
        viewModel.getSeeIconEnabledData().observe(this, enabled -> setLoginEnabled(enabled));
        viewModel.getPasswordVisibleData().observe(this, visible -> setPasswordVisible((boolean) visible));
        FlagLiveData.getInstance().observe(this, modified -> onPasswordModified(modified));
        viewModel.getErrorCode().observe(this, integer -> onLoginTypeChanged(integer));
        viewModel.getMissingPermissionsData().observe(this, list -> setAccountList(list));
    }

    /**
     * Chooses the eye icon from both visibility and current focus, so it matches the variants used
     * in updateFieldFocusStyle. It then moves the cursor back to the end of the text after the
     * input type change.
     */
    private void setPasswordVisible(boolean visible) {
        passwordVisible = visible;
        EditText input;
        int type;
        if (!visible) {
            binding.seeIcon.setImageResource(binding.passwordInput.hasFocus() ? R.mipmap.secret_select : R.mipmap.secret);
            input = binding.passwordInput;
            type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        } else {
            binding.seeIcon.setImageResource(binding.passwordInput.hasFocus() ? R.mipmap.unsecret_select : R.mipmap.unsecret);
            input = binding.passwordInput;
            type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
        }

        input.setInputType(type);
        binding.passwordInput.setSelection(getPassword().length());
    }

    /**
     * Builds the agreement text for the privacy dialog from fixed character offsets into a
     * localized string; the offsets differ between Chinese and other locales and must match that
     * resource's wording.
     */
    private CharSequence buildPrivacyText() {
        boolean chinese = LocaleHelper.isChineseLocale();
        int startPrivacy = chinese ? 4 : 31;
        int endPrivacy = chinese ? 10 : 45;
        int startUsage = chinese ? 11 : 48;
        Resources resources = getResources();
        String plainText = resources.getString(R.string.privacy_check_dialog);

        SpannableStringBuilder spannable = new SpannableStringBuilder(plainText);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openRuleScreen(false);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The colour value comes from d_2.c, called with this activity and a colour
                // resource id.
                ds.setColor(d_2.c(LoginActivity.this, R.color.text_button_1_title));
                ds.setUnderlineText(false);
            }
        }, startPrivacy, endPrivacy, 33);

        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openRuleScreen(true);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(d_2.c(LoginActivity.this, R.color.text_button_1_title));
                ds.setUnderlineText(false);
            }
        }, startUsage, chinese ? spannable.length() : spannable.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Turns the agreement line into three tappable spans over fixed offsets in the current text.
     * The first span toggles the agreement checkbox, the second opens the rule screen and the
     * third opens the privacy policy.
     */
    private void setupAgreementText() {
        setAgreementChecked(viewModel.isAgreementChecked());
        Context app = SDWanVPNApplication.getAppContext();

        int startFirst;
        int endFirst;
        int startSecond;
        int endSecond;
        boolean chinese = LocaleHelper.isChineseLocale();

        if (chinese) {
            startFirst = 0;
            endFirst = 7;
            startSecond = 7;
            endSecond = 13;
        } else {
            startFirst = 0;
            endFirst = 25;
            startSecond = 25;
            endSecond = 38;
        }
        CharSequence original = binding.checkText.getText();
        SpannableStringBuilder spannable = new SpannableStringBuilder(original);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                setAgreementChecked(!viewModel.isAgreementChecked());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(d_2.c(app, R.color.checkbox_1_title));
                ds.setUnderlineText(false);
            }
        }, startFirst, endFirst, 33);

        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openRuleScreen(false);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(d_2.c(app, R.color.text_button_1_title));
                ds.setUnderlineText(false);
            }
        }, startSecond, endSecond, 33);

        // The start and end variables are reused for the third span, which always runs from a
        // fixed offset to the end of the text.
        if (chinese) {
            startFirst = 14;
            endFirst = spannable.length();
        } else {
            startFirst = 41;
            endFirst = spannable.length();
        }

        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openRuleScreen(true);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(d_2.c(app, R.color.text_button_1_title));
                ds.setUnderlineText(false);
            }
        }, startFirst, endFirst, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what lets the ClickableSpans receive taps; without it the spans
        // are only coloured.
        binding.checkText.setMovementMethod(LinkMovementMethod.getInstance());
        binding.checkText.setTextColorResId(R.color.checkbox_1_title);
        // A transparent highlight keeps the tapped span from getting a coloured background.
        binding.checkText.setHighlightColor(app.getResources().getColor(R.color.transparent));
        binding.checkText.setSingleLine(false);
        binding.checkText.setText(spannable);
    }

    /**
     * Writes the flag to the view model first and then redraws the icon. Only the two enabled
     * states are used here, so the icon always stays tappable.
     */
    private void setAgreementChecked(boolean checked) {
        viewModel.setAgreementChecked(checked);
        CheckState state;
        if (checked) {
            state = CheckState.SELECTED_ENABLE;
        } else {
            state = CheckState.UNSELECTED_ENABLE;
        }
        binding.privacyCheckIcon.setImageResource(state.iconRes);
        binding.privacyCheckIcon.setEnabled(state.enabledState);
    }

    /**
     * Despite its name, this only enables or disables the password eye icon; applyAccount sends
     * false here while a stored password is shown, so the placeholder cannot be revealed.
     */
    private void setLoginEnabled(Boolean flag) {
        binding.seeIcon.setEnabled(flag);
    }

    /**
     * Resets the stored login time to zero and then logs in only when keep-logged-in is set and
     * the login button is enabled, meaning all fields currently pass updateLoginButtonState.
     */
    private void autoLoginOnWindowFocus() {
        SdwanPrefs.setLoginTime(0L);
        if (viewModel.isKeepLoggedIn() && binding.loginButton.isEnabled()) {
            attemptLogin();
        }
    }

    /**
     * A null list is ignored, which is how onLoadingDismissed clears the pending list without
     * opening the rationale dialog.
     */
    private void setAccountList(List accounts) {
        if (accounts == null) return;
        showPermissionRationaleDialog(accounts, viewModel.getPermissionRequest());
    }

    private void installLayoutListener() {
        layoutListener = () -> adjustScrollDistance();
        binding.contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Computes how far the card must scroll so that the SSO button plus 20dp clears the card's
     * bottom edge. For example, with the button at y 1400 and 100px tall, 20dp as 60px, and the
     * card at y 200 and 1200px tall, the distance is 1400+100+60-200-1200 = 160. A result of zero
     * or less leaves the default unchanged.
     */
    private void adjustScrollDistance() {
        int[] ssoButtonLoc = new int[2];
        binding.ssoLoginButton.getLocationOnScreen(ssoButtonLoc);
        int[] cardLoc = new int[2];
        binding.cardView.getLocationOnScreen(cardLoc);
        int distance = ssoButtonLoc[1] + binding.ssoLoginButton.getHeight() +
                       DensityUtils.dpToPx(this, 20.0F) -
                       cardLoc[1] - binding.cardView.getHeight();
        if (distance > 0) {
            binding.scrollLayout.setDefaultScrollDistance(distance);
        }
        // Runs once: the listener removes itself after the first layout, when real positions are
        // known.
        binding.contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Only a user-initiated logout resets the disconnect reason to NONE; an abnormal logout keeps
     * whatever reason was already recorded. Both paths clear the service state and open the login
     * screen.
     */
    public static void logout(LogoutReason reason, Activity activity) {
        if (reason == LogoutReason.USER_ACTIVELY_LOG_OUT) {
            VpnStatus.setLevel(DisconnectedReason.forReason(DisconnectedReason.Reason.NONE));
        }
        ServiceStateLiveData.getInstance().postValue(null);
        SDWanVPNApplication.getInstance().goToLogin(activity);
    }

    public enum LogoutReason {
        ABNORMAL_LOG_OUT,
        USER_ACTIVELY_LOG_OUT,
    }

    /**
     * Pairs a label with its icon so that one CheckState can restyle both at once.
     */
    private static class CheckBoxViews {
        private final SkinTextView textView;
        private final ImageView iconView;

        public CheckBoxViews(SkinTextView textView, ImageView iconView) {
            this.textView = textView;
            this.iconView = iconView;
        }

        public void applyState(CheckState state) {
            textView.setTextColorResId(state.textColorRes);
            textView.setEnabled(state.enabledState);
            iconView.setImageResource(state.iconRes);
            iconView.setEnabled(state.enabledState);
        }
    }

    /**
     * Each constant bundles a label colour, an icon and an enabled flag. SELECTED_GRAY_DISABLE is
     * the only state that disables its views.
     */
    public enum CheckState {
        UNSELECTED_GRAY_ENABLE(R.color.checkbox_1_title_disabled, R.drawable.ic_unselected_unable, true),
        UNSELECTED_ENABLE(R.color.checkbox_1_title_normal, R.mipmap.ic_check_normal, true),
        SELECTED_GRAY_DISABLE(R.color.checkbox_1_title_disabled, R.mipmap.ic_checked_unable, false),
        SELECTED_ENABLE(R.color.checkbox_1_title, R.mipmap.ic_check_checked, true);

        public int textColorRes;
        public int iconRes;
        public boolean enabledState;

        CheckState(int colorRes, int iconRes, boolean enabledState) {
            this.textColorRes = colorRes;
            this.iconRes = iconRes;
            this.enabledState = enabledState;
        }
    }

    /**
     * Clicking the corporate code field reopens its history list, and clicking the username field
     * reopens the account list. These cover taps on a field that already has focus, where no focus
     * change occurs.
     */
    private void bindClickListeners() {
        binding.corporateCodeInput.setOnClickListener(view -> onUsernameFieldClick(view));
        binding.usernameInput.setOnClickListener(view -> onPasswordFieldClick(view));
    }

    /**
     * Editing either the corporate code or the username drops any stored password and re-evaluates
     * the login button. These watchers are added after restoreSavedAccount in initViews, so the
     * restore's own setText calls do not trigger them.
     */
    private void installFieldWatchers() {
        TextWatcher usernameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                LoginActivity.this.dropSavedPassword();
                LoginActivity.this.updateLoginButtonState();
            }
        };
        binding.usernameInput.addTextChangedListener(usernameWatcher);

        TextWatcher corporateWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                LoginActivity.this.dropSavedPassword();
                LoginActivity.this.updateLoginButtonState();
            }
        };
        binding.corporateCodeInput.addTextChangedListener(corporateWatcher);
    }

    /**
     * Starts with the corporate label as the scroll target, so keyboard events that arrive before
     * any field gains focus still have an anchor.
     */
    private void setupPicker(View root) {
        focusedView = binding.companyHint;
        addKeyboardListener(root, keyboardState -> onPickerResult(keyboardState));
    }

    /**
     * Packs corporate code, username and password into title, subtitle and summary.
     * handleLoginError reads the summary back from the view model's user info when return code
     * 2033 leads here again.
     */
    private void goToCaptcha(String cmpName, String name, String pw) {
        DisplayText info = new DisplayText();
        info.setTitle(cmpName);
        info.setSubtitle(name);
        info.setSummary(pw);
        Intent intent = new Intent(this, VerifyGraphicCaptchaActivity.class);
        intent.putExtra("com.alberio.sdwanvpn.userInfo", info);
        this.startActivity(intent);
    }

    /**
     * The null check keeps repeated onResume calls from rebuilding the listener; the same listener
     * serves all three inputs and branches on the view id.
     */
    private void installFocusListeners() {
        if (focusListener == null) {
            focusListener = (view, focused) -> onFieldFocusChanged(view, focused);
            binding.corporateCodeInput.setOnFocusChangeListener(focusListener);
            binding.usernameInput.setOnFocusChangeListener(focusListener);
            binding.passwordInput.setOnFocusChangeListener(focusListener);
        }
    }

    /**
     * Re-validates the corporate code in the view model and redraws the checkboxes, since whether
     * a password can be remembered is read back from the view model.
     */
    private void onCorporateChanged(String newCompany) {
        viewModel.updateCompanyCodeValid(newCompany);
        updateRememberCheckboxes();
    }

    private void onFieldFocusChanged(View view, boolean focused) {
        updateFieldFocusStyle(view.getId(), focused);
    }

    /**
     * Focus swaps the border and icon of the matching row. Gaining focus also sets the scroll
     * target and scrolls to it. The corporate and username rows then open their history lists,
     * while the password row closes any open list instead.
     */
    private void updateFieldFocusStyle(int viewId, boolean highlighted) {
        // make a decision on the drawable ID
        int bgRes;
        if (highlighted) {
            bgRes = R.drawable.input_1_boarder_highlight_bg;
        } else {
            bgRes = R.drawable.input_1_boarder_bg;
        }
        // change the focus style of respective units based on ID
        if (viewId == R.id.et_corporate_code) { // if this is a focus event on corporate code field
            binding.companyLayout.setBackgroundResource(bgRes);
            int iconResID;
            if (highlighted) iconResID = R.mipmap.ic_corporate_select;
            else iconResID = R.mipmap.ic_corporate;
            binding.corporateIcon.setImageResource(iconResID);
            if (highlighted) {
                focusedView = binding.companyHint;
                scrollToFocusedField();
                showCorporateHistoryDropdown();
            }
        } else if (viewId == R.id.et_username) { // focus event on username field
            binding.usernameLayout.setBackgroundResource(bgRes);
            int iconResID;
            if (highlighted) iconResID = R.mipmap.ic_username_select;
            else iconResID = R.mipmap.ic_username;
            binding.usernameIcon.setImageResource(iconResID);
            if (highlighted) {
                focusedView = binding.usernameHint;
                scrollToFocusedField();
                showAccountHistoryDropdown();
            }
        } else if (viewId == R.id.et_password) { // focus event on password field
            binding.passwordLayout.setBackgroundResource(bgRes);
            int iconResID;
            if (!passwordVisible) {
                if (highlighted) iconResID = R.mipmap.secret_select;
                else iconResID = R.mipmap.secret;
            } else {
                if (highlighted) iconResID = R.mipmap.unsecret_select;
                else iconResID = R.mipmap.unsecret;
            }
            binding.seeIcon.setImageResource(iconResID);
            if (highlighted) {
                dismissDropdown();
                focusedView = binding.passwordHint;
                scrollToFocusedField();
            }
        }
    }

    /**
     * Goes through LiveData rather than calling setPasswordVisible directly, so the change reaches
     * the view through the observer.
     */
    private void togglePasswordVisibility() {
        viewModel.getPasswordVisibleData().setValue(!passwordVisible);
    }

    private void onUsernameFieldClick(View view) {
        showCorporateHistoryDropdown();
    }

    private void onPasswordFieldClick(View view) {
        showAccountHistoryDropdown();
    }

    /**
     * Passes the keyboard state, the current focused label and the SSO button to the scroll
     * layout, with 0 as the final argument.
     */
    private void onPickerResult(KeyboardState state) {
        binding.scrollLayout.onStateChanged(state, focusedView, binding.ssoLoginButton, 0);
    }

    /**
     * Installed from onResume, after initViews has already restored any saved account, so the
     * restore's own placeholder text is not treated as typing.
     */
    private void installPasswordWatcher() {
        if (passwordWatcher == null) {
            passwordWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (suppressTextChange) {
                        return;
                    }
                    // typing over the placeholder drops the saved password and keeps only the new input
                    if (!TextUtils.isEmpty(viewModel.getSavedPassword())) {
                        viewModel.setSavedPassword("");
                        viewModel.getSeeIconEnabledData().setValue(true);
                        // Keeps only the characters just inserted, without spaces. For example,
                        // typing "a" after the placeholder "111111" gives start 6 and count 1, so
                        // the field becomes "a"; a deletion has count 0 and empties the field. The
                        // nested setText re-enters this method, but the saved password is already
                        // empty then, so it does not loop.
                        String filtered = s.subSequence(start, start + count).toString().replaceAll(" ", "");
                        binding.passwordInput.setText(filtered);
                        binding.passwordInput.setSelection(filtered.length());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Runs for every change, including the ones made inside onTextChanged, so the
                    // button state always matches the final text.
                    LoginActivity.this.updateLoginButtonState();
                }
            };

            binding.passwordInput.addTextChangedListener(passwordWatcher);
        }
    }

    /**
     * Drags the scroll layout so the focused label sits 20dp below the card's top. For example, a
     * label at y 900 with the card top at 200 and 20dp as 60px gives a drag of 640.
     */
    private void scrollToFocusedField() {
        int[] viewLoc = new int[2];
        focusedView.getLocationOnScreen(viewLoc);
        int focusedTop = viewLoc[1] - binding.cardView.getTop() - DensityUtils.dpToPx(this, 20.0F);
        binding.scrollLayout.dragBy(focusedTop);
    }

    private String getUsername() {
        return binding.usernameInput.getText().toString();
    }

    private String getCorporateCode() {
        return binding.corporateCodeInput.getText().toString();
    }

    private String getPassword() {
        return binding.passwordInput.getText().toString();
    }

    // a saved password belongs only to the account it was restored for
    private void dropSavedPassword() {
        // Returns early while applyAccount is writing the placeholder, and when no password is
        // stored, so ordinary typing costs nothing.
        if (suppressTextChange || TextUtils.isEmpty(viewModel.getSavedPassword())) {
            return;
        }
        viewModel.setSavedPassword("");
        viewModel.getSeeIconEnabledData().setValue(true);
        binding.passwordInput.setText("");
    }

    /**
     * The checkbox wrappers are created lazily on first use, because this can run from initViews
     * before any other setup.
     */
    private void updateRememberCheckboxes() {
        if (rememberPasswordBox == null) {
            rememberPasswordBox = new CheckBoxViews(binding.privacyCheckText, binding.checkIcon);
        }
        if (autoLoginBox == null) {
            autoLoginBox = new CheckBoxViews(binding.autoLoginText, binding.autoLoginIcon);
        }

        CheckState remembered;
        CheckState autologin;

        // When remembering is not allowed, both rows are drawn unselected and grey, but they stay
        // enabled so that a tap still reaches onClick and shows the explanatory toast.
        if (!viewModel.canRememberPassword()) {
            remembered = CheckState.UNSELECTED_GRAY_ENABLE;
            rememberPasswordBox.applyState(remembered);
            autoLoginBox.applyState(remembered);
            return;
        }

        // Keep-logged-in forces the remember row to show as selected and disabled. The auto-login
        // row is selected only in that branch, and it is drawn independently of the remember row
        // in the other two.
        if (viewModel.isKeepLoggedIn()) {
            remembered = CheckState.SELECTED_GRAY_DISABLE;
            rememberPasswordBox.applyState(remembered);
            autologin = CheckState.SELECTED_ENABLE;
            autoLoginBox.applyState(autologin);
        } else if (viewModel.hasSavedCompany()) {
            remembered = CheckState.SELECTED_ENABLE;
            rememberPasswordBox.applyState(remembered);
            autologin = CheckState.UNSELECTED_ENABLE;
            autoLoginBox.applyState(autologin);
        } else {
            remembered = CheckState.UNSELECTED_ENABLE;
            rememberPasswordBox.applyState(remembered);
            autologin = CheckState.UNSELECTED_ENABLE;
            autoLoginBox.applyState(autologin);
        }
    }

    /**
     * The login button is re-evaluated even when nothing was saved, so an empty form starts with
     * it disabled.
     */
    private void restoreSavedAccount() {
        Account saved = viewModel.getCurrentCompany();
        if (saved != null) {
            binding.corporateCodeInput.setText(saved.org);
            binding.usernameInput.setText(saved.username);
            applyAccount(saved);
        }
        updateLoginButtonState();
    }

    /**
     * With a stored password, the field gets the placeholder while the real value goes to the view
     * model, which then sends it as-is in doLogin. The eye icon is disabled and the text hidden.
     * The suppress flag surrounds these writes so that the watchers do not immediately drop what
     * was just stored.
     */
    private void applyAccount(Account account) {
        if (!TextUtils.isEmpty(account.getPassword())) {
            suppressTextChange = true;
            binding.passwordInput.setText(PLACEHOLDER_PASSWORD);
            viewModel.setSavedPassword(account.getPassword());
            viewModel.setSavePassword(true);
            updateRememberCheckboxes();
            viewModel.getPasswordVisibleData().setValue(false);
            viewModel.getSeeIconEnabledData().setValue(false);
            suppressTextChange = false;
        } else {
            binding.passwordInput.setText("");
            viewModel.setSavedPassword("");
            // An account without a password keeps the save-password setting only when remembering
            // is allowed and keep-logged-in is on; otherwise saving is turned off and the
            // checkboxes are redrawn.
            if (viewModel.canRememberPassword() && viewModel.isKeepLoggedIn()) {
                // keep auto-login
            } else {
                viewModel.setSavePassword(false);
                updateRememberCheckboxes();
            }
        }
    }

    /**
     * The button is enabled only when all three fields are non-empty and the username has at least
     * MIN_PASSWORD_LENGTH characters. Each field's floating label is shown only while that field
     * has text, and INVISIBLE keeps the layout from shifting.
     */
    private void updateLoginButtonState() {
        String username = getUsername();
        String accountPassword = getPassword();
        String corpPassword = getCorporateCode();
        boolean shouldDisable = TextUtils.isEmpty(corpPassword) ||
                                TextUtils.isEmpty(username) ||
                                username.length() < MIN_PASSWORD_LENGTH ||
                                TextUtils.isEmpty(accountPassword);
        setLabelVisible(binding.companyHint, !TextUtils.isEmpty(corpPassword));
        setLabelVisible(binding.usernameHint, !TextUtils.isEmpty(username));
        setLabelVisible(binding.passwordHint, !TextUtils.isEmpty(accountPassword));
        setLoginButtonEnabled(!shouldDisable);
    }

    private void setLabelVisible(TextView label, boolean visible) {
        label.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void dismissDropdown() {
        if (dropdownPopup != null && dropdownPopup.isShowing()) {
            dropdownPopup.dismiss();
        }
    }

    /**
     * Compares the removed entry with the corporate code field; on a match, all three inputs are
     * cleared because they belong to the removed entry.
     */
    private void clearIfUsernameMatches(String entry) {
        if (entry.equals(getCorporateCode())) {
            binding.corporateCodeInput.setText("");
            binding.usernameInput.setText("");
            binding.passwordInput.setText("");
        }
    }

    /**
     * Matches on username only, not on corporate code, before clearing all three inputs.
     */
    private void clearIfAccountMatches(Account account) {
        if (getUsername().equals(account.username)) {
            binding.corporateCodeInput.setText("");
            binding.usernameInput.setText("");
            binding.passwordInput.setText("");
        }
    }

    /**
     * The setup order matters here: the view model is created first, the checkboxes are drawn, the
     * saved account is restored, and only then are the field watchers and observers attached.
     */
    @Override
    protected void initViews() {
        StatusBarHelper.setLightStatusBar(this, true);
        StatusBarHelper.setStatusBarColor(this, R.color.login_background_1);
        viewModel = new ViewModelProvider(this).get(CompanyLoginViewModel.class);
        setupAgreementText();
        binding.corporateCodeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_USERNAME_LENGTH)});
        binding.usernameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_PASSWORD_LENGTH)});
        binding.passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_PASSWORD_LENGTH)});

        updateRememberCheckboxes();
        // An account is restored on a fresh start or when the auto-login flag is set; the flag is
        // then cleared on the next line, so a later recreation with saved state does not restore
        // again.
        if (savedState == null || viewModel.getAutoLogin()) {
            restoreSavedAccount();
        }
        viewModel.setAutoLogin(false);
        installFieldWatchers();
        bindClickListeners();
        setupPicker(binding.contentLayout);
        observeViewModel();
        binding.privacyCheckText.setOnClickListener(this);
        binding.checkIcon.setOnClickListener(this);
        binding.seeIcon.setOnClickListener(this);
        binding.loginButton.setOnClickListener(this);
        binding.autoLoginIcon.setOnClickListener(this);
        binding.autoLoginText.setOnClickListener(this);
        binding.forgetPassword.setOnClickListener(this);
        binding.connecting.progressBar.setOnClickListener(this);
        binding.ssoLoginButton.setOnClickListener(this);
        binding.privacyCheckIcon.setOnClickListener(this);
        installLayoutListener();
    }

    @Override
    void showPermissionDenied() {
        handleLoginError(ErrorMsg.ofMsgId(R.string.mobile_code_6305));
    }

    @Override
    DisplayText currentUserInfo() {
        return viewModel.getUserInfo();
    }

    @Override
    void showError(ErrorMsg error) {
        // Uses postValue, so callers may be on a background thread; the observer receives the
        // error later on the main thread.
        viewModel.getErrorData().postValue(error);
    }

    @Override
    void setLoadingState(boolean loading) {
        viewModel.getLoadingData().postValue(loading);
    }

    @Override
    void saveLoginType(LoginType type) {
        // Both the last and the current login type are stored as the enum ordinal;
        // handleLoginResult compares the last type against LOGIN_SMS_AUTH's ordinal.
        SdwanPrefs.setLastLoginType(type.ordinal());
        SdwanPrefs.setCurrentLoginType(type.ordinal());
    }

    @Override protected LoginActivityBinding createViewBinding() {
        return LoginActivityBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void onLoadingDismissed() {
        // Sending null makes setAccountList return early, which clears the pending list without
        // showing a dialog.
        viewModel.getMissingPermissionsData().setValue(null);
    }

    @Override
    protected void onMissingPermissions(List<String> missing) {
        viewModel.getMissingPermissionsData().setValue(missing);
    }

    @Override
    protected void onPermissionEntitySet(PermissionRequest entity) {
        viewModel.setPermissionRequest(entity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 108 is the one handleLoginResult uses for the forced password change
        // screen. Only a successful result raises the flag that onPasswordModified reacts to.
        if (requestCode == 108) {
            if (resultCode == Activity.RESULT_OK) {
                FlagLiveData.getInstance().setValue(true);
            }
        }
    }

    /**
     * On a successful change it shows a toast and raises EnabledLiveData, which clears the
     * password field in onPasswordModifiedHint. It then clears the stored password for the title
     * and subtitle of the view model's user info. Finally it lowers the flag so that a later
     * observer registration does not repeat any of this.
     */
    private void onPasswordModified(Boolean modified) {
        if (modified) {
            showToast(getString(R.string.password_modified_successfully));
            EnabledLiveData.getInstance().postValue(true);
            DisplayText text = viewModel.getUserInfo();
            AccountManager.getInstance().clearPassword(text.getTitle(), text.getSubtitle());
            FlagLiveData.getInstance().setValue(false);
        }
    }

    /**
     * The message is consumed by posting an empty string, so it is shown once even though LiveData
     * redelivers it to later observers.
     */
    private void showServerMessage(String serverMessage) {
        if(!TextUtils.isEmpty(serverMessage)) {
            showMessageDialog(serverMessage);
            TextLiveData.getInstance().postValue("");
        }
    }

    /**
     * Watchers and focus listeners are installed here rather than in initViews, and both have
     * guards so that repeated resumes add nothing twice.
     */
    protected void onResume() {
        super.onResume();
        installFocusListeners();
        installPasswordWatcher();
        updateLoginButtonState();
    }

    protected void onPause() {
        super.onPause();
    }

    private void onPasswordModifiedHint(Boolean flag) {
        if (flag) {
            binding.passwordInput.setText("");
            EnabledLiveData.getInstance().postValue(false);
        }
    }

    /**
     * Only 0 and 1 act: both tick the agreement. A value of 1 starts SSO and 0 starts a normal
     * login. The value is then reset to -1 so that a redelivered value does not start a second
     * login.
     */
    private void onLoginTypeChanged(Integer loginType) {
        if (loginType.intValue() == 0 || loginType.intValue() == 1) {
            setAgreementChecked(true);
            if (loginType.intValue() == 1) {
                goToSsoLogin();
            } else {
                attemptLogin();
            }
            viewModel.getErrorCode().setValue(-1);
        }
    }

    /**
     * A null error is ignored. Code 2033 opens the captcha screen, and 2041 offers a password
     * reset. Errors that pass shouldRetryError go to the next login step with the corporate code
     * and username; any other error shows its message in a dialog.
     */
    private void handleLoginError(ErrorMsg error) {
        if (error != null) {
            int resultCode = error.getRetCode();

            if (resultCode == 2033) {
                goToCaptcha(getCorporateCode(),
                    getUsername(),
                    viewModel.getUserInfo().getSummary());
            } else if (resultCode == 2041) {
                String errMsg = error.getMessage(this);
                showResetPasswordDialog(errMsg);
            } else if (shouldRetryError(error)) {
                DisplayText info = new DisplayText();
                info.setTitle(getCorporateCode());
                info.setSubtitle(getUsername());
                showNextLoginStep(error, info, 0);
            } else {
                String errMsg = error.getMessage(this);
                showMessageDialog(errMsg);
            }
        }
    }

    private void onGpsPermissionResult(PermissionRequest.PermissionStatus code) {
        LogUtil.infoFormat(TAG, "request gps permission result: %s", code.name());
        // Cancelling the access dialog and choosing not to be asked again both turn off future
        // location requests, so the next login takes the no-request path in
        // requestLocationThenLogin.
        switch (code) {
            case SUCCESS:
                LocationHelper.getInstance().refreshLocation();
                break;
            case FAILED_CANCEL_ACCESS_DIALOG:
                SdwanPrefs.setEnableRequestLocation(false);
                break;
            case FAILED_USER_CHECK_NOT_ASK:
                SdwanPrefs.setEnableRequestLocation(false);
                break;
            default:
                break;
        }
        // Login proceeds whatever the permission outcome was.
        doLogin();
    }

    /**
     * When requests are still enabled, asks for location permission under request code 105 and
     * continues in onGpsPermissionResult. Otherwise it refreshes the location only if permission
     * is already held, then logs in.
     */
    private void requestLocationThenLogin() {
        String tag = TAG;
        if (SdwanPrefs.isEnableRequestLocation()) {
            checkPermissions(new PermissionRequest.RequestBuilder(105, AppConstants.getLocationPermissions())
                    .setConfig(PermissionRequest.DialogPresets.locationDialog())
                    .setCallback(status -> onGpsPermissionResult(status))
                    .build());
        } else {
            LogUtil.infoChunked(tag, "user refused to grant location permissions");
            if (hasAllPermissions(this, AppConstants.LOCATION_PERMISSIONS)) {
                LocationHelper.getInstance().refreshLocation();
            }
            doLogin();
        }
    }

    private void handleLoginResult(LoginInfo2 loginInfo2) {
        // A retry count of 1 sends the user to the forced password change screen and stops here;
        // the result comes back through onActivityResult with code 108.
        if (loginInfo2.getRetryCount() == 1) {
            setLoadingState(false);
            Intent intent = new Intent(this, ForceChangeInitialPasswordActivity.class);
            intent.putExtra("com.alberio.sdwanvpn.userInfo", viewModel.getUserInfo());
            startActivityForResult(intent, 108);
            return;
        }

        // When the result is not marked remember-me, the login mode decides the next step.
        // LOGIN_BOTH_AUTH goes to the SMS route when the last login type was SMS and to TOTP
        // otherwise. An unknown mode is logged and falls through to starting the VPN.
        if (!loginInfo2.isRememberMe()) {
            String tag = TAG;
            switch (loginInfo2.getLoginMode()) {
                case LOGIN_BOTH_AUTH: // phone + TOTP
                    if (SdwanPrefs.getLastLoginType() == LoginType.LOGIN_SMS_AUTH.ordinal()) {
                        navigateAfterLogin(viewModel.getUserInfo(), loginInfo2);
                        setLoadingState(false);
                    } else {
                        navigateToTotp(viewModel.getUserInfo(), loginInfo2);
                        setLoadingState(false);
                    }
                    return;
                case LOGIN_SMS_AUTH: // phone validation
                    navigateAfterLogin(viewModel.getUserInfo(), loginInfo2);
                    setLoadingState(false);
                    return;
                case LOGIN_TOTP_AUTH: // TOTP
                    navigateToTotp(viewModel.getUserInfo(), loginInfo2);
                    setLoadingState(false);
                    return;
                default:
                    LogUtil.warnChunked(tag, "login require auth, but no auth type found");
                    break;
            }
        }
        startVpn(loginInfo2);
    }

    /**
     * SSO waits for the agreement: if it is unticked, the privacy dialog opens with flag 1, the
     * same value that onLoginTypeChanged maps to SSO.
     */
    private void goToSsoLogin() {
        if (!viewModel.isAgreementChecked()) {
            showPrivacyDialog(1);
            return;
        }
        Intent intent = new Intent(this, SsoLoginFirstActivity.class);
        startActivity(intent);
    }

    /**
     * The corporate code is trimmed before being passed under the "corp" extra.
     */
    private void goToGetbackPassword() {
        String corporate = getCorporateCode().trim();
        Intent intent = new Intent();
        intent.setClass(this, GetbackPassFirstActivity.class);
        intent.putExtra("corp", corporate);
        startActivity(intent);
    }

    private void showResetPasswordDialog(String text) {
        ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(text);
        dialog.setButton(getString(R.string.reset_password_now), (p, i) -> onResetPasswordConfirmed(p, i));
        dialog.show(getSupportFragmentManager(), ConfirmDialogFragment.TAG);
    }

    /**
     * Without the agreement, the privacy dialog opens with flag 0, the value that
     * onLoginTypeChanged maps back to attemptLogin. Location is requested first only when the app
     * component requires it.
     */
    private void attemptLogin() {
        if (!viewModel.isAgreementChecked()) {
            showPrivacyDialog(0);
            return;
        }
        if (SDWanVPNApplication.getInstance().getAppComponent().isLocationRequired()) {
            requestLocationThenLogin();
        } else {
            doLogin();
        }
    }

    /**
     * Clears the auth token and hides the keyboard first. Each field containing whitespace is
     * trimmed and written back, and login stops if a field becomes empty; for example, "  "
     * empties the field and ends the attempt. Writing the corporate code or username back also
     * fires their watchers, which can drop a stored password.
     */
    private void doLogin() {
        SDWanVPNApplication.getInstance().getAppComponent().setAuthToken("");
        ViewUtils.hideSoftInput(binding.contentLayout.getWindowToken(), this);
        String corporate = getCorporateCode();
        String username = getUsername();
        String accountPassword = getPassword();
        if (StringUtils.containsWhitespace(corporate)) {
            corporate = corporate.trim();
            binding.corporateCodeInput.setText(corporate);
            if (TextUtils.isEmpty(corporate)) {
                return;
            }
        }
        if (StringUtils.containsWhitespace(username)) {
            username = username.trim();
            binding.usernameInput.setText(username);
            if (TextUtils.isEmpty(username)) {
                return;
            }
        }
        if (StringUtils.containsWhitespace(accountPassword)) {
            accountPassword = accountPassword.trim();
            binding.passwordInput.setText(accountPassword);
            if (TextUtils.isEmpty(accountPassword)) {
                return;
            }
        }
        // A stored password is sent exactly as held in the view model; only typed text goes
        // through AesUtil. Either way the same value reaches the captcha screen or submitLogin.
        CharSequence encrypted = viewModel.getSavedPassword();
        String loginPassword;
        if (!TextUtils.isEmpty(encrypted)) {
            loginPassword = encrypted.toString();
        } else {
            loginPassword = AesUtil.encryptWithDefaultKey(accountPassword);
        }
        if (SDWanVPNApplication.getInstance().getAppComponent().needsCaptcha()) {
            goToCaptcha(corporate, username, loginPassword);
        } else {
            viewModel.submitLogin(corporate, username, loginPassword);
        }
    }

    /**
     * The flag is passed to the dialog together with the clickable agreement text from
     * buildPrivacyText.
     */
    private void showPrivacyDialog(final int flag) {
        AgreementDialogFragment dialog
                =AgreementDialogFragment.newInstance(buildPrivacyText(), flag);
        dialog.show(getSupportFragmentManager(), "PrivacyCheckDialog");
    }

    /**
     * The privateRule extra is always false; only privacy_policy changes between the two links.
     */
    private void openRuleScreen(boolean privacyPolicy) {
        Intent intent = new Intent(this, RuleActivity.class);
        intent.putExtra("privateRule", false);
        intent.putExtra("privacy_policy", privacyPolicy);
        startActivity(intent);
    }

    /**
     * Checked on every gain of window focus, for example when returning from another screen, so
     * auto-login may run more than once.
     */
    @Override public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (SDWanVPNApplication.getInstance().getAppComponent().isAutoLoginAllowed()) {
                autoLoginOnWindowFocus();
            }
        }
    }

    /**
     * Turning keep-logged-in on also turns on password saving when hasSavedCompany reports false,
     * which matches the remember row drawn as selected and disabled under keep-logged-in.
     */
    private void setRememberPassword(boolean checked) {
        viewModel.setKeepLoggedIn(checked);
        if (checked && !viewModel.hasSavedCompany()) {
            setAutoLogin(true);
        }
    }

    /**
     * Turning saving off while a password is stored empties the password field; the password
     * watcher then drops the stored value. The corporate code and username are still saved through
     * saveCredentials.
     */
    private void setAutoLogin(boolean checked) {
        viewModel.setSavePassword(checked);
        if (!checked && !TextUtils.isEmpty(viewModel.getSavedPassword())) {
            binding.passwordInput.setText("");
            String corporate = getCorporateCode();
            String username = getUsername();
            viewModel.saveCredentials(corporate, username);
        }
    }

    private void setProgressVisible(Boolean flag) {
        binding.connecting.progressBar.setVisibility(flag.booleanValue() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The enabled flag, background and title colour are always set together, so the button's look
     * never disagrees with whether it can be tapped.
     */
    private void setLoginButtonEnabled(boolean enabled) {
        binding.loginButton.setEnabled(enabled);
        int backgroundResId;
        if (enabled) {
            backgroundResId = R.drawable.button_1_highlight_bg;
        } else {
            backgroundResId = R.drawable.button_1_bg;
        }
        binding.loginButton.setBackgroundResource(backgroundResId);

        int colorResId;
        if (enabled) {
            colorResId = R.color.button_1_title;
        } else {
            colorResId = R.color.button_1_title_disabled;
        }
        binding.loginButton.setTextColorResId(colorResId);
    }

    @Override protected String getLogTag() {
        return TAG;
    }

    @Override protected PermissionRequest getPermissionEntity2() {
        return viewModel.getPermissionRequest();
    }

    /**
     * The remember and auto-login controls act only when remembering is allowed. Otherwise they
     * fall out of the if-chain to the toast at the end, which no other branch reaches.
     */
    @Override public void onClick(View view) {
        if (view == binding.privacyCheckText || view == binding.checkIcon) {
            if (viewModel.canRememberPassword()) {
                // The new value is the negation of hasSavedCompany, the same flag
                // updateRememberCheckboxes reads to draw this row as selected.
                setAutoLogin(!viewModel.hasSavedCompany());
                updateRememberCheckboxes();
                return;
            }
        } else if (view == binding.forgetPassword) {
            goToGetbackPassword();
            return;
        } else if (view == binding.seeIcon) {
            togglePasswordVisibility();
            return;
        } else if (view == binding.loginButton) {
            attemptLogin();
            return;
        } else if (view == binding.autoLoginText || view == binding.autoLoginIcon) {
            if (viewModel.canRememberPassword()) {
                setRememberPassword(!viewModel.isKeepLoggedIn());
                updateRememberCheckboxes();
                return;
            }
        } else if (view == binding.ssoLoginButton) {
            goToSsoLogin();
            return;
        } else if (view == binding.privacyCheckIcon) {
            setAgreementChecked(!viewModel.isAgreementChecked());
            return;
        } else {
            return;
        }

        showToast(getString(R.string.sheeta_close_remember_pass));
    }

    @Override
    public void j(j.a.n.a_2 observable, Object data) {
        // The body only reapplies the login background colour to the status bar.
        StatusBarHelper.setStatusBarColor(this, R.color.login_background_1);
    }

    @Override protected void onDestroy() {
        // Detaches the listeners added in installFocusListeners and bindClickListeners and closes
        // any open dropdown before the base class finishes destroying the activity.
        binding.corporateCodeInput.setOnFocusChangeListener(null);
        binding.usernameInput.setOnFocusChangeListener(null);
        binding.corporateCodeInput.setOnClickListener(null);
        binding.usernameInput.setOnClickListener(null);
        dismissDropdown();
        super.onDestroy();
    }
}
