/*
 * Draws the stress graph axis: a zero reference line, an upper and a lower stroke line with
 * labels, unit text across the top and AM/PM labels. In graph state 0 it also draws up to six
 * event marker icons. initDraw sets the zero line's y and resets the stroke values for a graph
 * state. Callers then set the stroke values, original values and label strings before draw runs.
 * Markers are added by setMarkerPos, cleared by initMarkerInfoList and copied out by
 * getMarkerInfos. draw also stores each marker's touch rectangle in rowRect so taps can be matched
 * to markers.
 */
package com.epson.pulsenseview.view.graph.renderer.axis;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.entity.sqlite.WorkEventMarkerRecordEntity;
import com.epson.pulsenseview.view.meter.MatrixStack;
import com.epson.pulsenseview.view.meter.MeterImageManager;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

public class StressGraphAxisRenderer extends GraphAxisRenderer {

    public static final String KEY_STRESS_TITLE = "stress.axis.hRrestText";
    public static final String KEY_STRESS_MAX_VALUE = "stress.axis.maxText";
    public static final String KEY_STRESS_MIN_VALUE = "stress.axis.minText";

    public static final int STRESS_GRAPH_FLAG_BASE_POS_X = 140;
    /**
     * The maximum number of markers setMarkerPos accepts; further calls add nothing.
     */
    public static final int STRESS_GRAPH_MARKER_MAX = 6;

    private Bitmap markerHighBmp; //マーカー（高ストレス）
    private Bitmap markerLowBmp; //マーカー（低ストレス）

    /**
     * -1 is the starting value, and initDraw restores it for every state it handles.
     */
    private float topStrokeValue = -1; //上の線のストローク値
    private float buttomStrokeValue = -1; //下の線のストローク値
    /**
     * The y of the zero reference line in design units: 258 by default, or 384 after initDraw for
     * states 0 and 3.
     */
    private float zeroPosY; //ゼロの値でのy座標
    private float topPosY; //上のストローク値のy座標
    private float buttomPosY; //下のストローク値のy座標
    private float topOrgValue = 0;
    private float buttomOrgValue = 0;
    private String topValueStr = "";
    private String buttomValueStr = "";
    private Paint textPaint; //文字のペイント
    private Paint eventMarkerPaint; //マーカーのペイント
    //マーカー画像のサイズ
    private Rect markerHighSrcRect = new Rect();
    private Rect markerLowSrcRect = new Rect();
    //画面描画用のマーカーのサイズ調整用
    private RectF markerHighDstRect = new RectF();
    private RectF markerLowDstRect = new RectF();
    //マーカー情報のリスト
    private List<MarkerInfo> markerInfoList = new ArrayList<>();


    public float getTopStrokeValue() {
        return topStrokeValue;
    }

    public void setTopStrokeValue(float topStrokeValue) {
        this.topStrokeValue = topStrokeValue;
    }

    public float getButtomStrokeValue() {
        return buttomStrokeValue;
    }

    public void setButtomStrokeValue(float buttomStrokeValue) {
        this.buttomStrokeValue = buttomStrokeValue;
    }

    public float getTopOrgValue() {
        return topOrgValue;
    }

    public void setTopOrgValue(float topOrgValue) {
        this.topOrgValue = topOrgValue;
    }

    public float getButtomOrgValue() {
        return buttomOrgValue;
    }

    public void setButtomOrgValue(float buttomOrgValue) {
        this.buttomOrgValue = buttomOrgValue;
    }

    public void setTopValueStr(String topValueStr) {
        this.topValueStr = topValueStr;
    }

    public void setButtomValueStr(String buttomValueStr) {
        this.buttomValueStr = buttomValueStr;
    }

    public RectF getMarkerHighDstRect() {
        return markerHighDstRect;
    }

    public RectF getMarkerLowDstRect() {
        return markerLowDstRect;
    }

    /**
     * Returns the live list without taking its lock, unlike getMarkerInfos, which returns a copy.
     */
    public List<MarkerInfo> getMarkerInfoList() {
        return markerInfoList;
    }

