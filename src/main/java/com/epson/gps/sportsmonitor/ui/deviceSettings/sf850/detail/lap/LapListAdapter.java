/*
 * Supplies the rows of LapSettingFragment's sibling list, LapListFragment, reading the row count
 * and the Record items straight from that fragment's itemCount and lapItems fields, so the adapter
 * keeps no data of its own. Each row shows the lap's name. When there is no record or its name is
 * empty, the row shows a placeholder string in the no-data colour instead.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.lap;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.epson.gps.common.supportlib.app.resources.ColorResources;
import com.epson.gps.common.supportlib.app.widget.CustomTextView;
import com.epson.gps.setting.Record;
import com.epson.gps.sportsmonitor.R;

final class LapListAdapter extends BaseAdapter {
    final LapListFragment owner;

    LapListAdapter(final LapListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final Object getItem(final int position) {
        return getLapItem(position);
    }

    @Override
    public final long getItemId(final int position) {
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent) {
        LapItemViewHolder holder;
        // A new row is inflated and its name view is stored as the tag, so a recycled row reuses
        // the tag instead of looking the view up again.
        if (convertView == null) {
            holder = new LapItemViewHolder();
            LayoutInflater inflater = owner.getActivity().getLayoutInflater();
            convertView = inflater.inflate(R.layout.grid_row_gps_memory_data_2, null);
            holder.nameView = (CustomTextView) convertView.findViewById(R.id.lap_name);
            convertView.setTag(holder);
        } else {
            holder = (LapItemViewHolder) convertView.getTag();
        }
        Record lapItem = getLapItem(position);
        // A null record, a null name and an empty name all fall back to the not-set text, so
        // positions with no record still render a row.
        if (lapItem == null || lapItem.name == null || lapItem.name.length() == 0) {
            holder.nameView.setTextId(R.string.DTID_LAP_NOT_SET);
            holder.nameView.setTextColor(ColorResources.getColor(R.color.list_value_no_data));
        } else {
            holder.nameView.setTextCharSequence(lapItem.name);
            holder.nameView.setTextColor(ColorResources.getColor(R.color.list_value_normal));
        }
        return convertView;
    }

    @Override
    public final int getCount() {
        // The count comes from the owner's itemCount rather than from lapItems, so rows can exist
        // for positions that hold no record.
        return owner.itemCount;
    }

    private Record getLapItem(final int position) {
        return owner.lapItems.get(position);
    }
}
