/*
 * Lists idle-timeout choices as single-choice rows. Each row shows its label with a selected or
 * unselected radio icon, and the last row hides its divider. The selection comes from each
 * TimeoutItem's selected flag, so the caller changes those flags and then refreshes the list.
 */
package com.alberio.sdwanvpn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.binding.ItemIdleDisconnectBinding;
import com.alberio.sdwanvpn.ui.activities.PowerSavingActivity;

import java.util.List;

public class PowerSavingAdapter extends BaseListAdapter<ItemIdleDisconnectBinding> {

    private List<PowerSavingActivity.TimeoutItem> items;

    public PowerSavingAdapter(List<PowerSavingActivity.TimeoutItem> items, Context context) {
        super(context);
        this.items = items;
    }

    @Override
    protected ItemIdleDisconnectBinding createView(LayoutInflater inflater, ViewGroup viewGroup) {
        return ItemIdleDisconnectBinding.inflate(inflater, viewGroup, false);
    }

    @Override
    protected void bindView(int position, ItemIdleDisconnectBinding holder) {
        PowerSavingActivity.TimeoutItem item = items.get(position);
        holder.tvName.setText(item.label);
        // The item's selected flag alone picks between the checked and unchecked icon.
        holder.ivIcon.setImageResource(item.selected? R.mipmap.ic_single_choice_select : R.mipmap.ic_single_choice);
        if (position == items.size() - 1) {
            holder.viewDivider.setVisibility(View.INVISIBLE);
        } else {
            holder.viewDivider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as a boxed Integer, not the TimeoutItem, so callers needing the
        // item must index their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
