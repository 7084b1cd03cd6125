/*
 * Drives the SMS-code confirmation step for binding or changing a phone number. The screen keeps
 * the typed code through setSmsCode, then calls submitSmsCode. That method maps the constructor's
 * mode to an update mode, a request mode and a localized action text, and hands them to
 * validateSmsCode. validateSmsCode raises loading and sends an UpdateMobileRequest2 through the
 * application's API client. Its callback clears loading and publishes a Result, and only on
 * success launches the bind action with the request mode.
 */
package com.alberio.sdwanvpn.viewmodel;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.SDWanVPNApplication;
import com.alberio.sdwanvpn.api.request.UpdateMobileRequest2;
import com.alberio.sdwanvpn.report.action.ActionLauncher;
import com.alberio.sdwanvpn.livedata.PendingValueLiveData;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.utils.DeviceInfo;
import com.alberio.sdwanvpn.utils.LogUtil;
import com.alberio.sdwanvpn.utils.StringUtils;

public class BindPhoneViewModel extends ViewModel {
    private static final String TAG = BindPhoneViewModel.class.getSimpleName();
    private final String countryCode;
    private final String phoneNumber;
    private final DisplayText session;
    private final MutableLiveData<Boolean> loading;
    /**
     * Carries the outcome of each submission: a success holds the bind_phone_success message, and
     * a failure holds the ErrorMsg from the request's listener.
     */
    private final PendingValueLiveData<Result> result;
    /**
     * Only 1 and 2 are acted on by submitSmsCode; with any other value a submission returns
     * without touching loading or result.
     */
    private final int mode;
    /**
     * Held for the screen; submitSmsCode takes its code as a parameter rather than reading this
     * field.
     */
    private String smsCode = "";

    public BindPhoneViewModel(int mode, String phoneNumber, String countryCode, DisplayText session) {
        this.mode = mode;
        this.phoneNumber = phoneNumber;
        this.countryCode = countryCode;
        this.session = session;
        loading = new MutableLiveData<>();
        result = new PendingValueLiveData<>();
    }

    /**
     * 去除区号前面的 + 号
     *
     * @param countryCode ex: +86
     * @return ex: 86
     */
    private String stripPrefix(String countryCode) {
        if (TextUtils.isEmpty(countryCode)) {
            return "";
        }

        // The first character is removed without checking that it is a plus sign, e.g. "+86" gives
        // "86"; a one-character value such as "+" comes back unchanged.
        return countryCode.length() > 1 ? countryCode.substring(1) : countryCode;
    }

    private void validateSmsCode(String smsCode, int mode, String action, int requestMode) {
        // Loading goes up before the request is queued and is cleared in both callbacks, so each
        // finished request ends with false.
        loading.setValue(true);
        String countryCode = stripPrefix(this.countryCode);
        // The mode sent here is the update mode chosen in submitSmsCode (3 or 4), not the
        // constructor's mode.
        UpdateMobileRequest2 request = new UpdateMobileRequest2(session, countryCode, phoneNumber, mode, smsCode);
        request.setListener(new UpdateMobileRequest2.UpdateMobileListener() {
            @Override
            public void onSuccess() {
                loading.setValue(false);
                result.setValue(new Result(true, ErrorMsg.ofMsgId(R.string.bind_phone_success)));
                // The result is published before the action launches, and the action gets the
                // request mode (6 or 7) rather than the update mode.
                startBindAction(action, requestMode);
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                loading.setValue(false);
                result.setValue(new Result(false, errorMsg));
                String msg = errorMsg.getMessage();
                LogUtil.infoFormat(TAG, "ValidateSmsCodeTask execution failed, msg[%s]", msg);
            }
        });

        SDWanVPNApplication.getApiClient().execute(request);
    }

    public LiveData<Boolean> getLoading() {
        return loading;
    }

    public PendingValueLiveData<Result> getResult() {
        return result;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void startBindAction(String action, int mode) {
        ActionLauncher.create(session, mode, 1, action).launch();
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public void submitSmsCode(String smsCode) {
        String action;
        String countryCode = stripPrefix(this.countryCode);
        // Masking affects only the action text; the request still sends the unmasked phoneNumber
        // field.
        String formatPhoneNumber = DeviceInfo.maskPhone(phoneNumber);
        int updateMode = 0;
        int requestMode = 0;
        // mode 1 binds a new phone number, mode 2 changes the bound one
        switch (mode) {
            // Example: mode 1 with country code "+86" yields update mode 3, request mode 6, and
            // bind_phone_action formatted with "86" and the masked number.
            case 1:
                updateMode = 3;
                action = StringUtils.getStringByIdWithArgs(R.string.bind_phone_action, countryCode, formatPhoneNumber);
                requestMode = 6;
                break;
            case 2:
                updateMode = 4;
                action = StringUtils.getStringByIdWithArgs(R.string.update_phone_action, countryCode, formatPhoneNumber);
                requestMode = 7;
                break;
            default:
                // Unknown modes return before loading is set, so observers see no change at all.
                return;
        }
        validateSmsCode(smsCode, updateMode, action, requestMode);
    }

    public static class Result {
        private final boolean success;
        private final ErrorMsg error;

        public Result(boolean success, ErrorMsg error) {
            this.success = success;
            this.error = error;
        }

        public ErrorMsg getError() {
            return error;
        }

        public boolean isSuccess() {
            return success;
        }

    }

    /**
     * Passes the four constructor arguments through, because ViewModelProvider's
     * NewInstanceFactory on its own can only call a no-argument constructor; create ignores
     * modelClass and returns a BindPhoneViewModel for any class asked for.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {
        private final String phoneNumber;
        private final String countryCode;
        private final DisplayText session;
        private final int mode;

        public Factory(int mode, String phoneNumber, String countryCode, DisplayText session) {
            this.phoneNumber = phoneNumber;
            this.countryCode = countryCode;
            this.session = session;
            this.mode = mode;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            return (T) new BindPhoneViewModel(mode, phoneNumber, countryCode, session);
        }
    }
}
