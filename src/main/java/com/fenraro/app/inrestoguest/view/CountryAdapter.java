/*
 * Backs a ListView of country names from a replaceable list of CountryCodes, showing each entry's
 * country name and handing out its code by position.
 */
package com.fenraro.app.inrestoguest.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenraro.app.inrestoguest.R;
import com.fenraro.app.inrestoguest.data.CountryCodes;

import java.util.ArrayList;
import java.util.List;

public class CountryAdapter extends BaseAdapter {
    private static class ViewHolder {
        TextView titlename;
    }

    /**
     * Holds the code last returned by getSelectedCode; it is null until the first call.
     */
    String selectedItem = null;
    private Activity mActivity;

    /**
     * Replaced by reference in setData. Positions in getView and getSelectedCode index this list,
     * so a click position maps to the list currently shown.
     */
    private List<CountryCodes> mCountryCode = new ArrayList<>();


    public CountryAdapter(Activity mActivity) {
        this.mActivity = mActivity;
    }

    @Override
    public int getCount() {
        return mCountryCode.size();
    }

    /**
     * Returns null and 0 for every position; callers use getSelectedCode to read the code
     * instead.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public String getSelectedCode(int position) {
        selectedItem = mCountryCode.get(position).getCode();
        return selectedItem;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;

        // A recycled row already carries its ViewHolder as a tag, so inflating and findViewById
        // happen only once per row view.
        if (convertView == null) {
            holder = new ViewHolder();
            view = mActivity.getLayoutInflater().inflate(R.layout.country_name_item, null);
            holder.titlename = (TextView) view.findViewById(R.id.textTitle);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        String territories = mCountryCode.get(position).getCountry();

        holder.titlename.setText(territories);

        return view;
    }

    /**
     * Only swaps the list. The caller must call notifyDataSetChanged for the ListView to redraw.
     */
    public void setData(List<CountryCodes> data) {
        mCountryCode = data;
    }

}
