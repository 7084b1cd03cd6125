/*
 * Lets the user set when an idle VPN connection is cut and whether it reconnects on wake-up. Each
 * resume rebuilds the timeout list from SdwanPrefs: a positive saved idle timeout yields one fixed
 * entry, otherwise resource arrays supply the choices and rows become clickable. Picking a row
 * stores the value in seconds and binds OpenVPNService with a dedicated action just long enough to
 * hand it over, then unbinds.
 */
package com.alberio.sdwanvpn.ui.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.adapter.PowerSavingAdapter;
import com.alberio.sdwanvpn.binding.PowerSavingBinding;
import com.alberio.sdwanvpn.prefs.SdwanPrefs;
import com.alberio.sdwanvpn.utils.LogUtil;
import com.alberio.sdwanvpn.utils.StringUtils;

import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.IOpenVPNServiceInternal;

import java.util.ArrayList;
import java.util.List;

public class PowerSavingActivity extends BaseActivity<PowerSavingBinding> {
    private static final String TAG = PowerSavingActivity.class.getSimpleName();
    private List<TimeoutItem> timeoutItems;
    /**
     * Set to true when the resource-array choices are loaded; it decides whether rows react to
     * clicks and which introduction text shows.
     */
    private boolean useDefaultOptions = false;
    /**
     * Held in seconds; option rows hold minutes, so comparisons multiply by 60.
     */
    private int idleTimeout;
    private PowerSavingAdapter adapter;
    /**
     * One-shot connection: on connect it passes idleTimeout to the service and immediately
     * unbinds, logging a RemoteException or a failed unbind instead of crashing.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            IOpenVPNServiceInternal mService = IOpenVPNServiceInternal.Stub.asInterface(service);
            if (mService != null) {
                try {
                    mService.d(idleTimeout);
                } catch (RemoteException e) {
                    LogUtil.errorFormatWithThrowable(TAG, e, "setIdleTimeout");
                }
            }
            try {
                unbindService(serviceConnection);
            } catch (RuntimeException e) {
                LogUtil.errorFormatWithThrowable(TAG, e, "unbindService");
            }
        }

        public void onServiceDisconnected(ComponentName arg0) {
        }
    };

    @Override
    protected PowerSavingBinding createViewBinding() {
        return PowerSavingBinding.inflate(getLayoutInflater());
    }

    @Override
    public void j(j.a.n.a_2 skinType, Object obj) {
        applyStatusBarStyle(R.color.navibar_1_background);
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list, click handling and introduction text are rebuilt on every resume from the
        // current preferences.
        loadTimeoutOptions();
        setItemClickEnabled(useDefaultOptions);
        binding.tvIdleIntroduction.setText(getString(useDefaultOptions ? R.string.idle_disconnect_introduction : R.string.idle_introduction_sheeta));
        binding.ivBack.setOnClickListener(this::onBackClick);
    }

    @Override
    protected void initViews() {
        applyStatusBarStyle(R.color.navibar_1_background);
        setupAdapter();
        setupPowerSwitch();
    }

    /**
     * A saved timeout of 1800 seconds gives one row labelled 30 minutes and marked selected;
     * otherwise labels and minute values come from two resource arrays read in step, and a row is
     * selected when its minutes times 60 equals the stored disconnect time.
     */
    private void loadTimeoutOptions() {
        // Clearing first keeps repeated resumes from appending duplicate rows.
        timeoutItems.clear();
        int savedIdleTimeout = SdwanPrefs.getIdleTimeout();
        int savedDisconnectTime = SdwanPrefs.getIdleDisconnectTime();
        String[] labels;
        int[] minuteValues;
        if (savedIdleTimeout > 0) {
            int minutes = savedIdleTimeout / 60;
            labels = new String[]{StringUtils.format("%d %s", minutes, getString(R.string.minute_unit))};
            minuteValues = new int[]{minutes};
            idleTimeout = savedIdleTimeout;
        } else {
            labels = getResources().getStringArray(R.array.idle_disconnect_time);
            minuteValues = getResources().getIntArray(R.array.idle_disconnect_minutes);
            idleTimeout = savedDisconnectTime;
            useDefaultOptions = true;
        }
        for (int i = 0; i < labels.length; i++) {
            int minute = minuteValues[i];
            timeoutItems.add(new TimeoutItem(minute, idleTimeout == minute * 60, labels[i]));
        }
        adapter.notifyDataSetChanged();
    }

    private void setupAdapter() {
        // The adapter wraps this same list, so loadTimeoutOptions fills it in place and then
        // notifies.
        timeoutItems = new ArrayList<>();
        adapter = new PowerSavingAdapter(timeoutItems, this);
        binding.lvIdleDisconnectTime.setAdapter(adapter);
    }

    private void setItemClickEnabled(boolean enable) {
        AdapterView.OnItemClickListener clickListener;
        ListView listView = binding.lvIdleDisconnectTime;
        if (enable) {
            // Rows respond to taps only when the resource-array choices are shown; a null listener
            // makes them inert.
            clickListener = (parent, view, position, id) -> onTimeoutSelected(parent, view, position, id);
        } else {
            clickListener = null;
        }
        listView.setOnItemClickListener(clickListener);
    }

    private void setupPowerSwitch() {
        binding.swConnect.setChecked(SdwanPrefs.isWakeUpReconnect());
        // Each toggle is written straight to SdwanPrefs.
        binding.swConnect.setOnCheckedChangeListener((buttonView, isChecked) ->
                SdwanPrefs.setWakeUpReconnect(isChecked));
    }

    /**
     * Keeps exactly one row selected, then stores minutes as seconds, so 15 becomes 900, and
     * pushes the value to the service.
     */
    private void onTimeoutSelected(AdapterView parent, View view, int position, long id) {
        for (TimeoutItem item : timeoutItems) {
            item.selected = false;
        }
        TimeoutItem selectedProfile = timeoutItems.get(position);
        selectedProfile.selected = true;
        adapter.notifyDataSetChanged();
        idleTimeout = selectedProfile.minutes * 60;
        SdwanPrefs.setIdleDisconnectTime(idleTimeout);
        bindTimeoutService();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void bindTimeoutService() {
        Intent intent = new Intent(this, OpenVPNService.class);
        intent.setAction("de.blinkt.openvpn.SET_IDLE_TIMEOUT");
        // BIND_AUTO_CREATE starts the service if it is not running so the value can be delivered.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Row model for PowerSavingAdapter: minutes, display label and whether the row shows as
     * chosen.
     */
    public static class TimeoutItem {
        public int minutes;
        public boolean selected;
        public String label;

        public TimeoutItem(int minutes, boolean selected, String label) {
            this.minutes = minutes;
            this.selected = selected;
            this.label = label;
        }
    }
}
