/*
 * Draws a bracket of three thin lines for the detail panel: a vertical line a quarter of the way
 * across, and two horizontal lines running right from it at one quarter and three quarters of the
 * height. Every constructor calls init, which sets the paint color and width once. Both init and
 * onDraw skip their work in the layout editor.
 */
package com.epson.pulsenseview.view.mainapp.meter_graph.detail_data;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.helper.UnitConvertHelper;

/*************************************************
 * 
 * TreeLinesViewクラス
 * 
 * 
 *************************************************/
public class TreeLinesView extends View {

    private Paint paint = new Paint();
    /**
     * 1dp converted to pixels and truncated to a whole number.
     */
    private static final float STROKE_WIDTH = UnitConvertHelper.dp2Pix(1).intValue();

    public TreeLinesView(Context context) {
        super(context);
        init();
    }

    public TreeLinesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TreeLinesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
        if (isInEditMode() == true) {
            return;
        }

        paint.setColor(this.getContext().getResources().getColor(R.color.screen_meter_detail_data_lines_color));
        paint.setStrokeWidth(STROKE_WIDTH);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isInEditMode() == true) {
            return;
        }
        //縦線
        float leftPosX = (getWidth() / 4);
        // The quarters use integer division before the float conversion. For a 200x100 view, the
        // vertical line runs at x 50 from y 25 to y 100, and the horizontal lines sit at y 25 and
        // y 75, starting half a stroke left of x 50 to cover the vertical line's width.
        float leftPosY = (getHeight() / 4);
        float rightPosX = getRight();
        float rightPosY = leftPosY * 4;
        canvas.drawLine(leftPosX, leftPosY, leftPosX, rightPosY, paint);
        //横線(上)
        canvas.drawLine(leftPosX - (STROKE_WIDTH / 2), leftPosY, rightPosX, leftPosY, paint);
        //横線(下)
        canvas.drawLine(leftPosX - (STROKE_WIDTH / 2), leftPosY * 3, rightPosX, leftPosY * 3, paint);
    }
}
