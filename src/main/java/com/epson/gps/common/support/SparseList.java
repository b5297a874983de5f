/*
 * SparseArray that counts and collects its non-null values by walking indexes 0 to size()-1 with
 * valueAt, so nonNullValues keeps ascending key order. hasValues is false both when the array is
 * empty and when every stored value is null.
 */
package com.epson.gps.common.support;

import android.util.SparseArray;

import java.util.ArrayList;

@SuppressWarnings(value = { "serial" })
public final class SparseList<E> extends SparseArray<E> {

    public final int countNonNull(){

        int n = 0;
        for( int i = 0; i < size(); i++ ){

            final E item = valueAt(i);
            if( item != null ){
                n++;
            }
        }
        return n;
    }

    public final boolean hasValues(){
        return countNonNull() > 0;
    }

    public final ArrayList<E> nonNullValues() {

        final ArrayList<E> result = new ArrayList<E>();

        for( int i = 0; i < size(); i++ ){

            final E item = valueAt(i);
            if( item != null ){
                result.add(item);
            }
        }
        return result;
    }

}
