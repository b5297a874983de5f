/*
 * Boxing in removeValue selects remove(Object), deleting the first equal element rather than an
 * index.
 */
package com.epson.gps.common.support;

@SuppressWarnings(value = {"serial"})
public final class IntegerHeadList extends HeadList<Integer> {

    public final boolean removeValue(final int value) {
        return remove(Integer.valueOf(value));
    }


}
