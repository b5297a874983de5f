/*
 * Advances an XmlPullParser past the rest of the current element: called on a START_TAG, it stops
 * on the matching END_TAG, or at END_DOCUMENT if input ends first.
 */
package com.epson.gps.sportsmonitor.ui.widget.preference.xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class XmlSkipper {

    public static void skipSubtree(XmlPullParser parser)
            throws IOException, XmlPullParserException{

        final int outerDepth = parser.getDepth();
        int type;
        while ((type=parser.next()) != XmlPullParser.END_DOCUMENT
                && (type != XmlPullParser.END_TAG || parser.getDepth() > outerDepth)) {
            // Just skip items
        }
    }
}
