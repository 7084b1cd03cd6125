/*
 * Drives a forced password change for one account. resetPassword encrypts the new password with
 * AesUtil's default key and builds a ResetPasswordTask from the account's title, subtitle and
 * summary plus that ciphertext. It then hands the task to the application's API client and returns
 * at once. The callback files an action report (type 5; result 0 on failure, 1 on success) and
 * posts the outcome to error: the ErrorMsg on failure, null on success. The nested factory
 * supplies the account, because ViewModelProvider cannot pass constructor arguments itself.
 */
package com.alberio.sdwanvpn.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.alberio.sdwanvpn.SDWanVPNApplication;
import com.alberio.sdwanvpn.api.request.ResetPasswordTask;
import com.alberio.sdwanvpn.report.action.ActionLauncher;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.utils.AesUtil;
import com.alberio.sdwanvpn.utils.LogUtil;
import com.alberio.sdwanvpn.livedata.PendingValueLiveData;

/**
 * 强制修改密码
 */
public class ForcePasswordResetViewModel extends ViewModel {
    private static final String TAG = ForcePasswordResetViewModel.class.getSimpleName();

    private final MutableLiveData<Boolean> loading;
    private final MutableLiveData<Boolean> success;
    /**
     * Outcome channel for resetPassword: a non-null ErrorMsg means failure and null means success,
     * so observers must treat null as a result rather than as "no value yet".
     */
    private final PendingValueLiveData<ErrorMsg> error;
    /**
     * Its title, subtitle and summary go to the task in that order, and the same object is
     * attached to both action reports.
     */
    private final DisplayText account;
    private final PendingValueLiveData<Boolean> resetDone;

    public ForcePasswordResetViewModel(DisplayText user) {
        this.account = user;
        loading = new MutableLiveData<>(false);
        success = new MutableLiveData<>(false);
        error = new PendingValueLiveData<>();
        resetDone = new PendingValueLiveData<>();
    }

    /**
     * Asynchronous: the method gives no result, and the outcome arrives later only through error.
     */
    public void resetPassword(String password) {
        // Only this encrypted form of the password is placed in the request.
        String key = AesUtil.encryptWithDefaultKey(password);

        ResetPasswordTask task = new ResetPasswordTask(account.getTitle(), account.getSubtitle(),
            account.getSummary(), key);
        task.setCallback(new ResetPasswordTask.ResetPasswordCallback() {
            @Override
            public void onFailure(ErrorMsg errorMsg) {
                // The message is resolved with the application context because the ViewModel holds
                // no context of its own; it is used only for the log line.
                String msg = errorMsg.getMessage(SDWanVPNApplication.getAppContext());
                LogUtil.infoFormat(TAG, "ResetPassTask execution failed, msg[%s]", msg);
                ActionLauncher.create(account, 5, 0,
                    "Forced password modification failed").launch();
                // postValue may be called from any thread, and LiveData delivers the value to
                // observers on the main thread.
                error.postValue(errorMsg);
            }

            @Override
            public void onSuccess() {
                ActionLauncher.create(account, 5, 1,
                    "Forced password modification succeeded").launch();
                error.postValue(null);
            }
        });
        // The task runs through the shared API client, and one of the two callbacks above reports
        // its result.
        SDWanVPNApplication.getApiClient().execute(task);

    }


    public PendingValueLiveData<ErrorMsg> getError() {
        return error;
    }

    public PendingValueLiveData<Boolean> getResetDone() {
        return resetDone;
    }


    public MutableLiveData<Boolean> getSuccess() {
        return success;
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public static class ForcePasswordResetViewModelFactory extends ViewModelProvider.NewInstanceFactory {
        private final DisplayText account;

        public ForcePasswordResetViewModelFactory(DisplayText user) {
            this.account = user;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Ignores modelClass and always builds this ViewModel with the stored account; the
            // cast is unchecked.
            return (T) new ForcePasswordResetViewModel(account);
        }
    }
}
