/*
 * Submits a TOTP code for the profile and reports the outcome as one BindResult, which pairs a
 * success flag with a message. Both outcomes post loading false first. On success the message is
 * the bind_totp_success string; on failure it is the server's ErrorMsg.
 */
package com.alberio.sdwanvpn.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.SDWanVPNApplication;
import com.alberio.sdwanvpn.api.request.TotpLoginRequest;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.livedata.PendingValueLiveData;

public class TotpBindViewModel extends ViewModel {

    private final DisplayText profile;
    /**
     * Kept for the screen only; bindTotp sends its argument, not this field.
     */
    private String totpCode = "";
    private final PendingValueLiveData<BindResult> result;
    private final MutableLiveData<Boolean> loading;

    public TotpBindViewModel(DisplayText profile) {
        this.profile = profile;
        result = new PendingValueLiveData<>();
        loading = new MutableLiveData<>();
    }

    public LiveData<Boolean> getLoading() {
        return loading;
    }

    public LiveData<BindResult> getResult() {
        return result;
    }

    public String getTotpCode() {
        return totpCode;
    }

    public void setTotpCode(String totpCode) {
        this.totpCode = totpCode;
    }

    public void bindTotp(String code) {
        loading.postValue(Boolean.TRUE);
        TotpLoginRequest task = new TotpLoginRequest(
                profile.getTitle(), profile.getSubtitle(), code
        );
        task.setListener(new TotpLoginRequest.TotpLoginCallback() {
            @Override
            public void onSuccess() {
                loading.postValue(Boolean.FALSE);
                // The message is built from a string resource id, so the observer gets a message
                // in either case and tells the outcomes apart by isSuccess.
                result.postValue(new BindResult(true, ErrorMsg.ofMsgId(R.string.bind_totp_success)));
            }

            @Override
            public void onFailure(ErrorMsg msg) {
                loading.postValue(Boolean.FALSE);
                result.postValue(new BindResult(false, msg));
            }
        });
        SDWanVPNApplication.getApiClient().execute(task);
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        private final DisplayText profile;

        public Factory(DisplayText profile) {
            this.profile = profile;
        }

        /**
         * Ignores modelClass and always builds a TotpBindViewModel around the stored profile.
         */
        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            return (T) new TotpBindViewModel(profile);
        }
    }

    /**
     * Both fields are final and set once in the constructor, so a posted result cannot change
     * after delivery.
     */
    public static class BindResult {

        private final boolean success;
        private final ErrorMsg message;

        public BindResult(boolean success, ErrorMsg message) {
            this.success = success;
            this.message = message;
        }

        public ErrorMsg getMessage() {
            return message;
        }

        public boolean isSuccess() {
            return success;
        }
    }
}
