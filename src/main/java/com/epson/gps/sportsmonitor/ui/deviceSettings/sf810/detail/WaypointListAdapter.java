/*
 * Supplies waypoint list rows from the list activity's waypoints; the row count is taken from its
 * settingsMode field. A null entry becomes a placeholder row. Otherwise the row shows the
 * formatted waypoint name and an address line. When pendingTasks has no WaypointItem for that
 * position yet, getView starts an address lookup from the waypoint's coordinates. Once an item
 * exists, its text is shown on the next redraw.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.epson.gps.common.supportlib.app.resources.ColorResources;
import com.epson.gps.common.supportlib.app.widget.CustomTextView;
import com.epson.gps.core.data.track.Waypoint;
import com.epson.gps.sportsmonitor.R;
import com.google.android.gms.maps.model.LatLng;

final class WaypointListAdapter extends BaseAdapter {
    final ActivityWaypointList list;

    private final LayoutInflater inflater;

    public WaypointListAdapter(ActivityWaypointList list, Activity activity) {
        this.list = list;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The count comes from settingsMode, not from the size of waypoints, and every position
        // below it is read from waypoints.
        return list.settingsMode;
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    private Waypoint getEntry(int index) {
        return list.waypoints.get(index);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as item ids; no stable ids are kept.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view;
        // Rows are recycled. Both branches below therefore reset text, color and visibility, so
        // values from a previous waypoint never remain.
        if (convertView == null) {
            view = inflater.inflate(R.layout.view_waypoint_list_item, null);
        } else {
            view = convertView;
        }

        CustomTextView title = (CustomTextView) view.findViewById(R.id.text_title);
        TextView sub = (TextView) view.findViewById(R.id.text_sub);

        Waypoint waypoint = getEntry(position);
        // A null entry is an empty slot: placeholder text in the normal color, with the address
        // line hidden.
        if (waypoint == null) {
            title.setTextId(R.string.MSG_807_0003);
            sub.setText("");
            title.setTextColor(ColorResources.getColor(R.color.cTextNormal));
            sub.setVisibility(View.GONE);
        } else {
            title.setTextCharSequence(ActivityWaypointList.formatWaypointName(waypoint));
            WaypointItem item = list.pendingTasks.get(position);
            // With no item for this row yet, the address line is blanked and a lookup is started.
            if (item == null) {
                sub.setText("");
                ActivityWaypointList.startAddressLookup(list, position, new LatLng(waypoint.getLatitude(), waypoint.getLongitude()));
            } else {
                sub.setText(item.text);
            }
            title.setTextColor(ColorResources.getColor(R.color.cTextReverse));
            sub.setVisibility(View.VISIBLE);
        }

        return view;
    }

}
