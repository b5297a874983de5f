/*
 * Spinner adapter for UnitSelectData items that draws each item's text into spinner_item_2, using
 * the same view for both the closed spinner and its drop-down list.
 */
package com.epson.pulsenseview.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.epson.pulsenseview.R;

import java.util.List;

public class UnitSelectAdapter extends ArrayAdapter<UnitSelectData> {

	LayoutInflater mInflater;

	public UnitSelectAdapter(Context context, List<UnitSelectData> objects) {
		// Resource id 0 is passed because getView inflates its own layout.
		super(context, 0, objects);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;

		// Recycled rows keep their ViewHolder in the tag, so the TextView is looked up only once
		// per inflated row.
		if (view == null) {
			view = mInflater.inflate(R.layout.spinner_item_2, parent, false);
			holder = new ViewHolder();
			holder.textView = (TextView) view.findViewById(R.id.spinner_item_text);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		UnitSelectData dao = getItem(position);
		holder.textView.setText(dao.text);
		return view;
	}

	@Override
	public View getDropDownView(int position, View view, ViewGroup parent) {
		return getView(position, view, parent);
	}

	class ViewHolder {
		TextView textView;
	}

}
