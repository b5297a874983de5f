/*
 * A no-argument callback fired by ObservableScrollView after each scroll change.
 */
package com.epson.gps.sportsmonitor.ui.widget;

public interface OnScrollChangedListener {

    public void onScrollChanged();

}
