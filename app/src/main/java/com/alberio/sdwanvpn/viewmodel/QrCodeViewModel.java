/*
 * Shows a QR code image that is refreshed on a fixed schedule, and runs pre-authentication for the
 * session. Construction schedules a periodic task that calls fetchQrCode at once and then every
 * three minutes; the fetched base64 string is decoded into a Bitmap for qrCode. authenticate sends
 * a PreAuthRequest with a device token. On success it clears the app's verification-code
 * requirement, stores the session through AccountManager and publishes the LoginInfo2. On failure
 * it publishes an ErrorState marked as an auth failure and launches an action with the error
 * message, and onCleared cancels the periodic task.
 */
package com.alberio.sdwanvpn.viewmodel;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.alberio.sdwanvpn.SDWanVPNApplication;
import com.alberio.sdwanvpn.api.request.PreAuthRequest;
import com.alberio.sdwanvpn.api.request.RefreshVerificationCodeRequest;
import com.alberio.sdwanvpn.storage.AccountManager;
import com.alberio.sdwanvpn.report.action.ActionLauncher;
import com.alberio.sdwanvpn.livedata.PendingValueLiveData;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.model.LoginInfo2;
import com.alberio.sdwanvpn.schedule.PeriodicTask;
import com.alberio.sdwanvpn.schedule.ScheduledTaskHandle;
import com.alberio.sdwanvpn.schedule.TaskScheduler;
import com.alberio.sdwanvpn.utils.DeviceInfo;
import com.alberio.sdwanvpn.utils.LogUtil;

public class QrCodeViewModel extends ViewModel {
    private static final String TAG = QrCodeViewModel.class.getSimpleName();
    /**
     * 3 * 60 * 1000 = 180000 ms, so the code is refetched every three minutes.
     */
    private static final int REFRESH_INTERVAL_MILLIS = 3 * 60 * 1000;
    private final DisplayText session;
    /**
     * Shared by the auth flow and the QR fetch flow; ErrorState.authFailure tells which one
     * failed.
     */
    private final PendingValueLiveData<ErrorState> error;
    private final MutableLiveData<Boolean> authLoading;
    private final MutableLiveData<Bitmap> qrCode;
    private final MutableLiveData<Boolean> qrLoading;
    private final PendingValueLiveData<LoginInfo2> config;
    /**
     * Handle to the current periodic refresh; each scheduleRefresh cancels it before storing a new
     * one.
     */
    private ScheduledTaskHandle refreshTask;

    public QrCodeViewModel(DisplayText session) {
        this.session = session;
        error = new PendingValueLiveData<>();
        authLoading = new MutableLiveData<>();
        qrCode = new MutableLiveData<>();
        qrLoading = new MutableLiveData<>();
        config = new PendingValueLiveData<>();
        // Starting the schedule here, with zero initial delay, issues the first QR fetch as soon
        // as the view model is built.
        scheduleRefresh();
    }

    private void persistSession() {
        AccountManager.getInstance().login(session);
    }

    private void launchAction(DisplayText session, String actionUrl) {
        ActionLauncher.create(session, 1, 0, actionUrl).launch();
    }

    private void cancelRefresh() {
        // The null check covers the time before any schedule, and isCancelled avoids a second
        // cancel on a task already stopped.
        if (refreshTask != null && !refreshTask.isCancelled()) {
            refreshTask.cancel();
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        cancelRefresh();
    }

    public void authenticate(String deviceToken) {
        PreAuthRequest request = new PreAuthRequest(session, deviceToken);
        request.setListener(new PreAuthRequest.PreAuthListener() {
            @Override
            public void onSuccess(LoginInfo2 loginInfo) {
                // The verification-code flag is cleared and the session persisted before config is
                // set, so observers reacting to the config see the logged-in state.
                SDWanVPNApplication.getInstance().getAppComponent().setRequireVerificationCode(false);
                persistSession();
                config.setValue(loginInfo);
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                String msg = errorMsg.getMessage();
                LogUtil.infoFormat(TAG, "PreAuthenticationTask execution failed, msg[%s]", msg);
                authLoading.setValue(false);
                // A true authFailure flag separates pre-auth errors from QR fetch errors on the
                // shared error channel.
                error.setValue(new ErrorState(errorMsg, true));
                // The error's message text is passed as the action's URL argument.
                launchAction(session, msg);
            }
        });

        SDWanVPNApplication.getApiClient().execute(request);
    }

    public void fetchQrCode() {
        // postValue lets this run from the scheduler's task thread; the setValue calls in the
        // callbacks require them to arrive on the main thread.
        qrLoading.postValue(true);
        RefreshVerificationCodeRequest request = new RefreshVerificationCodeRequest(session.getTitle(), session.getSubtitle());
        request.setListener(new RefreshVerificationCodeRequest.RefreshVerificationCodeCallback() {
            @Override
            public void onSuccess(String qrUrl) {
                qrLoading.setValue(false);
                qrCode.setValue(DeviceInfo.decodeBase64Bitmap(qrUrl));
            }

            @Override
            public void onFailure(ErrorMsg error) {
                qrLoading.setValue(false);
                QrCodeViewModel.this.error.setValue(new ErrorState(error, false));
                // The bitmap is set to null on failure, so observers show no code rather than the
                // last one fetched.
                qrCode.setValue(null);
            }
        });
        SDWanVPNApplication.getApiClient().execute(request);
    }

    public MutableLiveData<ErrorState> getError() {
        return error;
    }

    public MutableLiveData<Boolean> getAuthLoading() {
        return authLoading;
    }

    public DisplayText getSession() {
        return session;
    }

    public PendingValueLiveData<LoginInfo2> getConfig() {
        return config;
    }

    public LiveData<Bitmap> getQrCode() {
        return qrCode;
    }

    public LiveData<Boolean> getQrLoading() {
        return qrLoading;
    }

    /**
     * Cancelling first means a repeat call restarts the cycle with an immediate fetch instead of
     * running two timers side by side.
     */
    public void scheduleRefresh() {
        cancelRefresh();
        refreshTask = TaskScheduler.getInstance().schedule(new PeriodicTask() {
            @Override
            protected long getInitialDelay() {
                return 0;
            }

            @Override
            protected long getPeriod() {
                return REFRESH_INTERVAL_MILLIS;
            }

            @Override
            protected void execute() {
                fetchQrCode();
            }
        });
    }

    /**
     * Pairs an ErrorMsg with a flag that is true for pre-auth failures and false for QR fetch
     * failures.
     */
    public static class ErrorState {
        public final ErrorMsg error;
        public final boolean authFailure;

        public ErrorState(ErrorMsg error, boolean authFailure) {
            this.error = error;
            this.authFailure = authFailure;
        }
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {
        private final DisplayText session;

        public Factory(DisplayText session) {
            this.session = session;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            return (T) new QrCodeViewModel(session);
        }
    }
}
