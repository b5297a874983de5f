/*
 * Supplies the rows of ActivityATLapList's lap list, one row per slot up to lapMode. Each row
 * shows the slot's Record name, or placeholder text when the slot holds no Record. Each row view
 * is inflated once, and its LapItemViewHolder is kept in the view tag for reuse.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.epson.gps.common.supportlib.app.resources.ColorResources;
import com.epson.gps.common.supportlib.app.widget.CustomTextView;
import com.epson.gps.setting.Record;
import com.epson.gps.sportsmonitor.R;

final class LapListAdapter
        extends BaseAdapter {

    final ActivityATLapList lapList;

    LapListAdapter(
            ActivityATLapList lapListIn) {
        super();

        this.lapList = lapListIn;
    }

    @Override
    public final Object getItem(int position) {
        return getRecord(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public final int getCount() {
        // lapMode sets the row count, which includes slots that have no Record yet.
        return lapList.lapMode;
    }

    @Nullable
    private Record getRecord(int index) {
        // A null result marks an unset slot, and getView draws it with the placeholder.
        return lapList.lapData.get(index);
    }

    @Override
    public final View getView(int position,
                      View convertView, ViewGroup parent) {
        LapItemViewHolder holder;
        View view;

        if (convertView == null) {
            holder = new LapItemViewHolder();

            LayoutInflater inflater =
                    lapList.getLayoutInflater();

            view = inflater.inflate(
                    R.layout.list_item_title_row, null);

            holder.text =
                    (CustomTextView) view.findViewById(
                            R.id.measurement_title);

            // The holder stored in the tag lets a recycled view skip findViewById.
            view.setTag(holder);

        } else {
            view = convertView;
            holder = (LapItemViewHolder) view.getTag();
        }

        Record data = getRecord(position);

        if (data == null) {

            // 未設定のラップは未設定用の表示にする
            holder.text.setTextId(R.string.STR_00_02_01);
            holder.text.setTextColor(ColorResources.getColor(
                            R.color.text_title_default));
        } else {
            // Set rows show the record's name in the enabled color. Both branches set a color, so
            // a recycled row never keeps the other state's color.
            holder.text.setTextCharSequence(data.name);
            holder.text.setTextColor(ColorResources.getColor(
                            R.color.text_time_enabled));
        }

        return view;
    }
}
