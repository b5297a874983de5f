/*
 * Holds two parallel integer lists; addPair appends to both, so index i of keys matches index i of
 * values.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850;

import com.epson.gps.common.support.IntegerHeadList;

final class IntPairList {
    public IntegerHeadList keys = new IntegerHeadList();
    public IntegerHeadList values = new IntegerHeadList();

    public final void addPair(int key, int value) {
        keys.add(key);
        values.add(value);
    }
}
