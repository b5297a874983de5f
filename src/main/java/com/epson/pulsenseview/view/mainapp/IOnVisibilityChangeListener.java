/*
 * Declares a single callback that receives a visibility value as an int.
 */
package com.epson.pulsenseview.view.mainapp;

public interface IOnVisibilityChangeListener {
    void onVisibilityChange(int visibility);
}
