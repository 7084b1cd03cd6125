/*
 * Sends a verification code for a login string, then submits that string with the received code,
 * both against the profile's title and subtitle. sendCode runs a SendEmailCodeForResetTotpTask and
 * login runs a SendResetTotpSmsCodeTask. Each one sets loading, clears it in both outcomes, and
 * posts null on success or the ErrorMsg on failure, to sendCodeResult and loginResult
 * respectively. The code does not enforce any order between the two calls. It also keeps the last
 * phone, account, country code and tab index for the screen.
 */
package com.alberio.sdwanvpn.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.alberio.sdwanvpn.SDWanVPNApplication;
import com.alberio.sdwanvpn.api.request.SendEmailCodeForResetTotpTask;
import com.alberio.sdwanvpn.api.request.SendResetTotpSmsCodeTask;
import com.alberio.sdwanvpn.api.request.SmsCodeTask;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.livedata.PendingValueLiveData;

public class PhoneLoginViewModel extends ViewModel {

    /**
     * Set only by markCodeRequested, which always posts true; nothing here posts false.
     */
    private final PendingValueLiveData<Boolean> codeRequested;
    private final MutableLiveData<Boolean> loading;
    private final PendingValueLiveData<ErrorMsg> sendCodeResult;
    private final PendingValueLiveData<ErrorMsg> loginResult;
    private final DisplayText profile;

    /**
     * Starts at 0. The screen writes and reads it through setTabIndex and getTabIndex.
     */
    private int countdown = 0;
    private String phone;
    private String account;

    /**
     * Defaults to "86" until setCountryCode changes it; neither request in this class sends it.
     */
    private String countryCode = "86";

    public PhoneLoginViewModel(DisplayText profile) {
        this.profile = profile;
        codeRequested = new PendingValueLiveData<>();
        loading = new MutableLiveData<>();
        loginResult = new PendingValueLiveData<>();
        sendCodeResult = new PendingValueLiveData<>();
    }

    public void markCodeRequested() {
        this.codeRequested.postValue(Boolean.TRUE);
    }

    public String getCountryCode() {
        return countryCode;
    }

    public int getTabIndex() {
        return countdown;
    }

    public String getPhone() {
        return phone;
    }

    public LiveData<Boolean> getCodeRequested() {
        return codeRequested;
    }

    public String getAccount() {
        return account;
    }

    public LiveData<Boolean> getLoading() {
        return loading;
    }

    public LiveData<ErrorMsg> getSendCodeResult() {
        return sendCodeResult;
    }

    public LiveData<ErrorMsg> getLoginResult() {
        return loginResult;
    }

    public DisplayText getProfile() {
        return profile;
    }

    /**
     * Stores loginStr as phone before the request, so getPhone returns it even if sending fails.
     */
    public void sendCode(String loginStr) {
        this.phone = loginStr;
        loading.postValue(Boolean.TRUE);

        SendEmailCodeForResetTotpTask task = new SendEmailCodeForResetTotpTask(
                loginStr, profile.getTitle(), profile.getSubtitle());
        task.setCallback(new SendEmailCodeForResetTotpTask.ResetTotpEmailCallback() {
            @Override
            public void onSuccess() {
                loading.postValue(Boolean.FALSE);
                sendCodeResult.postValue(null);  // null表示成功
            }

            @Override
            public void onFailure(ErrorMsg msg) {
                loading.postValue(Boolean.FALSE);
                sendCodeResult.postValue(msg);
            }
        });
        SDWanVPNApplication.getApiClient().execute(task);
    }

    /**
     * Stores loginStr as account, apart from phone, so the two can differ if the input changes
     * between calls. The argument order differs from sendCode: title first, then loginStr and
     * code, then subtitle.
     */
    public void login(String loginStr, String code) {
        this.account = loginStr;
        loading.postValue(Boolean.TRUE);

        // Declared as the SmsCodeTask type, so only its setCallback and SmsCodeCallback are used
        // here.
        SmsCodeTask task = new SendResetTotpSmsCodeTask(
                profile.getTitle(),
                loginStr,
                code,
                profile.getSubtitle()
        );
        task.setCallback(new SmsCodeTask.SmsCodeCallback() {
            @Override
            public void onSuccess() {
                loading.postValue(Boolean.FALSE);
                loginResult.postValue(null);  // null表示成功
            }

            @Override
            public void onFailure(ErrorMsg msg) {
                loading.postValue(Boolean.FALSE);
                loginResult.postValue(msg);
            }
        });
        SDWanVPNApplication.getApiClient().execute(task);
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setTabIndex(int countdown) {
        this.countdown = countdown;
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        private final DisplayText profile;

        public Factory(DisplayText profile) {
            this.profile = profile;
        }

        /**
         * Ignores modelClass and always builds a PhoneLoginViewModel around the stored profile.
         */
        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            return (T) new PhoneLoginViewModel(profile);
        }
    }
}
