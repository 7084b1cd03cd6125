/*
 * Lists trusted devices in a RecyclerView and lets the user mark or unmark each one for
 * revocation. Each Notice carries a device: its title is compared with the current device id, its
 * id holds a last-use timestamp in milliseconds and its content is the shown name. Its read flag
 * records whether the device is marked. The row for the current device shows an online icon and
 * label; the other rows show a relative last-use time. Tapping the revoke icon flips the Notice's
 * read flag in place and tells the activity's listener, so the marks live in the shared list.
 */
package com.alberio.sdwanvpn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.model.Notice;
import com.alberio.sdwanvpn.ui.activities.TrustDevicesActivity;
import com.alberio.sdwanvpn.utils.DeviceInfo;
import com.alberio.sdwanvpn.utils.LogUtil;

import java.util.List;

public class TrustDeviceAdapter extends RecyclerView.Adapter<TrustDeviceAdapter.TrustDeviceViewHolder> {
    private static final String TAG = TrustDeviceAdapter.class.getSimpleName();

    /**
     * A month is counted as a fixed 30 days, so a gap of 60 days or more shows as 2 months.
     */
    private static final long MILLIS_PER_HOUR = 60 * 60 * 1000L;
    private static final long MILLIS_PER_DAY = 24 * MILLIS_PER_HOUR;
    private static final long MILLIS_PER_MONTH = 30 * MILLIS_PER_DAY;

    /**
     * Set in onCreateViewHolder, which RecyclerView always calls before a holder is bound, so
     * formatLastUseTime has a context when it runs.
     */
    private Context context;
    private final List<Notice> devices;
    private final String currentDeviceId;
    private final TrustDevicesActivity.DeviceChangeListener listener;

    public TrustDeviceAdapter(List<Notice> noticeList, String currentDeviceId, TrustDevicesActivity.DeviceChangeListener listener) {
        this.devices = noticeList;
        this.currentDeviceId = currentDeviceId;
        this.listener = listener;
    }

    /**
     * Turns an epoch-millisecond string into a rough age measured against server time. Each
     * threshold is strictly greater-than, so exactly one hour still reads as within one hour.
     * Example: an offset of 180,000,000 ms is 50 hours; it is not over a month but is over
     * 86,400,000, so the days string gets 180,000,000 / 86,400,000 = 2. Any parse or formatting
     * failure is logged and the raw input is shown.
     */
    private String formatLastUseTime(String timeLong) {
        try {
            long lastTime = Long.parseLong(timeLong);
            long currentTime = DeviceInfo.getServerTimeMillis();
            // Uses server time so that an inaccurate device clock does not skew the age; a
            // timestamp ahead of server time gives a negative offset and falls into the
            // within-one-hour branch.
            long offsetTime = currentTime - lastTime;
            if (offsetTime > MILLIS_PER_MONTH) {
                return context.getString(R.string.months_ago, offsetTime / MILLIS_PER_MONTH);
            } else if (offsetTime > MILLIS_PER_DAY) {
                return context.getString(R.string.days_ago, offsetTime / MILLIS_PER_DAY);
            } else if (offsetTime > MILLIS_PER_HOUR) {
                return context.getString(R.string.hours_ago, offsetTime / MILLIS_PER_HOUR);
            } else {
                return context.getString(R.string.within_one_hour);
            }
        } catch (Exception e) {
            LogUtil.errorWithThrowable(TAG, "getLastUseTime error", e);
            return timeLong;
        }
    }

    @NonNull
    @Override
    public TrustDeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_trust_device, parent, false);
        return new TrustDeviceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TrustDeviceViewHolder holder, int position) {
        Notice device = devices.get(position);
        // currentDeviceId must be non-null, or this comparison throws.
        if(currentDeviceId.equals(device.getTitle())) {
            // Every visibility is set in both branches because holders are reused; a recycled row
            // would otherwise keep the state of the device it last showed.
            holder.lastUseTime.setVisibility(View.GONE);
            holder.onlineIcon.setVisibility(View.VISIBLE);
            holder.currentLabel.setVisibility(View.VISIBLE);
        } else {
            holder.lastUseTime.setVisibility(View.VISIBLE);
            holder.onlineIcon.setVisibility(View.GONE);
            holder.currentLabel.setVisibility(View.GONE);
            holder.lastUseTime.setText(formatLastUseTime(device.getId()));
        }
        holder.deviceName.setText(device.getContent());
        // The read flag is the pending-revoke mark: checked icon when set, unable icon when clear.
        if (device.isRead()) {
            holder.deleteIcon.setImageResource(R.mipmap.ic_revoke_checked);
        } else {
            holder.deleteIcon.setImageResource(R.mipmap.ic_revoke_unable);
        }
        holder.deleteIcon.setOnClickListener(v -> onDeleteIconClicked(device, holder, v));
    }

    /**
     * Toggles the mark on the Notice itself rather than on the holder, so the choice survives
     * recycling and scrolling and the activity can read it back from the list. The icon is updated
     * right away so no rebind is needed.
     */
    private void onDeleteIconClicked(Notice device, @NonNull TrustDeviceAdapter.TrustDeviceViewHolder holder, View v) {
        if (device.isRead()) {
            device.setRead(false);
            holder.deleteIcon.setImageResource(R.mipmap.ic_revoke_unable);
        } else {
            device.setRead(true);
            holder.deleteIcon.setImageResource(R.mipmap.ic_revoke_checked);
        }
        // Called after every toggle in either direction; the listener must not be null.
        listener.onChanged();
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    /**
     * Looks up the row's child views once per holder, so binding does no view searches.
     */
    public static class TrustDeviceViewHolder extends RecyclerView.ViewHolder {
        private final TextView deviceName;
        private final ImageView onlineIcon;
        private final TextView lastUseTime;
        private final ImageView deleteIcon;
        private final TextView currentLabel;

        public TrustDeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            deviceName = itemView.findViewById(R.id.tv_device_name);
            onlineIcon = itemView.findViewById(R.id.iv_online);
            lastUseTime = itemView.findViewById(R.id.tv_last_use_time);
            deleteIcon = itemView.findViewById(R.id.iv_delete);
            currentLabel = itemView.findViewById(R.id.tv_current_device);
        }
    }

}
