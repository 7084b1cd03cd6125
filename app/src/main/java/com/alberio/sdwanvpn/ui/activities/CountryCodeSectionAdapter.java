/*
 * Fills a country picker list from DeviceInfo entries and draws a section key above some rows. The
 * first pinnedCountries.size() positions of the countries list are treated as a pinned group under
 * a common label. Later rows are grouped by their local description, and a row shows the key only
 * where its description differs from the row before. getItemViewType gives one view type to
 * position 0, one to position 1 and one to every other position.
 */
package com.alberio.sdwanvpn.ui.activities;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.adapter.BaseListAdapter;
import com.alberio.sdwanvpn.binding.CountryListItemBinding;
import com.alberio.sdwanvpn.model.DeviceInfo;

import java.util.List;

public class CountryCodeSectionAdapter extends BaseListAdapter<CountryListItemBinding> {

    /**
     * Returned from getViewTypeCount, so it must stay above the largest value getItemViewType can
     * give, which is 2.
     */
    final int headerViewType = 3;
    private final List<DeviceInfo> countries;
    private final List<DeviceInfo> pinnedCountries;
    private final Context context;
    private final boolean useChinese;

    CountryCodeSectionAdapter(Context context, List<DeviceInfo> countries,
                              List<DeviceInfo> pinnedCountries, boolean useChinese) {
        super(context);
        this.countries = countries;
        this.pinnedCountries = pinnedCountries;
        this.context = context;
        this.useChinese = useChinese;
    }

    @Override
    protected CountryListItemBinding createView(LayoutInflater layoutInflater, ViewGroup parent) {
        return CountryListItemBinding.inflate(layoutInflater, parent, false);
    }

    @Override
    protected void bindView(int position, CountryListItemBinding binding) {
        DeviceInfo country = countries.get(position);
        // Rows are recycled, so the key is made visible first and each case below hides it again
        // where needed.
        binding.countryKeyTv.setVisibility(View.VISIBLE);
        binding.countryNameTv.setText(country.getLocalName(useChinese));
        binding.countryKeyTv.setText(country.getLocalDesc(useChinese));
        binding.countrycodeTv.setText("+" + country.getShortName());
        // Example with three pinned entries: position 0 shows the common label, positions 1 and 2
        // hide the key, position 3 keeps its own description as the first section key, and from
        // position 4 on the key shows only when the description differs from the previous row.
        if (position == 0) {
            binding.countryKeyTv.setText(context.getString(R.string.common_country));
        } else if (position > 0 && position < pinnedCountries.size()) {
            binding.countryKeyTv.setVisibility(View.GONE);
        }
        if (position >= pinnedCountries.size() + 1) {
            // Descriptions are compared in the same language as the row text, so the grouping
            // follows the language shown.
            String beforeKey = countries.get(position - 1).getLocalDesc(useChinese);
            String currentKey = country.getLocalDesc(useChinese);
            if (beforeKey.equals(currentKey)) {
                binding.countryKeyTv.setVisibility(View.GONE);
            } else {
                binding.countryKeyTv.setVisibility(View.VISIBLE);
            }
        }
        binding.countrycodeTv.setGravity(Gravity.RIGHT | Gravity.CENTER);
    }

    @Override
    public int getCount() {
        return (countries == null) ? 0 : countries.size();
    }

    @Override
    public Object getItem(int position) {
        return countries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return Math.min(position, 2);
    }

    @Override
    public int getViewTypeCount() {
        return headerViewType;
    }
}
