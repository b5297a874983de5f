/*
 * Debug settings activity whose option list is built once in a static initializer. The lifecycle
 * overrides only defer to the base class, and the menu handler always returns false.
 */
package com.epson.gps.sportsmonitor.ui.debug;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import com.epson.gps.common.download.ErrorCode2;

/**
 * デバッグ用の設定画面
 *
 */
public final class ActivityDebugSetting extends Activity
{

    private static final String[] errorOptions;

    static
    {
        // Builds one entry per ErrorCode2 constant, named and in declaration order, plus a final
        // entry for no forced error. With N codes the array holds N+1 items, and index N is that
        // final entry.
        final ErrorCode2[] definedCodes = ErrorCode2.values();
        final String[] defaultItems = new String[ definedCodes.length + 1 ];
        for( int i = 0; i < definedCodes.length; ++i )
        {
            defaultItems[ i ] = definedCodes[ i ].name();
        }
        defaultItems[ definedCodes.length ] = "強制エラーなし";
        errorOptions = defaultItems;

    }


    @Override
    protected final void onCreate( final Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
    }


    @Override
    protected final void onResume()
    {
        super.onResume();
    }

    @Override
    public final boolean onOptionsItemSelected( final MenuItem item )
    {
        return false;
    }
}
