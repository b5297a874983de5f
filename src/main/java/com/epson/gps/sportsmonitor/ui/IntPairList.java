/*
 * Two parallel lists built in step: addPair appends to keys and values together, so the same index
 * in each describes one request entry.
 */
package com.epson.gps.sportsmonitor.ui;

import com.epson.gps.common.support.IntegerHeadList;

final class IntPairList
{
    public IntegerHeadList keys   = new IntegerHeadList();
    public IntegerHeadList values = new IntegerHeadList();

    IntPairList()
    {
        super();
    }

    public final void addPair( int newKey, int newValue )
    {
        keys.add( newKey );
        values.add( newValue );
    }
}
