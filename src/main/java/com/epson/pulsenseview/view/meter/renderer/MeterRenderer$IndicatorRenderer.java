package com.epson.pulsenseview.view.meter.renderer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.epson.pulsenseview.view.meter.MatrixStack;
import com.epson.pulsenseview.view.meter.MeterImageManager;

/**
 * メーターを構成するインジケータRendererです。
 */
public class MeterRenderer$IndicatorRenderer extends AbstractRenderer {
    private static final float DEGREE_MAX = 360.0f;		// 角度の限界
    private float indValue = 0.0f;						// インジケータの値
    private float indMax = 1.0f;							// インジケータの最大値
    /**
     * Sweep in degrees at 100%; the default is half a circle.
     */
    private float indLimit = MeterRenderer.LIMIT_IND_HALF_SIRCLE;		// インジケータの角度制限
    private boolean isReverse = false;					// 逆転(右側表示)の有効
    private int imageID = -1;							// 表示用Bitmap
    private boolean isUseOffset = false;
    private boolean isAnimetion = false;
    private boolean isAnimetionFinish = false;
    //表示用
    private float nowValue = 0.0f;
    private float gap = 0.0f;
    private float gapFrame = 0.0f;

    public float getIndValue() {
        return indValue;
    }

    public float getIndMax() {
        return indMax;
    }

    public void setIndMax(float indMax) {
        this.indMax = indMax;
    }

    public float getIndLimit() {
        return indLimit;
    }

    public void setIndLimit(float indLimit) {
        this.indLimit = indLimit;
    }

    public void setReverse(boolean isReverse) {
        this.isReverse = isReverse;
    }

    public void setImageID(int imageID) {
        this.imageID = imageID;
    }

    public void setUseOffset(boolean isUseOffset) {
        this.isUseOffset = isUseOffset;
    }

    public float getNowValue() {
        return nowValue;
    }

    public boolean isAnimetion() {
        return isAnimetion;
    }

    public void setAnimetion(boolean isAnimetion) {
        this.isAnimetion = isAnimetion;
    }

    /**
     * Builds a pie slice that starts at 12 o'clock (-90 degrees). It sweeps clockwise for positive
     * angles and counter-clockwise for negative ones, then maps into view space through the
     * current matrix.
     */
    private Path createFanMask(MatrixStack stack, float x, float y, float radius, float sweepAngle) {
        Path circle = new Path();
        circle.arcTo(new RectF( x-radius, y-radius, x+radius, y+radius),-90,sweepAngle);
        circle.lineTo(x,y);
        circle.transform(stack.getCurrantMatrix());
        return circle;
    }

    private void clipPath(Canvas canvas,Path circle){
        canvas.clipPath(circle, Region.Op.INTERSECT);
    }

