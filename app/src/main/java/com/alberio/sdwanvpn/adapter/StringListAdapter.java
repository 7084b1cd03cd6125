/*
 * Popup list of plain strings, each with a delete button. Deleting a string removes all stored
 * accounts for it through AccountManager.removeAccountsByOrg, drops it from the list and notifies
 * the StringRemoveListener. It then either reports that the list is empty or redraws the rows.
 */
package com.alberio.sdwanvpn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alberio.sdwanvpn.binding.ItemAccountListPopupWindowBinding;
import com.alberio.sdwanvpn.storage.AccountManager;

import java.util.List;

public class StringListAdapter extends BaseListAdapter<ItemAccountListPopupWindowBinding> {

    private final List<String> items;
    private final StringRemoveListener listener;

    public StringListAdapter(Context context, List<String> items, StringRemoveListener listener) {
        super(context);
        this.items = items;
        this.listener = listener;
    }

    private void removeItem(String item, View view) {
        AccountManager.getInstance().removeAccountsByOrg(item);
        // List.remove(Object) drops only the first equal string; for example, with ["a","a"] one
        // "a" stays, so onEmpty is not reached.
        items.remove(item);
        if (listener != null) {
            listener.onRemoved(item);
        }

        // On empty the adapter does not redraw, leaving that to the listener.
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
        String item = items.get(position);
        holder.tvName.setText(item);
        // The listener is set on every bind, so a reused row deletes the string it now displays.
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

    public interface StringRemoveListener {
        void onRemoved(String center);
        void onEmpty();
    }
}
