/*
 * Adapts a list of string resource ids to rows on the preset menu screen. Each row shows the
 * string for its id, and the row's position serves as its item id. Rows are recycled through a
 * PresetMenuViewHolder stored as the view tag.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.epson.gps.common.supportlib.app.widget.CustomTextView;
import com.epson.gps.sportsmonitor.R;

import java.util.List;

final class PresetMenuAdapter2 extends BaseAdapter {

    final ActivityDeviceSettingPresetMenu activity;
    /**
     * The caller's list is stored as given, so later changes to it appear here.
     */
    private final List<Integer> items;
    private final LayoutInflater inflater;

    public PresetMenuAdapter2(ActivityDeviceSettingPresetMenu activity, Context context, List items) {
        super();
        this.activity = activity;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Callers must pass Integer resource ids, because the raw List is not checked here and a
        // different element type fails only in getView.
        this.items = items;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are positions, so an id refers to whatever item is at that index.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        PresetMenuViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new PresetMenuViewHolder();
            // Inflating with a null parent means the layout params of the row's XML root are not
            // applied.
            view = inflater.inflate(R.layout.list_item_preset_menu, null);
            holder.labelView = (CustomTextView) view.findViewById(R.id.txtPresetMenuLabel);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (PresetMenuViewHolder) view.getTag();
        }

        // The same id sets the displayed text and is also passed to setTextId.
        holder.labelView.setText(items.get(position).intValue());
        holder.labelView.setTextId(items.get(position).intValue());
        return view;
    }
}
