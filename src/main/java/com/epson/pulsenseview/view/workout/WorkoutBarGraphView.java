/*
 * Draws a horizontal bar split into zone segments whose widths are percentages of the view width.
 * setTimes turns raw zone durations into rounded percentages held in five fields and calls
 * invalidate. onDraw then paints the whole area in the "other" color and lays the nonzero segments
 * over it from left to right in a fixed order, so any width the percentages leave uncovered stays
 * in that color.
 */
package com.epson.pulsenseview.view.workout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class WorkoutBarGraphView extends View {

    /**
     * These constants are color resource ids passed to getResources().getColor in onDraw, not ARGB
     * values.
     */
    private static final int COLOR_BELOW    =   2131034421;

    private static final int COLOR_FAT_BURN =   2131034422;

    private static final int COLOR_AEROBIC =    2131034419;

    private static final int COLOR_UNAEROBIC =  2131034420;

    private static final int COLOR_MAXIMAX =    2131034423;

    private static final int COLOR_OTHER    = 2131034424;
    
    /**
     * One Paint is reused for every rectangle, and onDraw sets its color before each drawRect.
     */
    private Paint mPaint = new Paint();

    // 各ゾーンの割合。100分率単位。
    private int mAreaBelow          = 0;

    /**
     * Like mAreaBelow, these start at 0, so a bar drawn before setTimes is all "other" color; only
     * setTimes writes them.
     */
    private int mAreaFatBurn        = 0;
    private int mAreaAerobic        = 0;
    private int mAreaUnaerobic      = 0;
    private int mAreaMaximum        = 0;

    public WorkoutBarGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();

        //描画エリア全体を「その他」の色で塗る。
        mPaint.setColor(getResources().getColor(COLOR_OTHER));
        canvas.drawRect(0, 0, w, h, mPaint);
        // oth is the x where the next segment starts; each drawn segment moves it to its own right
        // edge, and a zero-percent zone is skipped without moving it.
        float oth = 0;

        float pos = 0;

        //下回りエリアの描画。
        if(mAreaBelow != 0){
            mPaint.setColor(getResources().getColor(COLOR_BELOW));
            // The width arithmetic is float, so with w = 300 and mAreaBelow = 28 the segment spans
            // 0 to 84.
            pos = oth + ((w * mAreaBelow) / 100);
            canvas.drawRect(oth, 0,              pos, h, mPaint);
            oth = pos;
        }

        //脂肪燃焼ゾーンエリアの描画。
        if(mAreaFatBurn != 0){
            mPaint.setColor(getResources().getColor(COLOR_FAT_BURN));
            pos = oth + ((w * mAreaFatBurn) / 100);
            canvas.drawRect(oth, 0, pos, h, mPaint);
            oth = pos;
        }

        //有酸素ゾーンエリアの描画。
        if(mAreaAerobic != 0){
            mPaint.setColor(getResources().getColor(COLOR_AEROBIC));

            pos = oth + ((w * mAreaAerobic) / 100);

            canvas.drawRect(oth, 0, pos, h, mPaint);
            oth = pos;
        }

        //無酸素ゾーンエリアの描画。
        if(mAreaUnaerobic != 0){
            mPaint.setColor(getResources().getColor(COLOR_UNAEROBIC));
            pos = oth + ((w * mAreaUnaerobic) / 100);
            canvas.drawRect(oth, 0, pos, h, mPaint);
            oth = pos;
        }

        //最大ゾーンエリアの描画。
        if(mAreaMaximum != 0){
            mPaint.setColor(getResources().getColor(COLOR_MAXIMAX));
            pos = oth + ((w * mAreaMaximum) / 100);
            canvas.drawRect(oth, 0, pos, h, mPaint);
        }
    }

    public void setTimes(long total, long below, long fatburn, long aerobic, long unaerobic, long maximum){
        // A total of zero or less would divide by zero, so every area is reset to 0 instead and
        // only the background color is drawn.
        if(total > 0){

            // 千分率で算出する
            mAreaBelow = (int) (below   * 1000L / total);
            mAreaFatBurn = (int) (fatburn   * 1000L / total);
            mAreaAerobic  = (int) (aerobic * 1000L / total);
            mAreaUnaerobic  = (int) (unaerobic  * 1000L / total);
            mAreaMaximum     = (int) (maximum * 1000L / total);

            // 千分率を四捨五入して百分率にする
            mAreaBelow  = mAreaBelow  / 10 + (mAreaBelow  % 10 >= 5 ? 1:0);
            mAreaFatBurn   = mAreaFatBurn   / 10 + (mAreaFatBurn   % 10 >= 5 ? 1:0);
            mAreaAerobic = mAreaAerobic / 10 + (mAreaAerobic % 10 >= 5 ? 1:0);
            mAreaUnaerobic  = mAreaUnaerobic  / 10 + (mAreaUnaerobic  % 10 >= 5 ? 1:0);
            mAreaMaximum = mAreaMaximum     / 10 + (mAreaMaximum     % 10 >= 5 ? 1:0);


            invalidate();
        } else{
            mAreaBelow      = 0;
            mAreaFatBurn       = 0;
            mAreaAerobic     = 0;
            mAreaUnaerobic      = 0;
            mAreaMaximum         = 0;

            invalidate();
        }
    }
}
