/*
 * Holds the state of a feedback form (date, type, and a photo slot in MediaStore) and sends it as
 * a FeedbackReport for the profile. Construction clears DeviceListLiveData to an empty list and
 * sets the date to today. submit builds a dysfunction or suggestion alert from the current type,
 * raises a global LoadingEvent, and reports the outcome on result, where null means sent.
 * createPhotoUri must come before deletePhoto, which uses the URI it stored.
 */
package com.alberio.sdwanvpn.viewmodel;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.alberio.sdwanvpn.SDWanVPNApplication;
import com.alberio.sdwanvpn.api.request.FeedbackReport;
import com.alberio.sdwanvpn.model.AlertInfo;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.model.ImageEntity;
import com.alberio.sdwanvpn.model.PermissionRequest;
import com.alberio.sdwanvpn.utils.EventBus;
import com.alberio.sdwanvpn.utils.LoadingEvent;
import com.alberio.sdwanvpn.livedata.DeviceListLiveData;
import com.alberio.sdwanvpn.livedata.PendingValueLiveData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FeedbackViewModel extends ViewModel {

    private final DisplayText profile;
    private final MutableLiveData<Boolean> loading;
    private final PendingValueLiveData<ErrorMsg> result;

    private String photoName;
    private Uri photoUri;
    private int year;
    private int month;
    private int day;

    /**
     * Defaults to a suggestion; any type other than DYSFUNCTION is sent through the suggestion
     * path.
     */
    private FeedbackReport.FeedbackType feedbackType = FeedbackReport.FeedbackType.SUGGESTION;

    private PermissionRequest config;

    public FeedbackViewModel(DisplayText profile) {
        this.profile = profile;
        loading = new MutableLiveData<>();
        result = new PendingValueLiveData<>();
        // Posts an empty list to the shared DeviceListLiveData each time this view model is built,
        // so its observers lose any earlier entries.
        DeviceListLiveData.getInstance().postValue(new ArrayList<>());
        initDate();
    }

    private void initDate() {
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so March reads as 2 and is stored as 3; callers of
        // setMonth should pass the same 1-based value.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setConfig(PermissionRequest config) {
        this.config = config;
    }

    public Uri createPhotoUri(Context context) {
        // Each call makes a new name from the current milliseconds and inserts a new row,
        // replacing the name and URI kept from any earlier call.
        photoName = "takePhoto" + System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, photoName);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, photoName + ".jpeg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // ContentResolver.insert can return null, in which case photoUri and the return value are
        // both null.
        photoUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return photoUri;
    }

    /**
     * Deletes the row at photoUri and resets the slot; photoName becomes an empty string, not
     * null.
     */
    public void deletePhoto(Context context) {
        context.getContentResolver().delete(photoUri, null, null);
        photoUri = null;
        photoName = "";
    }

    public String getPhotoName() {
        return photoName;
    }

    public Uri getPhotoUri() {
        return photoUri;
    }

    public int getDay() {
        return day;
    }

    public FeedbackReport.FeedbackType getFeedbackType() {
        return feedbackType;
    }

    public int getMonth() {
        return month;
    }

    public PermissionRequest getConfig() {
        return config;
    }

    public LiveData<Boolean> getLoading() {
        return loading;
    }

    public LiveData<ErrorMsg> getResult() {
        return result;
    }

    public int getYear() {
        return year;
    }

    /**
     * The device argument is used only for DYSFUNCTION and ignored for a suggestion. On failure
     * the result gets the error; once the report is sent it gets null.
     */
    public void submit(String content, String device, List<ImageEntity> images) {
        // Both the local loading flag and the EventBus event are raised before the request. The
        // callbacks below post only to loading and result.
        loading.postValue(Boolean.TRUE);
        AlertInfo alert;
        if (feedbackType == FeedbackReport.FeedbackType.DYSFUNCTION) {
            alert = AlertInfo.ofDysfunction(profile, content, device, images);
        } else {
            alert = AlertInfo.ofSuggestion(profile, content, images);
        }

        EventBus.post(new LoadingEvent(true));

        FeedbackReport task = new FeedbackReport(alert);
        task.setListener(new FeedbackReport.FeedbackListener() {
            @Override
            public void onFailure(ErrorMsg msg) {
                loading.postValue(Boolean.FALSE);
                result.postValue(msg);
            }

            @Override
            public void onSuccess() {
                loading.postValue(Boolean.FALSE);
                result.postValue(null);
            }
        });
        SDWanVPNApplication.getApiClient().execute(task);
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setFeedbackType(FeedbackReport.FeedbackType feedbackType) {
        this.feedbackType = feedbackType;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        private final DisplayText profile;

        public Factory(DisplayText profile) {
            this.profile = profile;
        }

        /**
         * Ignores modelClass and always builds a FeedbackViewModel around the stored profile.
         */
        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            return (T) new FeedbackViewModel(profile);
        }
    }
}
