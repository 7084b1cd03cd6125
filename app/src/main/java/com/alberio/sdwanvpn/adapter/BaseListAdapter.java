/*
 * Base for ListView adapters that reuse row views through a view binding kept in each row's tag.
 * getView asks the subclass's createView for a new binding only when no recycled row is given, and
 * stores that binding in a Holder set as the row's tag. It then hands the binding to bindView on
 * every call, so subclasses must set every field on each bind.
 */
package com.alberio.sdwanvpn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.viewbinding.ViewBinding;

public abstract class BaseListAdapter<T extends ViewBinding> extends BaseAdapter {

    private final LayoutInflater inflater;

    public BaseListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        Holder holder = null;
        if (convertView == null) {
            T binding = createView(inflater, viewGroup);
            holder = new Holder(binding);
            convertView = binding.getRoot();
            convertView.setTag(holder);
        } else {
            // Relies on the Holder tag set above; a subclass that puts a different tag on the root
            // view would make this cast fail.
            holder = (Holder)convertView.getTag();
        }

        bindView(position, holder.binding);

        return convertView;
    }

    protected abstract T createView(LayoutInflater inflater, ViewGroup parentView);
    protected abstract void bindView(int position, T holder);

    class Holder {
        private final T binding;
        public Holder(T binding) {
            this.binding = binding;
        }
    }
}
