package com.epson.gps.sportsmonitor.ui.widget.preference;

final class CustomPreferenceGroupAdapter$InternalOnCheckableStateListener implements CustomPreference$OnCheckableStateListener {
    final CustomPreferenceGroupAdapter adapter;

    private CustomPreferenceGroupAdapter$InternalOnCheckableStateListener(CustomPreferenceGroupAdapter adapter) {
        this.adapter = adapter;
    }

    CustomPreferenceGroupAdapter$InternalOnCheckableStateListener(CustomPreferenceGroupAdapter adapter, byte marker) {
        this(adapter);
    }

    /**
     * In single-choice mode, checking a preference unchecks the one checked before it.
     * checkedItems keeps each preference at most once, in check order. checkedPreference tracks
     * the latest change, whether it was a check or an uncheck.
     */
    @Override
    public final void onCheckableStateChanged(CustomPreference preference, boolean checked) {
        if (checked) {
            if ((this.adapter.checkedPreference != null) && (this.adapter.checkedPreference != preference) && (this.adapter.singleChoice))
                this.adapter.checkedPreference.setChecked2(false);
        }
        this.adapter.checkedPreference = preference;
        if ((checked) && (!this.adapter.checkedItems.contains(preference)))
            this.adapter.checkedItems.add(preference);
        if (!checked)
            this.adapter.checkedItems.remove(preference);
    }
}
