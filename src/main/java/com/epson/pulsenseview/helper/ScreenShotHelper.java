/*
 * Captures a view's drawing cache as a bitmap scaled to 30 percent and stores it in
 * Global.SnsContainer; the second overload first draws a given bitmap on top of the capture.
 */
package com.epson.pulsenseview.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

import com.epson.pulsenseview.global.Global;

/**
 * スクリーンショットで利用するヘルパクラス
 *
 */
public class ScreenShotHelper {

    public final static void takeScreenShot(Context context, View view) {

        // refresh the drawing cache
        view.setDrawingCacheEnabled(false);
        // Turning the cache off and then on forces it to be rebuilt, so the capture shows the
        // view's current content.
        view.setDrawingCacheEnabled(true);
        Matrix matrix = new Matrix();
        // Example: a 1080x1920 view yields a 324x576 bitmap.
        matrix.postScale(0.3f, 0.3f);
        Global.SnsContainer.setScreenShot(Bitmap.createBitmap(view.getDrawingCache(), 0, 0, view.getWidth(), view.getHeight(), matrix, true));
    }


    public final static void takeScreenShot(Context context, View view, float left, float top, Bitmap bitmap) {

        // refresh the drawing cache
        view.setDrawingCacheEnabled(false);
        view.setDrawingCacheEnabled(true);
        Matrix matrix = new Matrix();

        Bitmap setView = Bitmap.createBitmap(view.getDrawingCache(), 0, 0, view.getWidth(), view.getHeight());
        Canvas canvas  = new Canvas(setView);

        // left and top are in the view's unscaled pixels, because the overlay is drawn before
        // scaling.
        canvas.drawBitmap(bitmap, left, top, null);
        matrix.postScale(0.3f, 0.3f);
        Global.SnsContainer.setScreenShot(Bitmap.createBitmap(setView, 0, 0, view.getWidth(), view.getHeight(), matrix, true));

        setView.recycle();
        // The bitmap passed in is recycled, so the caller must not use it afterwards.
        bitmap.recycle();
    }
}
