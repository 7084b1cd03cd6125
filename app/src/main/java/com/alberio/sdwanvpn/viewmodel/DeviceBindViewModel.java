/*
 * Submits a TOTP code for a profile and, once the server accepts it, hands on the LoginInfo2 given
 * at construction through configResult. A failure resets loading and is wrapped in a
 * QrCodeViewModel.ErrorState on bindResult. The Factory is how the view model receives that
 * LoginInfo2.
 */
package com.alberio.sdwanvpn.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.alberio.sdwanvpn.SDWanVPNApplication;
import com.alberio.sdwanvpn.api.request.TotpLoginRequest;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.model.LoginInfo2;
import com.alberio.sdwanvpn.livedata.PendingValueLiveData;

public class DeviceBindViewModel extends ViewModel {

    private final MutableLiveData<Boolean> loading;
    private final PendingValueLiveData<QrCodeViewModel.ErrorState> bindResult;
    private final PendingValueLiveData<LoginInfo2> configResult;
    private final LoginInfo2 config;
    /**
     * Held for the screen only; bind takes its code as an argument and does not read this field.
     */
    private String code = "";

    public DeviceBindViewModel(LoginInfo2 config) {
        this.config = config;
        loading = new MutableLiveData<>();
        bindResult = new PendingValueLiveData<>();
        configResult = new PendingValueLiveData<>();
    }

    public LiveData<LoginInfo2> getConfigResult() {
        return configResult;
    }

    public MutableLiveData<QrCodeViewModel.ErrorState> getBindResult() {
        return bindResult;
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * The profile supplies the title and subtitle sent with the code. loading is posted false only
     * in the failure branch; the success path emits configResult and leaves loading as true.
     */
    public void bind(String code, DisplayText profile) {
        loading.postValue(Boolean.TRUE);
        TotpLoginRequest task = new TotpLoginRequest(
                profile.getTitle(), profile.getSubtitle(), code
        );
        task.setListener(new TotpLoginRequest.TotpLoginCallback() {
            @Override
            public void onSuccess() {
                // The value emitted is the config passed in at construction, not anything returned
                // by the request.
                configResult.postValue(config);
            }

            @Override
            public void onFailure(ErrorMsg msg) {
                loading.postValue(Boolean.FALSE);
                bindResult.postValue(new QrCodeViewModel.ErrorState(msg, false));
            }
        });
        SDWanVPNApplication.getApiClient().execute(task);
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        private final LoginInfo2 config;

        public Factory(LoginInfo2 config) {
            this.config = config;
        }

        /**
         * The cast is unchecked: modelClass is ignored and a DeviceBindViewModel is always built,
         * so asking for another class fails only where the result is used.
         */
        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            return (T) new DeviceBindViewModel(config);
        }
    }
}
