/*
 * Declares a single no-argument callback, onListViewAnimationEnd, for its implementer.
 */
package com.epson.pulsenseview.view.input;

public interface IListViewAnimationEndListener {
    void onListViewAnimationEnd();
}
