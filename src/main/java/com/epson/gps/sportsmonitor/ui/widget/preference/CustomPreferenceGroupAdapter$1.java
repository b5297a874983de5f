package com.epson.gps.sportsmonitor.ui.widget.preference;

class CustomPreferenceGroupAdapter$1 implements Runnable {
    final CustomPreferenceGroupAdapter adapter;

    CustomPreferenceGroupAdapter$1(CustomPreferenceGroupAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        // Posted by onInternalDependencyChange to rebuild the flattened rows.
        this.adapter.rebuildItems();
    }
}
