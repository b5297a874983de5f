/*
 * Lets an object receive the children WidgetInflater builds beneath it.
 */
package com.epson.gps.sportsmonitor.ui.widget.preference.xml;

public interface ChildAttacher<T> {

    public void addChild(T child);
}
