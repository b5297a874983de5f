/*
 * Serves pager pages from a SparseList filled through putFragment. getItem hands the pager
 * position to its get, getCount returns its size, and getPageTitle defers to FragmentPagerAdapter.
 */
package com.epson.gps.sportsmonitor.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.epson.gps.common.support.SparseList;

/**
 * <p>
 *     Page adapter which doesn't use a Vector of fragments.
 * </p>
 */
public final class SparseFragmentAdapter extends FragmentPagerAdapter
{
    /**
     * Holds the pages; this class adds entries through putFragment and never removes any.
     */
    private SparseList<Fragment> fragments = new SparseList<>();

    public SparseFragmentAdapter( FragmentManager fm )
    {
        super( fm );
    }

    @Override
    public final CharSequence getPageTitle( int i )
    {
        return super.getPageTitle( i );
    }

    @Override
    public final Fragment getItem( int i )
    {
        return fragments.get( i );
    }

    @Override
    public final int getCount()
    {
        return fragments.size();
    }

    public final void putFragment( int key, Fragment value )
    {
        fragments.put( key, value );
    }
}
