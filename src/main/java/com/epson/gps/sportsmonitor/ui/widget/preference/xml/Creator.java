package com.epson.gps.sportsmonitor.ui.widget.preference.xml;

/**
 * Optional factory. A non-null result from get replaces reflective creation for every tag.
 */
public interface Creator<T> {
    /** Return the instance of the object created
     *
     * @return The created T
     */
    public T get();
}
