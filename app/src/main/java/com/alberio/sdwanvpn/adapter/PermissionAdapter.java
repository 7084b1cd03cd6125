/*
 * Lists a fixed set of three permission groups (location, camera and storage) in a ListView. Each
 * row shows a title, a description and whether every permission in the group is granted. Grant
 * status is read from the system on each bind, so notifyDataSetChanged after the user answers a
 * permission prompt refreshes the status column. The last row hides its divider.
 */
package com.alberio.sdwanvpn.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.binding.SystemPermissionItemBinding;
import com.alberio.sdwanvpn.utils.AppConstants;

public class PermissionAdapter extends BaseListAdapter<SystemPermissionItemBinding> {

    /**
     * Built once when the class loads, so getLocationPermissions runs only once; the order of
     * entries here is the display order.
     */
    private static final PermissionItem[] PERMISSIONS = new PermissionItem[]{
            new PermissionItem(R.string.position, R.string.position_description, AppConstants.getLocationPermissions()),
            new PermissionItem(R.string.camera2, R.string.camera_description, AppConstants.CAMERA_PERMISSIONS),
            new PermissionItem(R.string.storage, R.string.storage_description, AppConstants.STORAGE_PERMISSIONS),
    };

    private final Context context;

    public PermissionAdapter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Returns false at the first permission that is not granted; an empty array yields true.
     */
    private boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected SystemPermissionItemBinding createView(LayoutInflater inflater, ViewGroup viewGroup) {
        return SystemPermissionItemBinding.inflate(inflater, viewGroup, false);
    }

    @Override
    protected void bindView(int position, SystemPermissionItemBinding holder) {
        PermissionItem item = PERMISSIONS[position];
        holder.tvTitle.setText(item.titleRes);
        holder.tvSubTitle.setText(item.descRes);
        // For example, the camera row shows allowed only when all CAMERA_PERMISSIONS are granted,
        // and a single denied one shows not_allowed.
        boolean granted = hasPermissions(this.context, item.permissions);
        holder.tvStatus.setText(granted ? R.string.allowed : R.string.not_allowed);
        // With three entries, only position 2 hides its divider; INVISIBLE keeps the row spacing.
        if (position == PERMISSIONS.length - 1) {
            holder.divider.setVisibility(View.INVISIBLE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getCount() {
        return PERMISSIONS.length;
    }

    @Override
    public Object getItem(int i) {
        return PERMISSIONS[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Describes one row: string resource ids for the title and description, plus the permission
     * names checked together.
     */
    public static class PermissionItem {
        public final int titleRes;
        public final int descRes;
        public final String[] permissions;

        public PermissionItem(int titleRes, int descRes, String[] permissions) {
            this.titleRes = titleRes;
            this.descRes = descRes;
            this.permissions = permissions;
        }
    }
}
