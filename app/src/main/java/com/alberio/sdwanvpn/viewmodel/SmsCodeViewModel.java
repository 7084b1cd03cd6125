/*
 * Requests an SMS verification code for binding a phone number and reports the send status.
 * requestSmsCode sets sending to true, then sendSmsCode builds a SendBindSmsCodeTask from the org,
 * number, area code and session subtitle and runs it through the API client. The callback clears
 * sending and publishes null on success or the ErrorMsg on failure. The stored areaCode, "86" by
 * default, is kept for the screen to read and set; requestSmsCode uses its own argument instead.
 */
package com.alberio.sdwanvpn.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.alberio.sdwanvpn.SDWanVPNApplication;
import com.alberio.sdwanvpn.api.request.SendBindSmsCodeTask;
import com.alberio.sdwanvpn.api.request.SmsCodeTask;
import com.alberio.sdwanvpn.livedata.PendingValueLiveData;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.utils.LogUtil;

public class SmsCodeViewModel extends ViewModel {
    private static final String TAG = SmsCodeViewModel.class.getSimpleName();

    private final DisplayText session;
    private final MutableLiveData<Boolean> sending;
    private final PendingValueLiveData<ErrorMsg> error;
    /**
     * Default area code without a plus sign; this class only returns it through getAreaCode and
     * never passes it to the task.
     */
    private String areaCode = "86";

    public SmsCodeViewModel(DisplayText session) {
        this.session = session;
        sending = new MutableLiveData<>();
        error = new PendingValueLiveData<>();
    }

    private void sendSmsCode(String org, String phoneNumber, String areaCode) {
        SmsCodeTask task = new SendBindSmsCodeTask(org, phoneNumber, areaCode, session.getSubtitle());
        task.setCallback(new SmsCodeTask.SmsCodeCallback() {
            @Override
            public void onSuccess() {
                sending.setValue(false);
                // A null error marks a successful send for observers.
                error.setValue(null);
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                LogUtil.infoFormat(TAG, "GetSmsCodeTask execution failed, msg[%s]", errorMsg.getMessage());
                sending.setValue(false);
                error.setValue(errorMsg);
            }
        });

        SDWanVPNApplication.getApiClient().execute(task);
    }

    public String getAreaCode() {
        return areaCode;
    }

    public LiveData<Boolean> getSending() {
        return sending;
    }

    public LiveData<ErrorMsg> getError() {
        return error;
    }

    /**
     * Parameter order here is area code before phone number, while sendSmsCode takes phone number
     * before area code; the call below reorders them.
     */
    public void requestSmsCode(String org, String areaCode, String phoneNumber) {
        sending.setValue(true);
        sendSmsCode(org, phoneNumber, areaCode);
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    /**
     * Supplies the session to the one-argument constructor; any requested class gets an
     * SmsCodeViewModel.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        private final DisplayText session;

        public Factory(DisplayText session) {
            this.session = session;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            return (T) new SmsCodeViewModel(session);
        }
    }
}
