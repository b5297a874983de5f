/*
 * Feeds MeasurementFragment's list. Its row count comes from the owner's itemCount and its row
 * data from the owner's items sparse list, both read live on each call. Each row shows the
 * profile's name in the enabled colour, or a fixed placeholder string in the default title colour.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.interval;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.epson.gps.common.supportlib.app.resources.ColorResources;
import com.epson.gps.common.supportlib.app.widget.CustomTextView;
import com.epson.gps.data.interval.ConfigProfile;
import com.epson.gps.sportsmonitor.R;

final class MeasurementAdapter extends BaseAdapter {
    final MeasurementFragment owner;

    MeasurementAdapter(MeasurementFragment owner) {
        this.owner = owner;
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        return this.owner.itemCount;
    }

    @Override // android.widget.Adapter
    public final Object getItem(int i) {
        return this.owner.items.get(i);
    }

    @Override // android.widget.Adapter
    public final long getItemId(int i) {
        // The row id is just the position.
        return i;
    }

    @Override // android.widget.Adapter
    public final View getView(int i, View view, ViewGroup viewGroup) {
        ItemViewHolder itemViewHolder;
        View view2;
        // A new row is inflated and its title view is looked up once, with the holder stored in
        // the view's tag. A recycled row gets its holder back from that tag, which avoids repeated
        // findViewById calls.
        if (view == null) {
            itemViewHolder = new ItemViewHolder();
            view2 = this.owner.getActivity().getLayoutInflater().inflate(R.layout.list_item_title_row, null);
            itemViewHolder.titleView = (CustomTextView) view2.findViewById(R.id.measurement_title);
            view2.setTag(itemViewHolder);
        } else {
            itemViewHolder = (ItemViewHolder) view.getTag();
            view2 = view;
        }
        ConfigProfile configProfile = this.owner.items.get(i);
        // A null profile, a null name or an empty name all fall to the placeholder branch. Both
        // branches set text and colour, so a recycled row never keeps the previous row's styling.
        if (configProfile != null && configProfile.name != null && configProfile.name.length() != 0) {
            itemViewHolder.titleView.setTextCharSequence(configProfile.name);
            itemViewHolder.titleView.setTextColor(ColorResources.getColor(R.color.text_time_enabled));
        } else {
            itemViewHolder.titleView.setTextId(R.string.STR_COMMON_04_01_01);
            itemViewHolder.titleView.setTextColor(ColorResources.getColor(R.color.text_title_default));
        }
        return view2;
    }
}
