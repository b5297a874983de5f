/*
 * Supplies the menu list rows. Each item is a string resource id that a row's CustomTextView shows
 * through setTextId. Rows are recycled through ItemViewHolder stored in the view tag, so each row
 * view looks up its label once.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.epson.gps.common.supportlib.app.widget.CustomTextView;

import java.util.List;
import com.epson.gps.sportsmonitor.R;

final class MenuItemAdapter extends BaseAdapter {

	final ActivityDeviceSettingMenu menu;
	private final LayoutInflater inflater;
	private final List<Integer> items;

	@Override
	public final int getCount() {
		return this.items.size();
	}

	@Override
	public final Object getItem(final int position) {
		return this.items.get(position);
	}

	@Override
	public final long getItemId(final int position) {
		// The position serves as the id, so ids follow list order rather than item identity.
		return position;
	}

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		View v;
		ItemViewHolder holder;
		// The layout is inflated and the holder created only when the ListView offers no recycled
		// view. A recycled view already carries its holder in the tag.
		if (convertView == null) {
			holder = new ItemViewHolder();

			// Inflating with a null parent ignores the layout params of the row layout's root.
			v = this.inflater.inflate(R.layout.list_item_title_row, null);
			holder.label = (CustomTextView) v
				.findViewById(R.id.measurement_title);

			v.setTag(holder);
		} else {
			v = convertView;
			holder = (ItemViewHolder) v.getTag();
		}

		// Each item must be an Integer resource id. The constructor takes a raw List, so an
		// element of another type fails here with ClassCastException.
		final int labelResId = this.items.get(position).intValue();
		holder.label.setTextId(labelResId);

		return v;
	}

	public MenuItemAdapter(final ActivityDeviceSettingMenu menu, final Context context, final List items) {
		super();
		this.menu = menu;
		// Inflater obtained from the given context's system service.
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
	}
}
