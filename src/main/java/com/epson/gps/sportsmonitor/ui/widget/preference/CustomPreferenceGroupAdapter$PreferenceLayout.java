package com.epson.gps.sportsmonitor.ui.widget.preference;

/**
 * Identifies a row view type by class name and two layout resources. Ordering is by class name,
 * then widgetLayoutRes, then secondaryLayoutRes, which keeps the adapter's layout list searchable
 * with binarySearch.
 */
final class CustomPreferenceGroupAdapter$PreferenceLayout implements Comparable {
    String className;
    int secondaryLayoutRes;
    int widgetLayoutRes;

    private CustomPreferenceGroupAdapter$PreferenceLayout() {
    }

    CustomPreferenceGroupAdapter$PreferenceLayout(byte marker) {
        this();
    }

    @Override
    public final int compareTo(Object o) {
        CustomPreferenceGroupAdapter$PreferenceLayout other = (CustomPreferenceGroupAdapter$PreferenceLayout) o;
        int result = this.className.compareTo(other.className);
        if (result == 0) {
            if (this.widgetLayoutRes != other.widgetLayoutRes) {
                result = this.widgetLayoutRes - other.widgetLayoutRes;
            } else if (this.secondaryLayoutRes != other.secondaryLayoutRes) {
                result = this.secondaryLayoutRes - other.secondaryLayoutRes;
            }
        }
        return result;
    }
}
