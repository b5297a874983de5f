package com.epson.gps.sportsmonitor.ui.widget.preference;

import android.widget.ListView;

class CustomPreferenceFragment$3 implements Runnable {
    final ListView listView;
    /**
     * Pixel offset from the list top. Zero puts the preference at the top edge.
     */
    final int position = 0;
    final CustomPreference preference;
    final  CustomPreferenceFragment fragment;


    CustomPreferenceFragment$3(CustomPreferenceFragment fragment, CustomPreference preference, ListView listView) {
        this.fragment = fragment;
        this.preference = preference;
        this.listView = listView;
    }

    @Override
    public void run() {
        CustomPreferenceGroupAdapter adapter = this.fragment.preferenceManager.preferenceScreen.getAdapter();
        // Searched in the flattened rows at run time, so a rebuild between post and run is
        // reflected.
        int index = adapter.items.indexOf(this.preference);
        this.listView.setSelectionFromTop(index, this.position);
    }
}
