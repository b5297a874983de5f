/*
 * Lists the preset menu's entries, each stored as an Integer string resource id, and binds that id
 * to a row's text view. Rows are recycled through the view tag, which holds a
 * PresetMenuItemViewHolder.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.epson.gps.common.supportlib.app.widget.CustomTextView;
import com.epson.gps.sportsmonitor.R;

import java.util.List;

final class PresetMenuItemAdapter extends BaseAdapter {

    /**
     * Every element must be an Integer resource id; the raw List is assigned unchecked to a
     * List<Integer> field, so an element of another type fails only when getView reads it.
     */
    public PresetMenuItemAdapter(final ActivityDeviceSettingPresetMenu menu, final Context context, final List items) {
        this.menu = menu;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, since the list holds only resource ids;
        // PresetMenuItemClickListener switches on position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PresetMenuItemViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new PresetMenuItemViewHolder();
            view = inflater.inflate(R.layout.device_preset_menu_item, null);
            holder.text = (CustomTextView) view.findViewById(R.id.presetMenuText);
            view.setTag(holder);
        } else {
            holder = (PresetMenuItemViewHolder) convertView.getTag();
            view = convertView;
        }
        // The same id is set as the text and passed to setTextId, so the view keeps the resource
        // id alongside the resolved string.
        holder.text.setText(items.get(position).intValue());
        holder.text.setTextId(items.get(position).intValue());
        return view;
    }

    private final LayoutInflater inflater;
    private final List<Integer> items;
    private final ActivityDeviceSettingPresetMenu menu;
}
