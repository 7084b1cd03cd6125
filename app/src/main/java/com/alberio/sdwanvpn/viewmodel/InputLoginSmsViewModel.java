/*
 * Runs the SMS step of a login for a user whose phone number and area code are read from
 * SdwanPrefs at construction. requestSmsCode asks the server to send a login code; on success it
 * starts a 60-second CountDownTimer whose ticks are posted to countdown, and while that timer runs
 * further requests are ignored. validateSmsCode checks a typed code with the server and, on
 * success, posts the LoginInfo2 given at construction to loginResult. Failures of either call go
 * to smsResult as a QrCodeViewModel.ErrorState. The timer is created in the constructor and only
 * started from the send callback.
 */
package com.alberio.sdwanvpn.viewmodel;

import android.os.CountDownTimer;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.alberio.sdwanvpn.SDWanVPNApplication;
import com.alberio.sdwanvpn.api.request.SendLoginSmsCodeTask;
import com.alberio.sdwanvpn.api.request.SmsCodeTask;
import com.alberio.sdwanvpn.api.request.SmsCodeValidateRequest;
import com.alberio.sdwanvpn.report.action.ActionLauncher;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.model.LoginInfo2;
import com.alberio.sdwanvpn.prefs.SdwanPrefs;
import com.alberio.sdwanvpn.utils.LogUtil;
import com.alberio.sdwanvpn.livedata.PendingValueLiveData;

public class InputLoginSmsViewModel extends ViewModel {

    private static final String TAG = "InputLoginSmsViewModel";
    /**
     * 60,000 ms with a 1,000 ms interval gives roughly one countdown update per second for one
     * minute.
     */
    private static final int COUNTDOWN_MILLIS = 60_000;
    /**
     * Set by each tick and cleared in onFinish; requestSmsCode uses it to refuse a resend while
     * the countdown runs.
     */
    private boolean counting = false;
    /**
     * Text kept for the screen through setSmsCode and getSmsCode, starting empty; validateSmsCode
     * uses its own argument instead.
     */
    private String smsCode;
    private CountDownTimer timer;
    private final MutableLiveData<Long> countdown = new MutableLiveData<>();
    /**
     * Posted only after a successful validation, with the loginData passed in unchanged.
     */
    private final PendingValueLiveData<LoginInfo2> loginResult = new PendingValueLiveData<>();
    private final PendingValueLiveData<QrCodeViewModel.ErrorState> smsResult =
            new PendingValueLiveData<>();
    /**
     * True while a send or validate request is in flight; the failure callbacks set it back to
     * false.
     */
    private final MutableLiveData<Boolean> sending = new MutableLiveData<>();
    private final PendingValueLiveData<Boolean> smsSent = new PendingValueLiveData<>();
    private final String phoneNumber;
    private final String areaCode;
    private final LoginInfo2 loginData;
    private final DisplayText user;

    public InputLoginSmsViewModel(DisplayText user, boolean totpBound, LoginInfo2 loginData) {
        this.user = user;
        phoneNumber = SdwanPrefs.getPhoneNum();
        areaCode = SdwanPrefs.getAreaCode();
        smsCode = "";
        this.loginData = loginData;

        // The code is requested at once only when no TOTP is bound.
        if (!totpBound) {
            requestSmsCode();
        }
        createTimer();
    }

    private void startTimer() {
        timer.start();
    }

    private void createTimer() {
        // onTick receives the remaining milliseconds, for example 59000, then 58000 and so on,
        // while onFinish posts 0 so observers can show the resend option.
        timer = new CountDownTimer(COUNTDOWN_MILLIS, 1000) {
            @Override
            public void onFinish() {
                counting = false;
                countdown.postValue(0L);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                counting = true;
                countdown.postValue(millisUntilFinished);
            }
        };
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    /**
     * Validate sms code entered.
     */
    public void validateSmsCode(String code) {
        sending.postValue(true);

        // The first argument 2 is passed to the request as given; the stored phone number and area
        // code are sent along with the code argument.
        SmsCodeValidateRequest request = new SmsCodeValidateRequest(2, user.getTitle(), phoneNumber, code, areaCode);
        request.setListener(new SmsCodeValidateRequest.SmsCodeValidateCallback() {
            @Override
            public void onFailure(ErrorMsg errorMsg) {
                sending.postValue(false);
                String msg = errorMsg.getMessage();
                LogUtil.infoFormat(TAG, "ValidateSmsCodeTask execution failed, msg[%s]", msg);
                smsResult.postValue(new QrCodeViewModel.ErrorState(errorMsg, false));
                // A failed validation is reported as action type 1, result 0, with the server's
                // message.
                ActionLauncher.create(user, 1, 0, msg).launch();
            }

            @Override
            public void onSuccess(String cookie, String wsAuthToken) {
                // Success forwards the LoginInfo2 received at construction, not data taken from
                // this response.
                loginResult.postValue(loginData);
            }
        });
        SDWanVPNApplication.getApiClient().execute(request);
    }


    @Override
    protected void onCleared() {
        super.onCleared();
        // Cancelling stops further ticks from posting into a ViewModel that is being discarded.
        if (timer != null) {
            timer.cancel();
        }
    }

    public String getAreaCode() {
        return areaCode;
    }

    public LiveData<LoginInfo2> getLoginResult() {
        return loginResult;
    }

    public LiveData<Long> getCountdown() {
        return countdown;
    }

    public MutableLiveData<QrCodeViewModel.ErrorState> getSmsResult() {
        return smsResult;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }


    public MutableLiveData<Boolean> getSending() {
        return sending;
    }

    /**
     * Returns without doing anything while a countdown is running. setValue must run on the main
     * thread, so the constructor and every caller of this method must also be on it.
     */
    public void requestSmsCode() {
        if (counting) {
            return;
        }

        sending.setValue(true);
        SmsCodeTask task = new SendLoginSmsCodeTask(user.getTitle(), phoneNumber, areaCode);
        task.setCallback(new SmsCodeTask.SmsCodeCallback() {
            @Override
            public void onFailure(ErrorMsg errorMsg) {
                LogUtil.infoFormat(TAG, "GetSmsCodeTask execution failed, msg[%s]", errorMsg.getMessage());
                sending.postValue(false);
                smsResult.postValue(new QrCodeViewModel.ErrorState(errorMsg, false));
            }

            @Override
            public void onSuccess() {
                sending.postValue(false);
                // The countdown starts only after the server accepts the send; a failure leaves
                // counting false, so the user can retry at once.
                startTimer();
                smsSent.postValue(true);
            }
        });
        SDWanVPNApplication.getApiClient().execute(task);
    }

    public LiveData<Boolean> getSmsSent() {
        return smsSent;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public static class InputLoginSmsViewModelFactory extends ViewModelProvider.NewInstanceFactory {

        private final DisplayText user;
        private final boolean totpBound;
        private final LoginInfo2 loginData;

        public InputLoginSmsViewModelFactory(DisplayText user, boolean totpBound, LoginInfo2 loginData) {
            this.user = user;
            this.totpBound = totpBound;
            this.loginData = loginData;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Ignores modelClass and always builds this ViewModel from the three stored arguments.
            return (T) new InputLoginSmsViewModel(user, totpBound, loginData);
        }
    }
}
