/*
 * Binds alarm records to list rows for the alarm settings screen. Each row shows an enabled or
 * disabled label, chosen from the record's enable flag, and the alarm time, formatted by the
 * user's time style. The row's delete button passes its click to the hosting ListView as an item
 * click whose id is the button's resource id. AlarmSettingFragment uses that id to tell a delete
 * from a row tap.
 */
package com.epson.pulsenseview.view.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.entity.sqlite.WorkAlarmSettingRecordEntity;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;
import com.epson.pulsenseview.helper.EnvironmentPreferenceHelper;
import com.epson.pulsenseview.utility.LogUtils;

import java.util.List;

public class AlarmSettingAdapter extends ArrayAdapter<WorkAlarmSettingRecordEntity> {
    Context ctx;
    LayoutInflater mInflater;
    AlarmSettingAdapter adapter = this;

    /**
     * Resource id 0 is passed because getView inflates the row layout itself.
     */
    public AlarmSettingAdapter(Context context, List<WorkAlarmSettingRecordEntity> list) {
        super(context, 0, list);
        ctx = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final WorkAlarmSettingRecordEntity item = getItem(position);
        ViewHolder holder;
        // Views are inflated and looked up only when no recycled row exists. The ViewHolder kept
        // as the row's tag saves the findViewById calls on reuse.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.fragment_alarm_setting_row, parent, false);
            holder = new ViewHolder();
            holder.textViewAlarmEnable =
                    (TextView) convertView.findViewById(R.id.textViewAlarmEnable);
            holder.textViewAlarmTime =
                    (TextView) convertView.findViewById(R.id.textViewAlarmTime);
            holder.delete = (Button) convertView.findViewById(R.id.imageViewAlarmButton);
            holder.delete.setTag(position);
            // The listener is attached only on first inflation, and parent must be a ListView for
            // the cast to hold.
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.d("onItemClick: onClick position = " + position);

                    ((ListView) parent).performItemClick(v, position, R.id
                            .imageViewAlarmButton);
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only the exact string "1" counts as enabled; any other value shows the disabled label.
        if (item.getEnableFlag().equals("1")) {
            // 設定ONの表示
            holder.textViewAlarmEnable.setText(ctx.getResources().getString(R.string.fragment_alarm_enabled));
        } else {
            // 設定OFFの表示
            holder.textViewAlarmEnable.setText(ctx.getResources().getString(R.string.fragment_alarm_disabled));
        }

        final String alarmTimeString;
        if (EnvironmentPreferenceHelper.getTimeStyle() == EnvironmentPreferenceHelper
                .TimeStyleType.TIME_STYLE_24) {
            alarmTimeString = item.getAlarmTime();
        } else {
            // When the time style is not 24-hour, seconds are appended before conversion, so a
            // stored "07:00" is passed as "07:00:00".
            alarmTimeString = DateTimeConvertHelper.getTimeStringUTC(item.getAlarmTime() +":00", false);;
        }

        holder.textViewAlarmTime.setText(alarmTimeString);
        // The position tag is set again on every bind, reused rows included. The fragment reads it
        // back from the clicked button to find the item to delete.
        holder.delete.setTag(position);
        return convertView;
    }

    class ViewHolder {
        TextView textViewAlarmEnable, textViewAlarmTime;
        Button delete;
    }
}
