/*
 * Feeds the alarm ListView from the owning AlarmListFragment's slots list and count, formatting
 * each slot's time with the fragment's hour24Format or amPmFormat strings. Rows are recycled
 * through an AlarmViewHolder stored as the view tag. A null slot is drawn as a greyed placeholder
 * with the status line hidden; otherwise the time and a status label chosen by the slot's kind are
 * shown. The 12- or 24-hour choice is read from the global device state each time a row is drawn,
 * so a change there shows on the next redraw.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.alarmsetting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.epson.gps.common.supportlib.app.resources.ColorResources;
import com.epson.gps.common.supportlib.app.widget.CustomTextView;
import com.epson.gps.common.text.ResourceText;
import com.epson.gps.clock.format.ClockFormat;
import com.epson.gps.schedule.ScheduleSlot;
import com.epson.gps.schedule.SlotKind;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;

import java.util.Locale;

final class AlarmListAdapter extends BaseAdapter {
    private final AlarmListFragment fragment;

    AlarmListAdapter(AlarmListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object getItem(int position) {
        return slotAt(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final int getCount()
    {
        // The row count comes from the fragment's count field rather than from the size of slots.
        return this.fragment.count;
    }

    private ScheduleSlot slotAt(int position) {
        return this.fragment.slots.get(position);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) { AlarmViewHolder holder;
        String timeString = null;
        View itemView = convertView;
        // A new row inflates the layout once and caches its two text views in the holder, while a
        // recycled row reuses the holder from its tag. Because rows are reused, every branch below
        // must reset any color or visibility it changes.
        if (itemView == null) {
            holder = new AlarmViewHolder();
            LayoutInflater inflater = this.fragment.getActivity().getLayoutInflater();
            itemView = inflater.inflate(R.layout.setting_alarm_item, null);
            holder.timeText = ((CustomTextView)itemView
                    .findViewById(R.id.alarm_item_time));
            holder.statusText = ((CustomTextView)itemView
                    .findViewById(R.id.alarm_item_status));
            itemView.setTag(holder);
        }
        else {
            holder = (AlarmViewHolder)itemView.getTag();
        }
   
        ScheduleSlot slot = slotAt(position);
        if (slot == null) {
            holder.timeText.setTextId(R.string.ui_message_none_placeholder);
            holder.timeText.setTextColor(ColorResources.getColor(R.color.disabledText));
            holder.statusText.setVisibility(View.GONE);
        }
        else {
            CustomTextView timeView = holder.timeText;
            int hour = slot.hour;
            int minute = slot.minute;
            if (AppGlobals.gpsState.alarms.hourFormat.equals(ClockFormat.HOUR24)) {
                // For example, 7:05 in 24-hour mode gives "07" and "05" joined by the colon
                // resource.
                timeString = String.format(this.fragment.hour24Format, Integer.valueOf(hour), Integer.valueOf(minute));
            } else {
                Locale currentLocale = this.fragment.getResources().getConfiguration().locale;
                // Convert to the 12-hour clock: 0 = AM, 1 = PM
                int amPm = -1;
                // Traced: 13 becomes 1 with amPm 1, 12 stays 12 with amPm 1, 0 becomes 12 with
                // amPm 0, and 1 through 11 keep their value with amPm 0.
                if (hour > 12) {
                    hour -= 12;
                    amPm = 1;
                } else if (hour == 12) {
                    amPm = 1;
                } else if (hour < 12 && hour != 0) {
                    amPm = 0;
                } else if (hour == 0) {
                    hour = 12;
                    amPm = 0;
                }
                if (amPm == 0) {
                    // The argument order must match amPmFormat as built by AlarmListFragment: for
                    // Japanese or Chinese the marker comes first, elsewhere hour and minute come
                    // first. Locale.CHINA and Locale.TAIWAN share the language code zh, so every
                    // Chinese locale takes the marker-first order. The same three tests appear in
                    // updateFormats, so the two must change together.
                    timeString = !Locale.JAPAN.getLanguage().equals(currentLocale.getLanguage())
                            && !Locale.CHINA.getLanguage().equals(currentLocale.getLanguage())
                            && !Locale.TAIWAN.getLanguage().equals(currentLocale.getLanguage())
                            ? String.format(this.fragment.amPmFormat, Integer.valueOf(hour), Integer.valueOf(minute),
                            new ResourceText(R.string.STR_COMMON_04_11_01).toString())
                            : String.format(this.fragment.amPmFormat, new ResourceText(R.string.STR_COMMON_04_11_01).toString(),
                            Integer.valueOf(hour), Integer.valueOf(minute));
                } else if (amPm == 1) {
                    timeString = !Locale.JAPAN.getLanguage().equals(currentLocale.getLanguage())
                            && !Locale.CHINA.getLanguage().equals(currentLocale.getLanguage())
                            && !Locale.TAIWAN.getLanguage().equals(currentLocale.getLanguage())
                            ? String.format(this.fragment.amPmFormat, Integer.valueOf(hour), Integer.valueOf(minute),
                            new ResourceText(R.string.STR_COMMON_04_11_02).toString())
                            : String.format(this.fragment.amPmFormat, new ResourceText(R.string.STR_COMMON_04_11_02).toString(),
                            Integer.valueOf(hour), Integer.valueOf(minute));
                }
            }
            timeView.setTextCharSequence(timeString);
            holder.timeText.setTextColor(ColorResources.getColor(R.color.text_time_enabled));
            // Only SlotKind.ACTIVE gets the second status string; any other kind gets the first.
            if (slot.kind == SlotKind.ACTIVE) {
                holder.statusText.setTextId(R.string.STR_COMMON_04_02_02);
            } else {
                holder.statusText.setTextId(R.string.STR_COMMON_04_02_01);
            }
            holder.statusText.setTextColor(ColorResources.getColor(R.color.text_time_enabled));
            holder.statusText.setVisibility(View.VISIBLE);
        }
      
        return itemView;
    }
    
}