    /**
     * On API 26 and later this must pair with the save() at the start of draw(). Older levels
     * widen the clip back to the whole canvas with UNION.
     */
    private void resetClip(Canvas canvas){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            canvas.restore();
        }else{
            canvas.clipRect(new RectF(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight()), Region.Op.UNION);
        }
    }

    @Override
    public boolean draw(Canvas canvas, MatrixStack stack) {
        // on API 26+ the clip is undone with save()/restore()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            canvas.save();
        }
        MeterImageManager instance = MeterImageManager.get();

        if(!instance.isLoadComplete()){
            return false;
        }
        if(imageID < 0){
            Log.v("MeterError", "imageID is not set!! id = "+imageID);
            return false;
        }
        Bitmap bmp = instance.getImage(imageID);

        // shift horizontally when the offset is used
        if(isUseOffset){
            float xpos = 0;
            if(!isReverse){
                // This uses the same fraction as MeterRenderer.GLAPH_GAP_DELAY, applied to half
                // the bitmap width. It alters the current matrix, so it must come before the mask
                // and the bitmap draw.
                xpos = 0 + (bmp.getWidth()/2.0f)*0.009803922f;
            }else{
                xpos = 0 - (bmp.getWidth()/2.0f)*0.009803922f;
            }
            stack.getCurrantMatrix().preTranslate(xpos, 0);
        }

        // generate rotation fan shaped mask in current view
        float masked_percent = 1.0f;
        // The fill ratio is clamped to 0..1. Now 50 of max 100 with limit 180 gives a 90 degree
        // slice, or -90 when reversed.
        if (nowValue > 0.0f){
            masked_percent = (nowValue / indMax);
        }
        else{
            masked_percent = 0.0f;
        }
        if (masked_percent > 1.0f){
            masked_percent = 1.0f;
        }
        float angleLimitTmp = 0.0f;
        if(!isReverse){
            angleLimitTmp = indLimit * masked_percent;
        }
        else{
            angleLimitTmp = -(indLimit * masked_percent);
        }
        // A full 360 degree sweep skips the clip and draws the whole bitmap. Reversed sweeps are
        // negative, so they are always clipped.
        if (angleLimitTmp < DEGREE_MAX){
            // clip the current view
            clipPath(canvas,
                    createFanMask(stack,
                            bmp.getWidth() / 2.0f,
                            bmp.getHeight() / 2.0f,
                            bmp.getHeight() / 2.0f, angleLimitTmp));
        }
        canvas.drawBitmap(bmp,stack.getCurrantMatrix(),new Paint());

        // remove the clip
        resetClip(canvas);
        return true;
    }

    /**
     * インジケータの更新処理を行います。
     */
    protected void calculate() {
        if(!isAnimetion){
            return;
        }
        // This uses the same stepping as MeterRenderer.calculate(): one gapFrame per call, snapped
        // to indValue at the end.
        if((gap > 0.0f) && (nowValue < indValue) || (gap < 0.0f) && (nowValue > indValue)){
            nowValue += gapFrame;
            if( ((gap > 0.0f) && (nowValue >= indValue))
                    || ( (gap < 0.0f) && (nowValue <= indValue)) ){
                nowValue = indValue;
                isAnimetion = false;
                isAnimetionFinish = true;
            }
            requestRedraw();
        }else{
            isAnimetion = false;
        }
    }


    public void save( Bundle bundle ) {
        bundle.putFloat("nowValue", nowValue);
        bundle.putFloat("indValue", indValue);
        bundle.putFloat("gap",gap);
        bundle.putFloat("gapFrame", gapFrame);
        bundle.putBoolean("isAnimetion", isAnimetion);
        bundle.putBoolean("isAnimetionFinish", isAnimetionFinish);
    }
    public void restore( Bundle bundle ) {
        isAnimetion = bundle.getBoolean("isAnimetion");
        isAnimetionFinish = bundle.getBoolean("isAnimetionFinish");
        indValue = bundle.getFloat("indValue");
        // nowValue and the step sizes are restored only in mid-animation. A finished animation
        // jumps to indValue.
        if(isAnimetion){
            nowValue = bundle.getFloat("nowValue");
            gap = bundle.getFloat("gap");
            gapFrame = bundle.getFloat("gapFrame");
        }
        if(isAnimetionFinish){
            nowValue = indValue;
        }


    }
    /**
     * インジケータの現在値を設定します。
     * @param value 設定値
     * @param isAnimetion アニメーション有無
     */
    public void setIndValue(float value, boolean isAnimetion) {
        // Non-animated values are not clamped to indMax, though the drawn fill is still capped at
        // 100%. Animated values are capped and split into 60 steps.
        if(!isAnimetion){
            indValue = value;
            nowValue = indValue;
            requestRedraw();
            return;
        }
        indValue = value <= indMax ? value : indMax;
        gap = indValue - nowValue;

        gapFrame = gap/60;
        this.isAnimetion = isAnimetion;
        isAnimetionFinish = false;
    }

    /**
     * Scales the current ratio to newMax without changing indMax, and zeroes the step sizes.
     */
    public void changeIndMax(float newMax){
        float nowParcent;
        nowParcent = nowValue / indMax;
        indValue = newMax * nowParcent;
        nowValue = indValue;
        gap = 0.0f;
        gapFrame= 0.0f;
    }
}
