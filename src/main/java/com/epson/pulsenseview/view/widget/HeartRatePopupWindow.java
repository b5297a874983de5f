/*
 * Speech-balloon popup that shows a time and a heart-rate value above a point inside a parent
 * view. On each call, show() inflates a new content view, gives it a BallonBackgroundDrawable and
 * fills in both texts. It then places the window so that its horizontal center and bottom edge sit
 * on the point. When the centered window would cross a screen edge, the overflow is handed to the
 * drawable, which shifts the balloon's triangle by that many pixels.
 */
package com.epson.pulsenseview.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.epson.pulsenseview.R;

public class HeartRatePopupWindow extends PopupWindow {
    // ** MEMBERS *************************************************************************************
    private Context mContext;
    /**
     * A caller-defined label; nothing in this class reads it except getTag.
     */
    private int mTag;

    // ** CONSTRUCTORS
    public HeartRatePopupWindow(Context context) {
        super(context);

        this.mContext = context;
        
        // アニメーションを設定。
        setAnimationStyle(2131624162);

        // サイズを設定。
        setWindowLayoutMode(0, 0);
        // These sizes are fixed here, and show() relies on getWidth and getHeight for centering
        // and for the edge checks.
        setWidth(mContext.getResources().getDimensionPixelSize(2131099948));
        setHeight(mContext.getResources().getDimensionPixelSize(2131099947));

        // Color 0 is fully transparent, so only the shape painted by BallonBackgroundDrawable is
        // visible.
        setBackgroundDrawable( new ColorDrawable(0) );
        setFocusable(true);
        setTouchable(false);
    }
    
    // ** Public METHODS
    /**
     * 指定された位置に吹き出しを表示します。<br/>
     * 
     * @param timeSec           時刻。
     * @param heartRate         心拍数。
     * @param parent            吹き出しを表示する位置の親。
     * @param offsetX           吹き出しを表示する位置の親からのオフセットX。
     * @param offsetY           吹き出しを表示する位置の親からのオフセットY。
     */
    public void show(int timeSec, int heartRate, View parent, int offsetX, int offsetY) {
        // 表示するコンテンツビューの設定。
        BallonBackgroundDrawable drawable = new BallonBackgroundDrawable(mContext);
        // A new drawable and view on every call means the triangle offset starts at 0, so a shift
        // from an earlier call never carries over.
        View contentView = View.inflate(mContext, 2131362067, null);
        contentView.setBackground(drawable);
        setContentView(contentView);

        // 表示する時刻の設定。
        TextView timeView = (TextView) getContentView().findViewById(R.id.time);
        // Shows hours:minutes'seconds"; for example, 3725 s gives 3725/3600 = 1, 125/60 = 2 and
        // 3725%60 = 5, which appears as 01:02'05". Hours above 99 print with more digits.
        timeView.setText( String.format("%02d:%02d'%02d\"", timeSec / 3600, timeSec % 3600 / 60, timeSec % 60) );
        
        // 表示する心拍数を設定。
        TextView heartRateView = (TextView) getContentView().findViewById(R.id.heart_rate);
        // -1 marks a missing reading and shows a dash; any other value is right-aligned in three
        // characters, so 72 becomes " 72".
        if ( heartRate == -1 ) {
            heartRateView.setText("-");
        } else {
            heartRateView.setText( String.format("%3d", heartRate) );
        }

        // コンテンツ部分が収まらない場合には三角部分をずらす。
        Rect parentRect = new Rect();
        parent.getGlobalVisibleRect(parentRect);
        int left        = parentRect.left + offsetX;
        int top         = parentRect.top + offsetY;
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;;

        // The window's x is left - width/2. With left 50 and width 200 that is -50, so the
        // triangle moves 50 px left of the body's center. On the right, left 1030, width 200 and
        // screen 1080 give +50. The offset is only stored here and takes effect when the drawable
        // is drawn after showAtLocation.
        if ( left - getWidth() / 2 < 0 ) {
            // コンテンツ部分の左端が収まらない場合にはずらして補正。
            drawable.setTriangleOffset(left - getWidth() / 2);
        } else if ( getWidth() / 2 + left > screenWidth ) {
            // コンテンツ部分の右端が収まらない場合にはずらして補正。
            drawable.setTriangleOffset(getWidth() / 2 + left - screenWidth);
        } else {
            // コンテンツ部分が収まっている場合にはずらさない。
        }

        // 指定した位置に表示。
        showAtLocation(parent, Gravity.TOP | Gravity.START, left - getWidth() / 2, top - getHeight());
    }

