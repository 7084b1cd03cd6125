/*
 * Tracks how long a TOTP code stays valid and refreshes it from the server. The last refresh time,
 * given by the factory, is measured against a fixed 50-minute window. checkExpiry publishes an
 * expired state and calls refreshTotp once that window has passed. scheduleExpiry arms a one-shot
 * timer that posts the expired state when the remaining time runs out. A successful refresh stamps
 * a new time, publishes the code and secret with STATE_OK and rearms the timer, while a failure
 * publishes STATE_ERROR; the timer is cancelled before each rearm and when the view model is
 * cleared.
 */
package com.alberio.sdwanvpn.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.alberio.sdwanvpn.SDWanVPNApplication;
import com.alberio.sdwanvpn.api.request.TotpRefreshRequest;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.schedule.TaskScheduler;
import com.alberio.sdwanvpn.utils.LogUtil;

import java.util.concurrent.ScheduledFuture;

public class TotpViewModel extends ViewModel {
    /**
     * Values of TotpCode.state: 0 is a valid code, 1 an expired one, 2 a failed refresh.
     */
    public static final int STATE_OK = 0;
    public static final int STATE_EXPIRED = 1;
    public static final int STATE_ERROR = 2;
    private static final String TAG = TotpViewModel.class.getSimpleName();
    /**
     * 3,000,000 ms is 50 minutes, the validity window measured from lastRefreshTime.
     */
    private static final int TOTP_EXPIRY_MILLIS = 3000000;
    private final DisplayText session;
    private final MutableLiveData<TotpCode> totp;
    private final MutableLiveData<Boolean> loading;
    /**
     * Epoch milliseconds of the last refresh; it starts as the factory's value and changes only in
     * refreshTotp's success callback.
     */
    private long lastRefreshTime;
    private ScheduledFuture<?> expiryTask;

    public TotpViewModel(DisplayText session, long lastRefreshTime) {
        this.session = session;
        totp = new MutableLiveData<>();
        loading = new MutableLiveData<>();
        this.lastRefreshTime = lastRefreshTime;
    }

    private void cancelExpiryTimer() {
        if (expiryTask != null && !expiryTask.isCancelled()) {
            // cancel(true) also interrupts onExpired if it is already running.
            expiryTask.cancel(true);
        }
    }

    private long remainingMillis(long lastRefresh) {
        // Example: a refresh 2,990,000 ms ago leaves 3,000,000 - 2,990,000 = 10,000 ms; zero or
        // less means the window has passed.
        return TOTP_EXPIRY_MILLIS - (System.currentTimeMillis() - lastRefresh);
    }

    private void onExpired() {
        LogUtil.infoChunked(TAG, "totp qrcode expired");
        // postValue lets the timer callback run off the main thread.
        totp.postValue(new TotpCode(STATE_EXPIRED));
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        cancelExpiryTimer();
    }

    public LiveData<Boolean> getLoading() {
        return loading;
    }

    public LiveData<TotpCode> getTotp() {
        return totp;
    }

    public void checkExpiry() {
        long remaining = remainingMillis(lastRefreshTime);
        // While time remains, this does nothing and arms no timer.
        if (remaining <= 0) {
            cancelExpiryTimer();
            // The expired state is set synchronously before the refresh is sent, so observers see
            // expired first and then ok or error.
            totp.setValue(new TotpCode(STATE_EXPIRED));
            refreshTotp();
        }
    }

    public void refreshTotp() {
        loading.setValue(true);
        TotpRefreshRequest request = new TotpRefreshRequest(session);
        request.setListener(new TotpRefreshRequest.TotpRefreshListener() {
            @Override
            public void onSuccess(String totpSecret, String totpCode) {
                loading.setValue(false);
                // The new time is taken on the client when the response arrives, so scheduleExpiry
                // next arms a timer for close to the full 50 minutes.
                lastRefreshTime = System.currentTimeMillis();
                totp.setValue(new TotpCode(STATE_OK, totpCode, totpSecret, lastRefreshTime));
                scheduleExpiry();
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                LogUtil.errorFormat(TAG, "RefreshTotpTask error: %s", errorMsg.getMessage());
                loading.setValue(false);
                totp.setValue(new TotpCode(STATE_ERROR));
            }
        });

        SDWanVPNApplication.getApiClient().execute(request);
    }

    public void scheduleExpiry() {
        cancelExpiryTimer();
        long remaining = remainingMillis(lastRefreshTime);
        // A remainder of zero or less publishes expired at once instead of scheduling a timer;
        // unlike checkExpiry, it starts no refresh.
        if (remaining > 0) {
            expiryTask = TaskScheduler.getInstance().scheduleOnce(this::onExpired, remaining);
        } else {
            totp.setValue(new TotpCode(STATE_EXPIRED));
        }
    }

    /**
     * Value published on totp; the one-argument constructor leaves code and secret null and
     * timestamp 0, as used for the expired and error states.
     */
    public static class TotpCode {
        String code;
        String secret;
        int state;
        long timestamp;

        public TotpCode(int state) {
            this.state = state;
        }

        public TotpCode(int state, String code, String secret, long timestamp) {
            this.state = state;
            this.code = code;
            this.secret = secret;
            this.timestamp = timestamp;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public int getState() {
            return state;
        }

        public String getSecret() {
            return secret;
        }

        public String getCode() {
            return code;
        }
    }

    /**
     * Supplies the session and initial refresh time to the constructor; any requested class gets a
     * TotpViewModel.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {
        private final DisplayText session;
        private final long lastRefreshTime;

        public Factory(DisplayText session, long lastRefreshTime) {
            this.session = session;
            this.lastRefreshTime = lastRefreshTime;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            return (T) new TotpViewModel(session, lastRefreshTime);
        }
    }
}
