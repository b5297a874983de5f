package com.epson.pulsenseview.view.meter.renderer;

import android.graphics.PorterDuff;

/**
 * A renderer that clears the canvas before it draws.
 */
public interface IClearCanvas {
    int getCanvasClearColor();

    PorterDuff.Mode getCanvasClearMode();
}
