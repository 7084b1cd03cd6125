/*
 * Renders a list of URL entries as rows whose collect icon can be tapped. It does this by binding
 * each row from a shared list to an inflated subview. Each row shows the entry name, a coloured
 * badge with the name's first character, a divider and a collect or un-collect star. Taps on the
 * star go to the supplied child-click listener. The adapter never changes the list or the collect
 * flag itself, so the star only changes when the caller updates the data and the list is redrawn.
 */
package com.alberio.sdwanvpn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.binding.ItemUrlSourceSubviewBinding;
import com.alberio.sdwanvpn.model.BlUrlResponse.BlUrlGroup.BlUrlMessage;
import com.alberio.sdwanvpn.utils.AppConstants;

import java.util.List;

public class CollectableGroupAdapter extends BaseListAdapter<ItemUrlSourceSubviewBinding> {

    /**
     * Held by reference, not copied, so changes the caller makes are seen on the next bind or
     * count.
     */
    private final List<BlUrlMessage> items;
    public final ExpandableItemAdapter.ChildClickListener listener;

    public CollectableGroupAdapter(Context context,
                                         List<BlUrlMessage> list,
                                         ExpandableItemAdapter.ChildClickListener listener) {
        super(context);
        this.items = list;
        this.listener = listener;
    }

    @Override
    protected ItemUrlSourceSubviewBinding createView(LayoutInflater inflater, ViewGroup parent) {
        return ItemUrlSourceSubviewBinding.inflate(inflater, parent, false);
    }

    @Override
    protected void bindView(int position, ItemUrlSourceSubviewBinding binding) {
        // The position indexes straight into the list, so the list must not shrink between
        // getCount and binding.
        final BlUrlMessage message = items.get(position);
        String name = message.getName();
        binding.tvName.setText(name);
        // The colour type is used as an array index, so it must lie within URL_COLOR_ICONS or
        // binding throws ArrayIndexOutOfBoundsException.
        binding.tvIcon.setBackgroundResource(AppConstants.URL_COLOR_ICONS[message.
                getColorType()]);

        // For a null or empty name the badge text is left as it was.
        if (name != null && name.length() >= 1) {
            binding.tvIcon.setText(message.getName().substring(0, 1));
        }

        // Only the last row hides its divider, for example position 2 of three items; INVISIBLE
        // keeps the divider's space so all rows keep the same height.
        if (position == items.size() - 1) {
            binding.viewDivider.setVisibility(View.INVISIBLE);
        } else {
            binding.viewDivider.setVisibility(View.VISIBLE);
        }
        binding.ivCollect.setVisibility(View.VISIBLE);
        binding.ivCollect.setImageResource(message.isCollect() ? R.drawable.ic_collect : R.drawable.ic_un_collect);
        // The click hands over the captured message rather than the position, so the listener gets
        // the entry this row was bound to.
        binding.ivCollect.setOnClickListener(v -> onCollectClicked(message, v));

    }

    private void onCollectClicked(BlUrlMessage message, View v) {
        // The listener may be null, and then taps on the star do nothing.
        if (listener != null) {
            listener.onChildClick(message);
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
