/*
 * Holds a year, month and day for a date picker, seeded with today's date, and sends a feedback
 * report built as a login-error alert. submit raises loading, broadcasts a LoadingEvent on the
 * EventBus and sends a FeedbackReport through the API client. The listener clears loading and
 * publishes either the failure's ErrorMsg or null. The date fields are plain state that the screen
 * sets and reads; submit does not include them in the report.
 */
package com.alberio.sdwanvpn.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.alberio.sdwanvpn.SDWanVPNApplication;
import com.alberio.sdwanvpn.api.request.FeedbackReport;
import com.alberio.sdwanvpn.livedata.PendingValueLiveData;
import com.alberio.sdwanvpn.model.AlertInfo;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.utils.EventBus;
import com.alberio.sdwanvpn.utils.LoadingEvent;

import java.util.Calendar;

public class DateViewModel extends ViewModel {
    private final DisplayText session;
    private final MutableLiveData<Boolean> loading;
    private final PendingValueLiveData<ErrorMsg> error;
    private int day;
    private int year;
    private int month;

    public DateViewModel(DisplayText session) {
        this.session = session;
        loading = new MutableLiveData<>();
        error = new PendingValueLiveData<>();
        loadToday();
    }

    private void loadToday() {
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so one is added and getMonth returns 1 to 12, e.g.
        // March reads as 3.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public PendingValueLiveData<ErrorMsg> getError() {
        return error;
    }

    public int getYear() {
        return year;
    }

    public void submit(String feedback, String username, String cause) {
        loading.setValue(true);
        // Besides this view model's own loading value, a LoadingEvent carrying true is broadcast
        // on the app-wide EventBus.
        EventBus.post(new LoadingEvent(true));
        AlertInfo alertInfo = AlertInfo.ofLoginError(session, feedback, username, cause);
        FeedbackReport request = new FeedbackReport(alertInfo);
        request.setListener(new FeedbackReport.FeedbackListener() {
            @Override
            public void onFailure(ErrorMsg error) {
                loading.setValue(false);
                // Qualified with DateViewModel.this because the callback's parameter, also named
                // error, hides the field.
                DateViewModel.this.error.setValue(error);
            }

            @Override
            public void onSuccess() {
                loading.setValue(false);
                // Null on the error channel is the success signal, so observers must read a null
                // value as a completed report.
                error.setValue(null);
            }
        });
        SDWanVPNApplication.getApiClient().execute(request);
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /**
     * Supplies the session to the one-argument constructor, which NewInstanceFactory could not
     * call on its own; any requested class gets a DateViewModel.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {
        private final DisplayText session;

        public Factory(DisplayText session) {
            this.session = session;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            return (T) new DateViewModel(session);
        }
    }
}
