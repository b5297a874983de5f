/*
 * Adapts a list of ScreenSettingItem to rows of cell_list_option. The click listener receives each
 * row's id as the item's itemId. Each row's label comes from textResId, and its colour depends on
 * whether AppGlobals.deviceState supports that itemId.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.epson.gps.common.supportlib.app.resources.ColorResources;
import com.epson.gps.common.supportlib.app.widget.CustomTextView;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;

import java.util.ArrayList;

final class ScreenSettingListAdapter extends BaseAdapter {
    final ActivityScreenSetting screen;

    private final LayoutInflater inflater;
    private final ArrayList<ScreenSettingItem> items;

    public ScreenSettingListAdapter(ActivityScreenSetting screen, Activity context, ArrayList<ScreenSettingItem> items) {
        this.screen = screen;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    private ScreenSettingItem getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The setting key becomes the row id, which ScreenSettingItemClickListener switches on.
        return items.get(position).itemId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are; text and colour are set again below, so no state
        // from an earlier position remains visible.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cell_list_option, null);
        }

        ScreenSettingItem item = getItemAt(position);

        CustomTextView nameView = (CustomTextView) convertView.findViewById(R.id.TxtOption);
        nameView.setTextId(item.textResId);

        // Green marks a supported setting and white an unsupported one. The check runs on every
        // bind, so a change in device state shows up the next time the row is drawn.
        if (AppGlobals.deviceState.isSupported(item.itemId)) {
            nameView.setTextColor(ColorResources.getColor(R.color.green));
        } else {
            nameView.setTextColor(ColorResources.getColor(R.color.white));
        }

        return convertView;
    }
}