    public StressGraphAxisRenderer() {
        super(false);
        float fontSize = 32f*getScreenCoefficient();
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(fontSize);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(getFontColor());
        // The default of 258 matches what initDraw sets for states 1 and 2.
        zeroPosY = 258f;
        buttomPosY =topPosY = zeroPosY;
        eventMarkerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public boolean draw(Canvas canvas, MatrixStack delegateMatrixStack) {
        MeterImageManager manager = MeterImageManager.get();
        // Until the images have loaded, nothing is drawn and false is returned, because the marker
        // bitmaps below are needed for sizing.
        if(!manager.isLoadComplete()){
            return false;
        }
        markerHighBmp = (Bitmap) manager.getImage(R.drawable.graph_mk_h);
        markerLowBmp = (Bitmap) manager.getImage(R.drawable.graph_mk_l);
        markerHighSrcRect.set(0, 0, markerHighBmp.getWidth(), markerHighBmp.getHeight());
        markerLowSrcRect.set(0, 0, markerLowBmp.getWidth(), markerLowBmp.getHeight());

        drawHRate(canvas);

        //基準線を書く
        canvas.drawLine(172f*getScreenCoefficient(), zeroPosY*getScreenCoefficient(),
                canvas.getWidth()-18f*getScreenCoefficient(), zeroPosY*getScreenCoefficient(), getLinePaint());

        // Outside state 0, the lower line sits below zero by its stroke value; in state 0, both
        // lines sit above it. For example, with zero 384, top 100 and bottom 40, state 0 gives 284
        // and 344. In state 1, with zero 258, the same values give 158 and 298.
        if (getGraphState() != 0) {
            topPosY = zeroPosY - topStrokeValue;
            buttomPosY = zeroPosY + buttomStrokeValue;
        } else {
            topPosY = zeroPosY - topStrokeValue;
            buttomPosY = zeroPosY - buttomStrokeValue;
        }

        //上の線と文字を書く
        if (topOrgValue > 0) {
            // The upper line is drawn only when topOrgValue is positive. Its label sits at x = 20
            // units, with the baseline 12 units below the line.
            canvas.drawLine(172f*getScreenCoefficient(), topPosY*getScreenCoefficient(),
                    canvas.getWidth()-18f*getScreenCoefficient(), topPosY*getScreenCoefficient(), getStrokePaint());
            canvas.drawText(topValueStr, 20f*getScreenCoefficient(), (topPosY + 12f)*getScreenCoefficient(), textPaint);
        }
        //下の線と文字を書く
        if ((buttomOrgValue >= 0 && getGraphState() != 0)
                || (buttomOrgValue >= 0 && Math.abs(topStrokeValue - buttomStrokeValue) > 28f)) {
            // The lower line needs buttomOrgValue of 0 or more. In state 0 it must also be more
            // than 28 units from the top stroke value so the labels do not collide. In other
            // states it lies on the other side of zero and needs no such gap.
            canvas.drawLine(172f*getScreenCoefficient(), buttomPosY*getScreenCoefficient(),
                    canvas.getWidth()-18f*getScreenCoefficient(), buttomPosY*getScreenCoefficient(), getStrokePaint());
            canvas.drawText(buttomValueStr, 20f*getScreenCoefficient(), (buttomPosY + 12f)*getScreenCoefficient(), textPaint);
        }

        // Each unit string i is drawn at the x held at index i of the position list, using paint
        // i, at y = 120 units. Both lists must be at least as long as the string list.
        synchronized (getUnitStrList()) {
            int cnt = 0;
            for (String unitStr : getUnitStrList()) {
                canvas.drawText(unitStr, getUnitPosXList().get(cnt), 120f*getScreenCoefficient(), getPaintList().get(cnt));
                cnt++;
            }
        }

        //AM PMを書く
        if (getUnitPosXList().size() > 0 && getAmpmStrList().size() > 0) {
            // AM/PM labels appear only when the time mode is non-zero and the graph is in state 0
            // or 3.
            if ((getTimeMode() != 0 && getGraphState() == 0)
                    || (getTimeMode() != 0 && getGraphState() == 3)) {
                for (int cnt = 0; cnt < getAmpmStrList().size(); cnt++) {
                    // cnt + cnt * 11 equals 12 * cnt, so the labels line up with unit positions 0,
                    // 12, 24 and so on. n labels need at least 12 * (n - 1) + 1 positions.
                    canvas.drawText(getAmpmStrList().get(cnt), getUnitPosXList().get(cnt + (cnt * 11)),
                            90f*getScreenCoefficient(), getUnitAmPmPaint());
                }
            }
        }

        //マーカーを書く
        if (getGraphState() == 0) {
            synchronized (markerInfoList) {
                for (MarkerInfo markerInfo : markerInfoList) {
                    // Places the icon's bottom edge 66 scaled units (90 - 24) below point.y. For
                    // example, with a coefficient of 1 and a 40-pixel-tall low bitmap, y = point.y
                    // + 66 - 54. The low bitmap's height is used for both kinds of marker.
                    float y = markerInfo.getPoint().y + 90f*getScreenCoefficient() - 24f*getScreenCoefficient()
                            - markerLowSrcRect.bottom*getScreenCoefficient() * 1.35f;
                    // Chooses the relaxed (low) bitmap or the stress (high) bitmap from the flag
                    // setMarkerPos derived from the entity's status.
                    if (markerInfo.isLow()) {
                        markerLowDstRect.set(markerInfo.getPoint().x, y, markerInfo.getPoint().x +
                                markerLowSrcRect.right*getScreenCoefficient() * 1.35f, y + markerLowSrcRect.bottom*getScreenCoefficient() * 1.35f);
                        canvas.drawBitmap(markerLowBmp, markerLowSrcRect, markerLowDstRect, eventMarkerPaint);
                    } else {
                        markerHighDstRect.set(markerInfo.getPoint().x, y, markerInfo.getPoint().x +
                                markerHighSrcRect.right*getScreenCoefficient() * 1.35f, y + markerHighSrcRect.bottom*getScreenCoefficient() * 1.35f);
                        canvas.drawBitmap(markerHighBmp, markerHighSrcRect, markerHighDstRect, eventMarkerPaint);
                    }
                    //当日のマーカーのところに、ユーザーが記録（マーカー）に触ったかどうかの判定用に、for文には、ここで矩形も作っておく
                    markerInfo.setRowRect(new RectF(markerInfo.getPoint().x, markerInfo.getPoint().y,
                            markerInfo.getPoint().x + (markerLowBmp.getWidth()*getScreenCoefficient() * 1.35f), markerInfo.getPoint().y + (markerLowBmp.getHeight()*getScreenCoefficient() * 1.35f)));

                }
            }
        }
        return true;
    }

    /**
     * グラフの状態に合わせてゼロ座標と線の値を初期化します。
     *
     * @param graphState graphState
     */
    public void initDraw(int graphState) {
        // States 0 and 3 put the zero line at 384, and states 1 and 2 put it at 258. Each of these
        // resets both stroke values to -1 and moves both line positions onto the zero line. Any
        // other state leaves everything unchanged.
        switch (graphState) {
            case 0:
            case 3:
                zeroPosY = 384f;
                topStrokeValue = -1;
                buttomStrokeValue = -1;
                buttomPosY = topPosY = zeroPosY;
                break;
            case 1:
                zeroPosY = 258f;
                topStrokeValue = -1;
                buttomStrokeValue = -1;
                buttomPosY = topPosY = zeroPosY;
                break;
            case 2:
                zeroPosY = 258f;
                topStrokeValue = -1;
                buttomStrokeValue = -1;
                buttomPosY = topPosY = zeroPosY;
                break;
        }
    }

    /**
     * イベントマーカーの設定
     *
     * @param entity entity
     * @param x      x
     * @param y      y
     */
    public void setMarkerPos(WorkEventMarkerRecordEntity entity, float x, float y) {
        synchronized (markerInfoList) {
            // Once six markers are held, new ones are silently dropped until initMarkerInfoList
            // clears the list.
            if (markerInfoList.size() < STRESS_GRAPH_MARKER_MAX) {
                MarkerInfo markerInfo = new StressGraphAxisRenderer.MarkerInfo();
                markerInfo.setEntity(entity);
                markerInfo.setPoint(new PointF(x, y));
                // Only a status equal to "1" gives a low marker. Any other status, including "0"
                // or null, gives a high marker.
                markerInfo.setLow(MarkerInfo.STATUS_RELAX.equals(entity.getStatus()));
                markerInfoList.add(markerInfo);
            }
        }
    }

    /**
     * イベントマーカーの初期化
     */
    public void initMarkerInfoList() {
        synchronized (markerInfoList) {
            if (markerInfoList != null) {
                markerInfoList.clear();
            }
        }
    }

    /**
     * イベントマーカーの取得
     *
     * @return イベントマーカーのリスト
     */
    public List<MarkerInfo> getMarkerInfos() {
        synchronized (markerInfoList) {
            // Returns a copy taken under the lock, so the caller can iterate it while draw or
            // setMarkerPos run.
            return new ArrayList<>(markerInfoList);
        }
    }

    /**
     * Lombok generates the accessors, equals, hashCode and toString; for the boolean isLow the
     * accessors are isLow() and setLow().
     */
    @Data
    public static class MarkerInfo {


        private PointF point = new PointF(); //マーカーの表示位置
        private boolean isLow = false; //リラックス（低ストレス）のマーカーかどうか
        /**
         * Filled by draw, and only in state 0, from point and the low bitmap's size scaled by
         * 1.35; until then it stays an empty rectangle.
         */
        private RectF rowRect = new RectF(); //マーカーの表示矩形

        private WorkEventMarkerRecordEntity entity = null;

        public static final String STATUS_RELAX = "1";
        public static final String STATUS_STRESS = "0";
    }
}
