package com.epson.gps.sportsmonitor.ui;

import android.view.View;

import com.epson.gps.common.app.widget.Refreshable;

/**
 * API for a UI update widget.
 *
 */
public interface CardWidget extends Refreshable
{
    /**
     * @return mode identifier
     */
    int getMode();

    /**
     * The view to display.
     * @return the view itself
     */
    View getView();

    /**
     * Reloads its contents.
     */
    void reload();

    /**
     * @return true if this view is ready to use
     */
    boolean isReady();
}
