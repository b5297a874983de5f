/*
 * Marker type for views that show a title and accept it as a text id or a CharSequence.
 */
package com.epson.gps.common.app.widget;

public interface TitleView extends TextSettable {
}
