/*
 * Fills rows of a search result list from DeviceInfo entries. Each row shows the entry's local
 * name, in the language picked by the useChinese flag, and its short name with a plus sign in
 * front, aligned right. BaseListAdapter calls createView to inflate a row binding and bindView to
 * fill it for a position.
 */
package com.alberio.sdwanvpn.ui.activities;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alberio.sdwanvpn.adapter.BaseListAdapter;
import com.alberio.sdwanvpn.binding.SearchListItemBinding;
import com.alberio.sdwanvpn.model.DeviceInfo;

import java.util.List;

public class CountryCodeAdapter extends BaseListAdapter<SearchListItemBinding> {

    private List<DeviceInfo> countries;
    /**
     * Passed unchanged to getLocalName for every row, so all rows of one adapter show names in the
     * same language.
     */
    private boolean useChinese;

    CountryCodeAdapter(Context context, List<DeviceInfo> countries, boolean useChinese) {
        super(context);
        this.countries = countries;
        this.useChinese = useChinese;
    }

    @Override
    protected SearchListItemBinding createView(LayoutInflater layoutInflater, ViewGroup parent) {
        return SearchListItemBinding.inflate(layoutInflater, parent, false);
    }

    @Override
    protected void bindView(int position, SearchListItemBinding binding) {
        DeviceInfo country = countries.get(position);
        binding.countryNameTv.setText(country.getLocalName(useChinese));
        binding.countryCodeTv.setText("+" + country.getShortName());
        binding.countryCodeTv.setGravity(Gravity.RIGHT | Gravity.CENTER);
    }

    @Override
    public int getCount() {
        // A null list gives an empty view rather than a crash when the view asks for the count.
        return (countries == null) ? 0 : countries.size();
    }

    @Override
    public Object getItem(int position) {
        return countries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they change whenever the list order changes and are not tied
        // to an entry.
        return position;
    }
}
