/*
 * Supplies the discovered devices to the pairing list, showing each device's local name in a
 * list_item_device row. The package-visible items list is the only backing store, and getCount,
 * itemAt and getView all index into it.
 */
package com.epson.gps.sportsmonitor.ui.pairing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.epson.gps.common.app.AppContext;
import com.epson.gps.sportsmonitor.R;

import java.util.ArrayList;

/**
 * 発見した計測器のリスト
 */
final class DeviceListAdapter extends BaseAdapter {

    DeviceListAdapter(PairingFragment _fragment) {
        fragment = _fragment;
    }

    final ArrayList<DiscoveredDevice> items = new ArrayList<DiscoveredDevice>();

    final PairingFragment fragment;
    /**
     * Taken from the application context, so rows are inflated without referring to any activity.
     */
    private final LayoutInflater inflater = (LayoutInflater)
            AppContext.getApplication().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return itemAt(position);
    }

    public final DiscoveredDevice itemAt(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The row position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            // Inflated without a parent, so the row root's layout parameters are not resolved
            // against the list; recycled views skip this step.
            convertView = inflater.inflate(R.layout.list_item_device, null);
        }

        DiscoveredDevice device = items.get(position);
        String localName = device.getLocalName();
        TextView deviceNameLabel = (TextView) convertView.findViewById(R.id.deviceNameLabel);
        deviceNameLabel.setText(localName);

        return convertView;
    }
}
