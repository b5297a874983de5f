/*
 * Shows the activity's interval profiles as one text row each, recycling row views through an
 * IntervalItemHolder kept in the view tag. A null entry shows the interval_settings placeholder in
 * grey 400, and a named profile shows its name in grey 500.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.epson.gps.common.supportlib.app.resources.ColorResources;
import com.epson.gps.common.supportlib.app.widget.CustomTextView;
import com.epson.gps.data.interval.ConfigProfile;
import com.epson.gps.sportsmonitor.R;

final class IntervalListAdapter extends BaseAdapter {

    final ActivityIntervalList list;

    IntervalListAdapter(final ActivityIntervalList _list) {
        list = _list;
    }

    @Override
    public final int getCount() {
        // The row count comes from list.mode, not intervals.size(), so intervals must hold at
        // least that many entries for getItem and getView to index it.
        return list.mode;
    }

    @Override
    public final Object getItem(final int position) {
        return list.intervals.get(position);
    }

    @Override
    public final long getItemId(final int position) {
        return position;
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        IntervalItemHolder holder = null;
        View view = convertView;
        // A holder is made once per newly inflated row; a recycled view brings its holder back
        // through its tag.
        if (view == null) {
            holder = new IntervalItemHolder();
            view = list.getLayoutInflater().inflate(R.layout.interval_item, null);
            holder.label = (CustomTextView) view.findViewById(R.id.txtName);
            view.setTag(holder);
        } else {
            holder = (IntervalItemHolder) view.getTag();
        }

        final ConfigProfile profile = list.intervals.get(position);
        if (profile == null) {
            holder.label.setTextId(R.string.interval_settings);
            holder.label.setTextColor(ColorResources.getColor(R.color.md_grey_400));
        } else {
            holder.label.setTextCharSequence(profile.name);
            holder.label.setTextColor(ColorResources.getColor(R.color.md_grey_500));
        }

        return view;
    }

}
