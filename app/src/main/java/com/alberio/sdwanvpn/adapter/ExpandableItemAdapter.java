/*
 * Feeds an ExpandableListView with URL groups as parents and their URL entries as children,
 * reading from the shared groups list on every call. Group rows show the group name and hide the
 * top divider for the first group. Child rows show the entry name, a colored initial icon, a
 * collect icon and a divider that is hidden on the group's last child. Taps on the collect icon go
 * to the ChildClickListener with the tapped entry. The adapter never changes the collect state
 * itself, so the caller must update the entry and refresh.
 */
package com.alberio.sdwanvpn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.binding.ItemUrlSourceGroupBinding;
import com.alberio.sdwanvpn.binding.ItemUrlSourceSubviewBinding;
import com.alberio.sdwanvpn.model.BlUrlResponse;
import com.alberio.sdwanvpn.utils.AppConstants;

import java.util.List;

public class ExpandableItemAdapter extends BaseExpandableListAdapter {

    /**
     * Shared with the caller by reference, and counts and rows are read from it on each call, so
     * edits to it need notifyDataSetChanged before they show.
     */
    private final List<BlUrlResponse.BlUrlGroup> groups;
    private final LayoutInflater inflater;
    private final ChildClickListener listener;

    public ExpandableItemAdapter(List<BlUrlResponse.BlUrlGroup> groups, Context context, ChildClickListener listener) {
        this.groups = groups;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public Object getChild(int grouPosition, int childPosition) {
        return groups.get(grouPosition).getUrls().get(childPosition);
    }

    /**
     * With a null listener, taps on the collect icon do nothing.
     */
    private void onChildClicked(BlUrlResponse.BlUrlGroup.BlUrlMessage urlMessage, View view) {
        if (listener != null) {
            listener.onChildClick(urlMessage);
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are just positions, and with hasStableIds false they are not expected to survive
        // data changes.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        ChildHolder childHolder = null;
        if (convertView == null) {
            ItemUrlSourceSubviewBinding binding = ItemUrlSourceSubviewBinding.inflate(inflater, parent, false);
            childHolder = new ChildHolder(binding);
            convertView = binding.getRoot();
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }

        BlUrlResponse.BlUrlGroup.BlUrlMessage currentUrlMessage = groups.get(groupPosition).getUrls().get(childPosition);
        String name = currentUrlMessage.getName();
        childHolder.binding.tvName.setText(name);
        // colorType is used directly as an index into URL_COLOR_ICONS, so it must lie within that
        // array's bounds or this throws ArrayIndexOutOfBoundsException.
        childHolder.binding.tvIcon.setBackgroundResource(AppConstants.URL_COLOR_ICONS[currentUrlMessage.getColorType()]);
        // Only the first character becomes the icon text; for example, the name "Mail" gives "M".
        // A null or empty name skips this step.
        if (name != null && name.length() >= 1) {
            childHolder.binding.tvIcon.setText(currentUrlMessage.getName().substring(0, 1));
        }

        // Hides the divider only on the group's last child; for example, with 3 URLs only
        // childPosition 2 hides it. INVISIBLE keeps the row height unchanged.
        if (childPosition == groups.get(groupPosition).getUrls().size() - 1) {
            childHolder.binding.viewDivider.setVisibility(View.INVISIBLE);
        } else {
            childHolder.binding.viewDivider.setVisibility(View.VISIBLE);
        }

        setCollected(childHolder.binding.ivCollect, currentUrlMessage.isCollect());

        // The listener is replaced on every bind, so a recycled row reports the entry it now shows
        // rather than an earlier one.
        childHolder.binding.ivCollect.setOnClickListener(view -> {
            onChildClicked(currentUrlMessage, view);
        });

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getUrls().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder = null;
        if (convertView == null) {
            ItemUrlSourceGroupBinding binding = ItemUrlSourceGroupBinding.inflate(inflater, parent, false);
            groupHolder = new GroupHolder(binding);
            convertView = binding.getRoot();
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }

        // Only the first group drops its top divider, and GONE also removes the space it took.
        if (groupPosition == 0) {
            groupHolder.binding.viewDividerTop.setVisibility(View.GONE);
        } else {
            groupHolder.binding.viewDividerTop.setVisibility(View.VISIBLE);
        }

        groupHolder.binding.tvAuthName.setText(groups.get(groupPosition).getName());
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Picks the filled icon when the entry is collected and the empty icon otherwise.
     */
    private void setCollected(ImageView favoriteLinkBtn, boolean isCollected) {
        if (isCollected) {
            favoriteLinkBtn.setImageResource(R.drawable.ic_collect);
        } else {
            favoriteLinkBtn.setImageResource(R.drawable.ic_un_collect);
        }
    }

    public interface ChildClickListener {
        void onChildClick(BlUrlResponse.BlUrlGroup.BlUrlMessage urlMessage);
    }

    static class ChildHolder {
        private final ItemUrlSourceSubviewBinding binding;
        public ChildHolder(ItemUrlSourceSubviewBinding binding) {
            this.binding = binding;
        }
    }

    static class GroupHolder {
        private final ItemUrlSourceGroupBinding binding;
        public GroupHolder(ItemUrlSourceGroupBinding binding) {
            this.binding = binding;
        }
    }
}
