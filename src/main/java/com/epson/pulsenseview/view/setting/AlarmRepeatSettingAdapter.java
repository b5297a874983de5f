/*
 * Binds the weekday rows: each row shows an AlarmRepeatSettingData's text and a checkbox that
 * writes its state back into that item's isChecked. The fragment therefore reads choices from the
 * items rather than from the views. Row views are recycled through a ViewHolder stored as the view
 * tag.
 */
package com.epson.pulsenseview.view.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.epson.pulsenseview.R;

import java.util.List;

public class AlarmRepeatSettingAdapter extends ArrayAdapter<AlarmRepeatSettingData> {
    LayoutInflater mInflater;

    public AlarmRepeatSettingAdapter(Context context, List<AlarmRepeatSettingData> dataList) {
        super(context, 0, dataList);
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    class ViewHolder {
        TextView textView;
        CheckBox checkBox;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reused rows skip inflation and view lookups by taking the holder from the tag.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_alarm_repeat_row, parent, false);
            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.textView);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final AlarmRepeatSettingData item = getItem(position);
        holder.textView.setText(item.text);

        // The listener is replaced before setChecked. If the old listener were still attached,
        // setting a recycled row's box would write into the item that row showed before. The new
        // listener just writes the item's own value back.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                item.isChecked = isChecked;
            }
        });

        holder.checkBox.setChecked(item.isChecked);

        return convertView;
    }
}
