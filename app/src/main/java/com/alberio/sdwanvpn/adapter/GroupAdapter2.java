/*
 * Shows a read-only list of URL entries, such as recently visited sources, using the same
 * badge-and-divider row style as the collectable list but with no click handling. Each bind reads
 * one entry by position from the caller's list.
 */
package com.alberio.sdwanvpn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alberio.sdwanvpn.binding.LastVisitSourceItemBinding;
import com.alberio.sdwanvpn.model.BlUrlResponse.BlUrlGroup.BlUrlMessage;
import com.alberio.sdwanvpn.utils.AppConstants;

import java.util.List;

public class GroupAdapter2 extends BaseListAdapter<LastVisitSourceItemBinding> {

    private final List<BlUrlMessage> items;

    public GroupAdapter2( Context context, List<BlUrlMessage> list) {
        super(context);
        this.items = list;
    }

    @Override
    protected LastVisitSourceItemBinding createView(LayoutInflater inflater, ViewGroup parent) {
        return LastVisitSourceItemBinding.inflate(inflater, parent, false);
    }

    @Override
    protected void bindView(int position, LastVisitSourceItemBinding binding) {
        // The list is shared with the caller; the position must be a valid index when the row is
        // bound.
        final BlUrlMessage text = items.get(position);
        String name = text.getName();
        binding.tvName.setText(name);
        // The colour type must be a valid index into URL_COLOR_ICONS, or the lookup throws.
        binding.tvIcon.setBackgroundResource(AppConstants.URL_COLOR_ICONS[text.getColorType()]);

        // The badge shows only the first character; for a null or empty name its text is not set.
        if (name != null && name.length() >= 1) {
            binding.tvIcon.setText(text.getName().substring(0, 1));
        }

        // The last row's divider is made INVISIBLE rather than GONE, so the row height does not
        // change.
        if (position == items.size() - 1) {
            binding.viewDivider.setVisibility(View.INVISIBLE);
        } else {
            binding.viewDivider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
