package com.epson.pulsenseview.view.meter.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.epson.pulsenseview.view.meter.MatrixStack;
import com.epson.pulsenseview.view.meter.MeterImageManager;

/**
 * アイコン表示RendererのChild用クラスです。
 */
class MeterRenderer$IconRenderer extends AbstractRenderer {
    private int iconID = -1;
    /**
     * コンストラクタ
     * @param id リソースID
     */
    public MeterRenderer$IconRenderer(int id){
        this.iconID = id;
        MeterImageManager instance = MeterImageManager.get();
        RectF rect = instance.getRect(iconID);
        // The origin is the top centre of the icon, so its position marks the middle of its top
        // edge.
        setOrigin(rect.width()/2, 0);
    }

    @Override
    public boolean draw(Canvas canvas, MatrixStack stack) {
        MeterImageManager instance = MeterImageManager.get();
        // Nothing is drawn until images are loaded.
        if (!instance.isLoadComplete()) {
            return false;
        }
        canvas.drawBitmap(instance.getImage(iconID), stack.getCurrantMatrix() , new Paint());
        return true;
    }
}
