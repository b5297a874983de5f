/*
 * Binds a list of LanguageSettingData to rows that hold a label and a checkbox, reusing recycled
 * rows through a ViewHolder kept in the row tag. Each bind copies the item's checked state to the
 * checkbox. It also installs a listener that writes later checkbox changes back to that item's
 * isChecked, so the data list follows what the user ticks.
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

public class LanguageSettingAdapter extends ArrayAdapter<LanguageSettingData> {
    LayoutInflater mInflater;

    public LanguageSettingAdapter(Context context, List<LanguageSettingData> objects) {
        // Resource id 0 is passed because getView inflates its own row layout, so the base class
        // never inflates anything.
        super(context, 0, objects);
        mInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_language_setting, parent, false);
            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.layout_list_environment_setting_textview);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.layout_list_environment_setting_checkbox);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        final LanguageSettingData item = getItem(position);
        holder.textView.setText(item.text);
        // The listener is replaced before setChecked so that restoring a recycled box writes to
        // this item, not to the item the row showed earlier.
        holder.checkBox.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        item.isChecked = isChecked;
                    }
                }
        );
        holder.checkBox.setChecked(item.isChecked);

        return convertView;
    }

    class ViewHolder {
        TextView textView;
        CheckBox checkBox;
    }
}
