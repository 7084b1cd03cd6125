/*
 * Runs two independent measurements for the session and exposes each as a loading flag plus an
 * integer value. runPing sends a CreditDeviceCountRequest and runSpeedTest sends a
 * LoginCountRequest. Both are built from the session's title and subtitle and executed through the
 * API client. Each listener clears its own loading flag before setting its value. A failure sets
 * the value to 0, so by the value alone observers cannot tell a failure from a zero result.
 */
package com.alberio.sdwanvpn.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.alberio.sdwanvpn.SDWanVPNApplication;
import com.alberio.sdwanvpn.api.request.CreditDeviceCountRequest;
import com.alberio.sdwanvpn.api.request.LoginCountRequest;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.model.ErrorMsg;

public class ServerTestViewModel extends ViewModel {
    private static final String TAG = ServerTestViewModel.class.getSimpleName();
    private final DisplayText session;
    private final MutableLiveData<Boolean> pingLoading;
    private final MutableLiveData<Boolean> speedTestLoading;
    private final MutableLiveData<Integer> ping;
    private final MutableLiveData<Integer> speed;

    public ServerTestViewModel(DisplayText session) {
        this.session = session;
        pingLoading = new MutableLiveData<>();
        speedTestLoading = new MutableLiveData<>();
        ping = new MutableLiveData<>();
        speed = new MutableLiveData<>();
    }

    public LiveData<Integer> getPing() {
        return ping;
    }

    public LiveData<Boolean> getPingLoading() {
        return pingLoading;
    }

    public MutableLiveData<Integer> getSpeed() {
        return speed;
    }

    public LiveData<Boolean> getSpeedTestLoading() {
        return speedTestLoading;
    }

    public void runSpeedTest() {
        speedTestLoading.setValue(true);
        // The request takes the session's title and subtitle as two separate arguments.
        LoginCountRequest request = new LoginCountRequest(session.getTitle(), session.getSubtitle());
        request.setListener(new LoginCountRequest.LoginCountCallback() {
            @Override
            public void onSuccess(int latency) {
                // Loading is cleared before the value is set, so an observer of speed sees the
                // test already finished.
                speedTestLoading.setValue(false);
                speed.setValue(latency);
            }

            @Override
            public void onFailure(ErrorMsg error) {
                speedTestLoading.setValue(false);
                // On failure the ErrorMsg is dropped, and 0 is the only signal observers get.
                speed.setValue(0);
            }
        });
        SDWanVPNApplication.getApiClient().execute(request);
    }

    public void runPing() {
        // While a run is in flight, ping keeps its previous value; only pingLoading changes.
        pingLoading.setValue(true);
        CreditDeviceCountRequest request = new CreditDeviceCountRequest(session.getTitle(), session.getSubtitle());
        request.setListener(new CreditDeviceCountRequest.CreditDeviceCountCallback() {
            @Override
            public void onSuccess(int latency) {
                pingLoading.setValue(false);
                ping.setValue(latency);
            }

            @Override
            public void onFailure(ErrorMsg error) {
                pingLoading.setValue(false);
                ping.setValue(0);
            }
        });
        SDWanVPNApplication.getApiClient().execute(request);
    }

    /**
     * Supplies the session to the one-argument constructor; any requested class gets a
     * ServerTestViewModel.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {
        private final DisplayText session;

        public Factory(DisplayText session) {
            this.session = session;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            return (T) new ServerTestViewModel(session);
        }
    }
}