    /**
     * 吹き出しに付与するタグを設定します。<br/>
     * <table border="1">
     *      <tr bgcolor="#000000"><th width="200"><font color="#FFFFFF">パラメータ</font></th><th><font color="#FFFFFF">説明</font></th></tr>
     *      <tr><td>tag</td><td>吹き出しに付与するタグ。</td></tr>
     * </table>
     */
    public void setTag(int tag) {
        mTag = tag;
    }

    /**
     * 吹き出しに付与されているタグを取得します。<br/>
     * 
     * @return 吹き出しに付与されているタグ。
     */
    public int getTag() {
        return mTag;
    }

    /**
     * Paints a filled body rectangle with a downward triangle below it, both in one resource
     * color. The triangle's x is the body's center plus mTriangleOffset, and a negative offset
     * moves it left.
     */
    class BallonBackgroundDrawable extends Drawable {
        // ---------------------------------------------------------------------------------
        // 定数   
        // ---------------------------------------------------------------------------------
        private static final float TRIANGLE_WIDTH_RATIO  = 0.5f;    // 三角部分の横幅。
        private static final float TRIANGLE_HEIGHT_RATIO = 0.1f;    // 三角部分の高さ。

        // ---------------------------------------------------------------------------------
        // フィールド   
        // ---------------------------------------------------------------------------------
        private Paint mFillPaint;
        private int mTriangleOffset;

        // ---------------------------------------------------------------------------------
        // コンストラクタ   
        // ---------------------------------------------------------------------------------
        public BallonBackgroundDrawable(Context context) {
            this.mTriangleOffset = 0;
            this.mFillPaint = new Paint();
            mFillPaint.setStyle(Paint.Style.FILL);
            mFillPaint.setColor(context.getResources().getColor(2131034402));
            mFillPaint.setAntiAlias(true);
        }
        
        // ---------------------------------------------------------------------------------
        // パブリックメソッド   
        // ---------------------------------------------------------------------------------
        @Override
        public int getIntrinsicHeight() {
            // 基本スーパーの戻地でよい。
            return super.getIntrinsicHeight();
        }

        @Override
        public void draw(Canvas canvas) {
            Rect outerRect = copyBounds();
            RectF drawingBorderRect = new RectF(outerRect);

            // Sizes scale with the bounds' width: a 200 px wide balloon gets a triangle height of
            // 20 px and a half-width of 10 px, so the base is 20 px wide.
            int triangleHeightBorder = Math.round(outerRect.width() * TRIANGLE_HEIGHT_RATIO);
            int triangleWidthBorder = Math.round(triangleHeightBorder * TRIANGLE_WIDTH_RATIO);

            RectF bodyRect = new RectF(
                drawingBorderRect.left,
                drawingBorderRect.top,
                drawingBorderRect.right,
                drawingBorderRect.bottom - triangleHeightBorder
            );

            Path trianglePath = new Path();
            // The base sits 1.2 times the triangle height above the bottom, which is 24 px in the
            // example. The triangle therefore reaches 4 px into the body, and no gap shows where
            // the two shapes meet.
            trianglePath.moveTo(
                bodyRect.centerX() - triangleWidthBorder + mTriangleOffset,
                drawingBorderRect.bottom - triangleHeightBorder * 1.2f
            );
            trianglePath.lineTo(
                bodyRect.centerX() + mTriangleOffset,
                drawingBorderRect.bottom
            );
            trianglePath.lineTo(
                bodyRect.centerX() + triangleWidthBorder + mTriangleOffset,
                drawingBorderRect.bottom - triangleHeightBorder * 1.2f
            );
            trianglePath.close();

            canvas.drawPath(trianglePath, mFillPaint);
            canvas.drawRect(bodyRect, mFillPaint);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        /**
         * ビットマップに描画する三角形のオフセットを設定します。<br/>
         * これはビットマップ描画時にセンタリング補正した状態のオフセットの値を利用します。<br/>
         * @param offset
         */
        public void setTriangleOffset(int offset) {
            // 必要な計算をしたオフセットの値で更新。
            mTriangleOffset = offset;
        }
    }
}
