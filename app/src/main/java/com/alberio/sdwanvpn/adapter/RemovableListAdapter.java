/*
 * Popup list of saved accounts, shown by username, each with a delete button. A delete removes the
 * account from AccountManager and from this list, then tells the RemoveListener. After that the
 * adapter either reports that the list is empty or redraws the remaining rows.
 */
package com.alberio.sdwanvpn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alberio.sdwanvpn.binding.ItemAccountListPopupWindowBinding;
import com.alberio.sdwanvpn.storage.Account;
import com.alberio.sdwanvpn.storage.AccountManager;

import java.util.List;

public class RemovableListAdapter extends BaseListAdapter<ItemAccountListPopupWindowBinding> {

    /**
     * The same list the caller passed in, so removals here change the caller's list too.
     */
    private final List<Account> items;
    private final RemoveListener listener;

    public RemovableListAdapter(Context context, List<Account> items, RemoveListener listener) {
        super(context);
        this.items = items;
        this.listener = listener;
    }

    /**
     * Storage is updated before the in-memory list, so onRemoved runs after both have changed.
     * When the last item goes, onEmpty is called instead of notifyDataSetChanged, which leaves the
     * redraw or closing to the listener.
     */
    private void removeItem(Account item, View view) {
        AccountManager.getInstance().removeAccount(item);
        items.remove(item);
        if (listener != null) {
            listener.onRemoved(item);
        }

        if (items.isEmpty()) {
            if (listener != null) {
                listener.onEmpty();
            }
        } else {
            notifyDataSetChanged();
        }
    }

    @Override
    protected ItemAccountListPopupWindowBinding createView(LayoutInflater inflater, ViewGroup parent) {
        return ItemAccountListPopupWindowBinding.inflate(inflater, parent, false);
    }

    @Override
    protected void bindView(int position, ItemAccountListPopupWindowBinding holder) {
        Account item = items.get(position);
        holder.tvName.setText(item.username);
        // The listener is set on every bind, so a recycled row deletes the account it now shows.
        holder.ivDelete.setOnClickListener(view -> {
            removeItem(item, view);
        });
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public interface RemoveListener {
        void onRemoved(Account account);
        void onEmpty();
    }
}
