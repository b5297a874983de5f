package com.epson.pulsenseview.view.meter.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.epson.pulsenseview.view.meter.MatrixStack;
import com.epson.pulsenseview.view.meter.MeterImageManager;

/**
 * 開始点表示RendererのChild用クラスです。
 */
class MeterRenderer$StartPointRenderer extends AbstractRenderer {
    public MeterRenderer$StartPointRenderer() {
        MeterImageManager instance = MeterImageManager.get();
        // start point image
        RectF rect = instance.getRect(2131165406);

        // The origin is the top centre of the image, matching the centred x position MeterRenderer
        // gives this child.
        setOrigin( rect.width()/2, 0.0f);
    }

    public boolean draw( Canvas canvas, MatrixStack stack ) {
        MeterImageManager instance = MeterImageManager.get();
        // Returns false until images are loaded.
        if (!instance.isLoadComplete()) {
            return false;
        }
        canvas.drawBitmap(instance.getImage(2131165406), stack.getCurrantMatrix(), new Paint());
        return true;
    }
}
