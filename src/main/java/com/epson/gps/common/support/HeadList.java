/*
 * ArrayList with queue-style head access that returns null when empty, so a stored null head looks
 * the same as an empty list.
 */
package com.epson.gps.common.support;

import java.util.ArrayList;

public class HeadList<E> extends ArrayList<E> {

    public final E peekHead() {
        if( isEmpty() ){
            return null;
        }
        return get(0);
    }

    public final E pollHead() {
        if( isEmpty() ){
            return null;
        }
        return remove(0);
    }

}
