/*
 * Requests a password-reset verification code by SMS or by email, and holds the form values the
 * screens read and write. sendPhoneCode and sendEmailCode set loading to true, remember the phone
 * number or address, and issue a SendResetPasswordSmsCodeTask or a SendEmailCodeRequest. Each
 * callback sets loading to false and posts to the matching error LiveData: the ErrorMsg on
 * failure, null on success. codeSent changes only through markCodeSent, never from these
 * callbacks.
 */
package com.alberio.sdwanvpn.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.alberio.sdwanvpn.SDWanVPNApplication;
import com.alberio.sdwanvpn.api.request.SendEmailCodeRequest;
import com.alberio.sdwanvpn.api.request.SendResetPasswordSmsCodeTask;
import com.alberio.sdwanvpn.api.request.SmsCodeTask;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.utils.LogUtil;
import com.alberio.sdwanvpn.livedata.PendingValueLiveData;

public class SmsCodeViewModel2 extends ViewModel {
    private static final String TAG = SmsCodeViewModel2.class.getSimpleName();

    private String phoneNumber;
    /**
     * A plain field: setCodeType changes only this value, and codeTypeData is never updated from
     * it.
     */
    private int codeType = 0;
    private final PendingValueLiveData<Integer> codeTypeData;
    private String email;
    private final MutableLiveData<Boolean> loading;
    private final PendingValueLiveData<ErrorMsg> phoneError;
    private final PendingValueLiveData<ErrorMsg> emailError;
    /**
     * Defaults to "86" until setCountryCode is called; the requests in this class take their area
     * code as an argument instead.
     */
    private String countryCode = "86";
    private String account;
    /**
     * Starts with the constructor's account; setAccount changes only the account field, not this
     * LiveData.
     */
    private final MutableLiveData<String> accountData;
    private final PendingValueLiveData<Boolean> codeSent;

    public SmsCodeViewModel2(String account) {
        this.account = account;
        loading = new MutableLiveData<>();
        phoneError = new PendingValueLiveData<>();
        emailError = new PendingValueLiveData<>();
        accountData = new MutableLiveData<>(account);
        codeSent = new PendingValueLiveData<>();
        codeTypeData = new PendingValueLiveData<>();
    }

    /**
     * Success is signalled by posting null to phoneError, so observers must read null as "sent"
     * rather than as "no value".
     */
    private void requestSmsCode(String accountName, String phone, String areaCode) {
        SmsCodeTask task = new SendResetPasswordSmsCodeTask(accountName, phone, areaCode);
        task.setCallback(new SmsCodeTask.SmsCodeCallback() {
            @Override
            public void onFailure(ErrorMsg errorMsg) {
                LogUtil.infoFormat(TAG, "GetSmsCodeTask execution failed, msg[%s]", errorMsg.getMessage());
                loading.postValue(false);
                phoneError.postValue(errorMsg);
            }

            @Override
            public void onSuccess() {
                loading.postValue(false);
                phoneError.postValue(null);
            }
        });
        SDWanVPNApplication.getApiClient().execute(task);
    }

    private void requestEmailCode(String accountName, String email) {
        // The first argument 1 is passed to the request as given; success is likewise signalled by
        // null on emailError.
        SendEmailCodeRequest request = new SendEmailCodeRequest(1, accountName, email);
        request.setListener(new SendEmailCodeRequest.SendEmailCodeCallback() {
            @Override
            public void onFailure(ErrorMsg errorMsg) {
                LogUtil.infoFormat(TAG, "GetSmsCodeByEmailTask execution failed, msg[%s]",
                        errorMsg.getMessage());
                loading.postValue(false);
                emailError.postValue(errorMsg);
            }

            @Override
            public void onSuccess() {
                loading.postValue(false);
                emailError.postValue(null);
            }

        });
        SDWanVPNApplication.getApiClient().execute(request);
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setCodeType(int codeType) {
        this.codeType = codeType;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * The only place in this class that posts codeSent.
     */
    public void markCodeSent() {
        codeSent.postValue(true);
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getAccount() {
        return account;
    }

    public MutableLiveData<String> getAccountData() {
        return accountData;
    }

    public int getCodeType() {
        return codeType;
    }

    public String getEmail() {
        return email;
    }

    public PendingValueLiveData<Integer> getCodeTypeData() {
        return codeTypeData;
    }

    public LiveData<Boolean> getCodeSent() {
        return codeSent;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public LiveData<Boolean> getLoading() {
        return loading;
    }

    public PendingValueLiveData<ErrorMsg> getEmailError() {
        return emailError;
    }

    public PendingValueLiveData<ErrorMsg> getPhoneError() {
        return phoneError;
    }

    /**
     * The address is stored before sending, so getEmail returns it even when the request fails.
     */
    public void sendEmailCode(String accountName, String emailAddr) {
        loading.postValue(true);
        setEmail(emailAddr);
        requestEmailCode(accountName, emailAddr);
    }

    /**
     * Arguments arrive as account, area code, phone number but are passed on as account, phone
     * number, area code.
     */
    public void sendPhoneCode(String accountName, String areaCode, String phone) {
        loading.postValue(true);
        setPhoneNumber(phone);
        requestSmsCode(accountName, phone, areaCode);
    }

    public static class SmsCodeViewModelFactory extends ViewModelProvider.NewInstanceFactory {
        private final String account;

        public SmsCodeViewModelFactory(String account) {
            this.account = account;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Ignores modelClass and always builds SmsCodeViewModel2 with the stored account.
            return (T) new SmsCodeViewModel2(account);
        }
    }
}
