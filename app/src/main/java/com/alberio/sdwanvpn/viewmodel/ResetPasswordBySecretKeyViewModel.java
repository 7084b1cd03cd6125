/*
 * Finishes a password reset using a secret key obtained earlier. submitNewPassword first checks
 * the new password with DeviceInfo.isPasswordValid and its match with the confirmation, and only
 * then calls resetPassword, which sends ResetPasswordBySecretKeyTask through the API client. On
 * success it posts true to EnabledLiveData, clears the stored password for this account, and posts
 * null to error. On failure it posts the ErrorMsg instead. Either way, showResult files an action
 * report whose type and string depend on resetType, and loading is true while the request is
 * pending.
 */
package com.alberio.sdwanvpn.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.SDWanVPNApplication;
import com.alberio.sdwanvpn.api.request.ResetPasswordBySecretKeyTask;
import com.alberio.sdwanvpn.storage.AccountManager;
import com.alberio.sdwanvpn.report.action.ActionLauncher;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.utils.DeviceInfo;
import com.alberio.sdwanvpn.utils.LogUtil;
import com.alberio.sdwanvpn.utils.StringUtils;
import com.alberio.sdwanvpn.livedata.EnabledLiveData;
import com.alberio.sdwanvpn.livedata.PendingValueLiveData;

public class ResetPasswordBySecretKeyViewModel extends ViewModel {
    private static final String TAG = ResetPasswordBySecretKeyViewModel.class.getSimpleName();

    private final String secretKey;
    private final String account;
    private final String countryCode;
    /**
     * Carries local validation errors and server failures alike, and null after a successful
     * reset.
     */
    private final PendingValueLiveData<ErrorMsg> error;
    private final DisplayText user;
    private final MutableLiveData<Boolean> loading;
    /**
     * 0 selects the phone report type and strings in showResult; any other value selects the email
     * ones.
     */
    private final int resetType;
    private String password;

    public ResetPasswordBySecretKeyViewModel(String secretKey, String account, String countryCode,
                                             int resetType) {
        this.secretKey = secretKey;
        this.account = account;
        this.countryCode = countryCode;
        this.resetType = resetType;
        // The account becomes the title and the country code the subtitle of the user attached to
        // every action report.
        user = buildUser(countryCode, account);
        loading = new MutableLiveData<>();
        error = new PendingValueLiveData<>();
    }

    private DisplayText buildUser(String countryCode, String account) {
        DisplayText user = new DisplayText();
        user.setSubtitle(countryCode);
        user.setTitle(account);
        return user;
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public PendingValueLiveData<ErrorMsg> getError() {
        return error;
    }

    public DisplayText getUser() {
        return user;
    }

    /**
     * Sets loading to true before sending, and both callbacks set it back to false.
     */
    private void resetPassword(String newPass) {
        loading.postValue(true);
        ResetPasswordBySecretKeyTask task =
            new ResetPasswordBySecretKeyTask(account, countryCode, newPass, secretKey);
        task.setCallback(new ResetPasswordBySecretKeyTask.ResetPasswordBySecretKeyCallback() {
            @Override
            public void onFailure(ErrorMsg errorMsg) {
                loading.postValue(false);
                error.postValue(errorMsg);
                String msg = errorMsg.getMessage();
                LogUtil.infoFormat(TAG, "ResetPassBySecretKeyTask execution failed, msg[%s]", msg);
                // The server message is also formatted into the failure report string.
                showResult(false, msg);
            }

            @Override
            public void onSuccess() {
                loading.postValue(false);
                error.postValue(null);
                // The stored password is cleared before the success report, so saved credentials
                // never keep the replaced password.
                onPasswordReset();
                showResult(true, "");
            }
        });
        SDWanVPNApplication.getApiClient().execute(task);
    }

    private void onPasswordReset() {
        // Posts to the shared EnabledLiveData singleton, so observers outside this screen see the
        // change.
        EnabledLiveData.getInstance().postValue(true);
        AccountManager.getInstance().clearPassword(account, countryCode);
    }

    private void showResult(boolean success, String msg) {
        ActionLauncher launcher;
        // Example: resetType 0 with a failure reports type 11, result 0, with
        // reset_pass_by_phone_fail filled with the server message; resetType 1 with success
        // reports type 12, result 1.
        if (resetType == 0) {
            if (!success) {
                launcher = ActionLauncher.create(user, 11, 0,
                        StringUtils.getStringByIdWithArgs(R.string.reset_pass_by_phone_fail, msg));
            } else {
                launcher = ActionLauncher.create(user, 11, 1,
                        StringUtils.getStringById(R.string.reset_pass_by_phone_success));
            }
        } else {
            if (!success) {
                launcher = ActionLauncher.create(user, 12, 0,
                        StringUtils.getStringByIdWithArgs(R.string.reset_pass_by_email_fail, msg));
            } else {
                launcher = ActionLauncher.create(user, 12, 1,
                        StringUtils.getStringById(R.string.reset_pass_by_email_success));
            }
        }
        launcher.launch();
    }

    /**
     * Nothing is sent unless both checks pass. The validity check comes first, so an invalid
     * password reports secret_invalid even when the confirmation also differs.
     */
    public void submitNewPassword(String newPass, String confirmed) {
        if (!DeviceInfo.isPasswordValid(newPass)) {
            error.postValue(ErrorMsg.ofMsgId(R.string.secret_invalid));
            return;
        }
        if (newPass.equals(confirmed)) {
            // confirmed equals newPass at this point, so either value could be sent.
            resetPassword(confirmed);
        } else {
            this.error.postValue(ErrorMsg.ofMsgId(R.string.new_old_differ));
        }
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public static class ResetPasswordBySecretKeyViewModelFactory extends ViewModelProvider.NewInstanceFactory {
        private final String secretKey;
        private final String account;
        private final String countryCode;
        private final int resetType;

        public ResetPasswordBySecretKeyViewModelFactory(String secretKey, String account, String countryCode,
                                                        int resetType) {
            this.secretKey = secretKey;
            this.account = account;
            this.countryCode = countryCode;
            this.resetType = resetType;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Ignores modelClass and always builds this ViewModel from the four stored arguments.
            return (T) new ResetPasswordBySecretKeyViewModel(secretKey, account,
                countryCode, resetType);
        }
    }
}
