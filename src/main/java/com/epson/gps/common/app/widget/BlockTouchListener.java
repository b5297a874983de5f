package com.epson.gps.common.app.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * Shared touch listener that consumes every touch, so a view that is not an item (a list header
 * or footer) takes no press or click.
 */
public final class BlockTouchListener implements View.OnTouchListener {

    private static final BlockTouchListener INSTANCE = new BlockTouchListener();

    private BlockTouchListener() {
    }

    public static BlockTouchListener getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
