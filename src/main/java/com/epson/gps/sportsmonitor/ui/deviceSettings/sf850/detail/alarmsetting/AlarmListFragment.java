/*
 * Lists the alarm slots held in the global device state, with an empty-state label when there are
 * none. onReady binds the views, builds the time format strings, creates the adapter and click
 * listener, and loads slots and count. After that, onResume refreshes the empty state and
 * onConfigurationChanged rebuilds the formats that AlarmListAdapter reads when it draws rows.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.alarmsetting;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.epson.gps.common.supportlib.app.widget.CustomTextView;
import com.epson.gps.common.text.ResourceText;
import com.epson.gps.schedule.ScheduleSlot;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.DetailFragmentBase;

import java.util.List;
import java.util.Locale;

public final class AlarmListFragment extends DetailFragmentBase {
            
    /**
     * amPmFormat, count, hour24Format, listView and slots are package-visible because
     * AlarmListAdapter and AlarmItemClickListener read them directly.
     */
    String amPmFormat;
  
    /**
     * This is the number of rows the adapter reports and the bound that AlarmItemClickListener
     * checks; onReady sets it to 5.
     */
    int count;
              
    String hour24Format;
              
    @Override
    public final CharSequence getTitle() {           
        return new ResourceText(R.string.ui_alarm_setting);
    }           
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
      
        View view = inflater.inflate(R.layout.detail_alarm_list, container, false);
         
        return view;
    }
     
    private AlarmListAdapter adapter;
                           
    private CustomTextView emptyText;
    
    ListView listView;
                                   
    List<ScheduleSlot> slots;
      
    /**
     * Relies on slots, emptyText and adapter having been set by onReady.
     */
    private void updateEmptyState() {
        if (this.slots.size() > 0) 
            this.emptyText.setVisibility(View.GONE);
        else {
            this.emptyText.setVisibility(View.VISIBLE);
        }  
        // Notifies the adapter so the rows redraw against the current slots and formats.
        this.adapter.notifyDataSetChanged();
    }

    private void updateFormats() {
        this.hour24Format = ("%1$02d" + getString(R.string.colon) + "%2$02d");
        
        Locale currentLocale = getResources().getConfiguration().locale;
      
        // Japanese and Chinese put the AM/PM marker before the time
        if ((!Locale.JAPAN.getLanguage().equals(currentLocale.getLanguage())) && (!Locale.CHINA.getLanguage().equals(currentLocale.getLanguage())) && (!Locale.TAIWAN.getLanguage().equals(currentLocale.getLanguage()))) {
            // Outside Japanese and Chinese the arguments are hour, minute, marker, so 9:05 gives
            // "09", the colon resource, "05", a space, then the marker. The else branch takes
            // marker, hour, minute, which matches the argument order used in AlarmListAdapter.
            this.amPmFormat = ("%1$02d" + getString(R.string.colon) + "%2$02d %3$s");
        }
        else
            this.amPmFormat = ("%1$s %2$02d" + getString(R.string.colon) + "%3$02d");
    }
    
    @Override
    public final void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // The locale can change with the configuration, so the format strings are rebuilt; rows
        // pick them up on their next redraw.
        updateFormats();
    }

    @Override
    public final void onResume() {
        super.onResume();
        updateEmptyState();
    }

    @Override
    public final void onReady(Bundle savedInstanceState)
    {
        View view = getView();
        // With no view there is nothing to bind, and the fields below stay unset.
        if (view == null)
            return;
        updateFormats();

        this.listView = ((ListView)view.findViewById(R.id.alarm_list));
        this.emptyText = ((CustomTextView)view.findViewById(R.id.empty_summary));

        this.adapter = new AlarmListAdapter(AlarmListFragment.this);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new AlarmItemClickListener(this, getBlockUIStatus()));
        this.emptyText.setTextId(R.string.ui_message_no_alarm);
        this.slots = AppGlobals.gpsState.goals.getSlots();
        this.count = 5;
        updateEmptyState();
    }
}
