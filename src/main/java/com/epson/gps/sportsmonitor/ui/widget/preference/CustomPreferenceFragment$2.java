package com.epson.gps.sportsmonitor.ui.widget.preference;

import android.view.KeyEvent;
import android.view.View;

class CustomPreferenceFragment$2 implements View.OnKeyListener {
    final CustomPreferenceFragment fragment;

    CustomPreferenceFragment$2(CustomPreferenceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        Object selectedItem = this.fragment.listView.getSelectedItem();
        if (!(selectedItem instanceof CustomPreference)) {
            return false;
        }
        this.fragment.listView.getSelectedView();
        return false;
    }
}
