package com.epson.gps.sportsmonitor.ui.widget.preference;

class CustomPreferenceFragment$1 implements Runnable {
    final CustomPreferenceFragment fragment;

    CustomPreferenceFragment$1(CustomPreferenceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Posted from ensureListView, so focus is offered once setup finishes.
        this.fragment.listView.focusableViewAvailable(this.fragment.listView);
    }
}
