/*
 * Draws real-time heart-rate bars as child rectangle renderers positioned against a shared axis
 * renderer, with the newest bar at the right edge. displayGraph builds the whole set from the
 * entity and also sets the slot width that addGraph relies on, so it must run before addGraph.
 * addGraph removes the oldest bar once sixteen or more exist and inserts the newest at the front.
 * It then slides the others one slot left and grows the new bar after the slide ends. Bar heights
 * and the axis max/min strokes share one heart-rate-to-height mapping, and draw clips the canvas
 * to the plot area.
 */
package com.epson.pulsenseview.view.graph.renderer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import com.epson.pulsenseview.entity.meter.RtHeartrateGraphEntity;
import com.epson.pulsenseview.entity.sqlite.WorkRtHeartRateEntity;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.view.graph.renderer.axis.GraphAxisRenderer;
import com.epson.pulsenseview.view.graph.renderer.axis.RtHeartRateGraphAxisRenderer;
import com.epson.pulsenseview.view.graph.renderer.primitive.RectRenderer;
import com.epson.pulsenseview.view.meter.MatrixStack;
import com.epson.pulsenseview.view.meter.renderer.RendererAnimatorFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 実測グラフレンダラクラス.
 */
public class RtHeartRateGraphRenderer extends GraphRenderer {

    public static final String KEY_RT_HEARTRATE_GRAPH_BASE = "rtheartrate.graph.";

    /**
     * Full bar height before scaling by the screen coefficient; heart rates map linearly from 28
     * (height 0) over a span of 212 onto this height.
     */
    private static final float RT_HEARTRATE_GRAPH_HIGHT_MAX = 128.0f;
    private static final int GRAPH_BAR_RT_HEARTRATE_MAX = 15; //表示するバーの本数
    private static final long GRAPH_ANIMETION_TIME_MILLISECOND = 500;

    private RectF maskRect;
    private RtHeartrateGraphEntity rtHeartRateEntity;
    private List<RectRenderer> barList = new ArrayList<RectRenderer>();

    private float rectWidth = -1;
    /**
     * Slot width, the axis line length divided by GRAPH_BAR_RT_HEARTRATE_MAX; only displayGraph
     * sets it, and addGraph uses it for the slide distance.
     */
    private float rectMargin = -1;
    private float maxValue = 0;
    private float minValue = 0;
    /**
     * Entry count of the entity list; displayGraph builds one more bar than this.
     */
    private float listLentgth = 0;

    private int graphStartColorID = -1;
    private int graphEndColorID = -1;

    /**
     * Key suffix for the bar addGraph adds next; it counts down only when a bar is removed and
     * wraps when it goes negative.
     */
    private int emptyIndex = 14;

    /**
     * コンストラクタ.
     */
    public RtHeartRateGraphRenderer(){
        // バーの色リソースID
        graphStartColorID = 2131034373;
        graphEndColorID = 2131034373;
    }

    /**
     * 心拍数グラフEntityをセット.
     * @param rtHeartRateEntity
     */
    public void setRtHeartRateEntity(RtHeartrateGraphEntity rtHeartRateEntity) {
        this.rtHeartRateEntity = rtHeartRateEntity;
    }

    /**
     * グラフ表示の最大値をセット.
     * @param value 表示値
     */
    public void setMaxValue(float value) {
        maxValue = value;
    }

    /**
     * グラフ表示の最小値をセット.
     * @param value 表示値
     */
    public void setMinValue(float value) {
        minValue = value;
    }

    /**
     * グラフ長さセット.
     * @param value 表示値
     */
    public void setListLentgth(float value) {
        listLentgth = value;
    }

    /**
     * 心拍数グラフ描画処理.
     * @param canvas　キャンバス
     * @param matrices マトリクススタック
     */
    @Override
    public boolean draw(Canvas canvas, MatrixStack matrices) {
        GraphAxisRenderer axisRenderer = getAxis();
        // canvasのマスク設定
        if(this.maskRect == null && axisRenderer != null) {
            // Built once, on the first draw that has an axis. It spans x from 232 to 232 plus the
            // axis line length, and y from 200-128 to 200, all in units scaled by the screen
            // coefficient except the line length.
            this.maskRect = new RectF(232.0f * axisRenderer.getScreenCoefficient(),
                (int) (200.0f * axisRenderer.getScreenCoefficient() - RT_HEARTRATE_GRAPH_HIGHT_MAX
                        * axisRenderer.getScreenCoefficient()),
                232.0f * axisRenderer.getScreenCoefficient() +
                ((RtHeartRateGraphAxisRenderer) getAxis()).getRtHeartrateLineLength(),
                200.0f * axisRenderer.getScreenCoefficient());
        }
        if(axisRenderer != null){
            // Intersecting with the mask hides bars that addGraph slides left past the plot area.
            canvas.clipRect(maskRect, Region.Op.INTERSECT);
        }

        return true;
    }

    /**
     * バーグラフ表示処理.
     * @param index 取得開始表示インデックス
     * @param isAnimation アニメーション有無
     */
    @Override
    public void displayGraph(int index, boolean isAnimation) {
        RtHeartRateGraphAxisRenderer graphAxisRenderer = (RtHeartRateGraphAxisRenderer) getAxis();

        // バー幅の設定
        rectWidth = 36.0f * graphAxisRenderer.getScreenCoefficient();
        // バーとバーの間隔
        rectMargin = graphAxisRenderer.getRtHeartrateLineLength() / GRAPH_BAR_RT_HEARTRATE_MAX;
        // グラフ表示
        for(int i = 0; i < listLentgth+1; i ++) {
            long value = 0;

            int startEntityIndex = (int) (listLentgth - 1) - i;
            if(startEntityIndex >= 0) {
                if(rtHeartRateEntity.getHeartrateList().size() > 0
                        && rtHeartRateEntity.getHeartrateList().get(startEntityIndex) != null) {
                    value = ((WorkRtHeartRateEntity) rtHeartRateEntity.getHeartrateList().get(startEntityIndex)).getHeartRate();
                }
            }
            // Example: 134 bpm gives (134-28)/212 = 0.5, so moveHeight is 64 and the bar top sits
            // at (200-64) times the coefficient. Values at or below 28 clamp to zero height.
            float heightPer = value - 28.0f;
            if(heightPer < 0) {
                heightPer = 0;
            }
            heightPer = heightPer / 212.0f;
            // 実測値のバーの高さ
            float moveHeight = RT_HEARTRATE_GRAPH_HIGHT_MAX * heightPer;

            // RectRendererの初期化
            int startX, startY, endX, endY;
            // 現在以前のデータ用
            startX = (int) (graphAxisRenderer.getRtHeartrateLineLength() - (rectMargin * i) - rectWidth);
            startY = (int) ((200.0f - moveHeight) * graphAxisRenderer.getScreenCoefficient());
            endX = (int) (rectWidth + 220.0f * graphAxisRenderer.getScreenCoefficient() + startX);
            endY = (int) (200.0f * graphAxisRenderer.getScreenCoefficient());

            // The left edge is the line length minus i slots minus one bar width, offset by 220
            // scaled units. The newest bar therefore sits at the right, and each older one steps
            // left by rectMargin.
            Rect rect = new Rect(
                    (int) (startX + 220.0f * graphAxisRenderer.getScreenCoefficient()),
                    startY,
                    endX,
                    endY
            );

            // get(i) is the bar just added only because the list is empty on entry, since the
            // caller runs resetGraph first; the key suffix then matches the index.
            barList.add(new RectRenderer(rect, graphStartColorID, graphEndColorID));
            // 子供にする
            addChild(barList.get(i), KEY_RT_HEARTRATE_GRAPH_BASE + i);
            barList.get(i).setOriginY(200.0f * graphAxisRenderer.getScreenCoefficient());
            barList.get(i).setPosition(barList.get(i).getX(), 200.0f * graphAxisRenderer.getScreenCoefficient());
        }
        requestRedraw();
        graphAxisRenderer.requestRedraw();

        LogUtils.d("listLentgth = " + listLentgth);
    }

    /**
     * グラフ初期化.
     * @return 結果
     */
    public boolean resetGraph() {
        // barList is created with the object and never reassigned, so this branch runs. Each bar
        // is detached from the child tree before the list is emptied.
        if(barList != null) {
            for(RectRenderer renderer: barList) {
                // 子供から削除する
                removeChild(renderer);
            }
            barList.clear();
            return true;
        }
        return false;
    }

    /**
     * バーグラフ追加処理.
     *
     * @param value 追加値
     */
    public void addGraph(float value) {
        RtHeartRateGraphAxisRenderer graphAxisRenderer = (RtHeartRateGraphAxisRenderer) getAxis();
        rectWidth = 36.0f * graphAxisRenderer.getScreenCoefficient();
        // 最大数以上は削除する
        int maxIndex = barList.size() - 1; // 追加前リストなので1引く
        // With sixteen or more bars before the insert, the last one, which is the oldest and
        // leftmost, is removed first.
        if(maxIndex >= GRAPH_BAR_RT_HEARTRATE_MAX) {
            removeChild(barList.get(maxIndex));
            barList.remove(maxIndex);
            // KEY値をデクリメントする
            emptyIndex--;
            if(emptyIndex < 0) {
                // After passing zero the countdown restarts at maxIndex-1; for example, it
                // restarts at 14 when sixteen bars were present.
                emptyIndex = maxIndex - 1;
            }
            LogUtils.d( "delete child. num:" + maxIndex);
        }

        float heightPer = value - 28.0f;
        if(heightPer < 0) {
            heightPer = 0;
        }
        heightPer = heightPer / 212.0f;

        float moveHeight = RT_HEARTRATE_GRAPH_HIGHT_MAX * heightPer;

        // RectRendererの初期化
        int startX, startY, endX, endY;
        // 現在以前のデータ用
        startX = (int) (graphAxisRenderer.getRtHeartrateLineLength() - (rectWidth) );

        // Because rectMargin is the line length over 15, endPoint equals rectMargin minus
        // rectWidth, so the shift rectWidth + endPoint below is exactly one slot. For example, a
        // line length of 600 gives a 40-unit slide.
        float endPoint = graphAxisRenderer.getRtHeartrateLineLength() - rectMargin * (GRAPH_BAR_RT_HEARTRATE_MAX-1) - rectWidth;
        startY = (int) ((200.0f - moveHeight) * graphAxisRenderer.getScreenCoefficient());
        endX = (int) (rectWidth + 220.0f * graphAxisRenderer.getScreenCoefficient() + startX);
        endY = (int) (200.0f * graphAxisRenderer.getScreenCoefficient());
        Rect rect = new Rect(
                (int) (startX + 220.0f * graphAxisRenderer.getScreenCoefficient()),
                startY,
                endX,
                endY
        );
        // The new bar goes to index 0 at the rightmost slot, the same x that displayGraph gives
        // bar 0.
        barList.add(0, new RectRenderer(rect, graphStartColorID, graphEndColorID));
        // 子供にする
        addChild(barList.get(0), KEY_RT_HEARTRATE_GRAPH_BASE + emptyIndex);
        barList.get(0).setOriginY(200.0f * graphAxisRenderer.getScreenCoefficient());
        barList.get(0).setPosition(barList.get(0).getX(), 200.0f * graphAxisRenderer.getScreenCoefficient());

        int i = 0;
        // 追加された最新のデータはあとで別処理をするので、先頭以外をずらす
        for(final RectRenderer renderer: barList) {
            if(i != 0) {
                AnimatorSet rightBarAnimation = new AnimatorSet();
                // Each older bar slides left by one slot from its current x over 500 ms.
                rightBarAnimation.play(
                        RendererAnimatorFactory.createXAnimator(renderer, renderer.getX() - (rectWidth + endPoint), GRAPH_ANIMETION_TIME_MILLISECOND));
                rightBarAnimation.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }
                });

                rightBarAnimation.start();
            }

            i++;
        }

        // 追加された最新データだけ処理を変える
        barList.get(0).setScaleY(0);
        AnimatorSet topBarAnimation = new AnimatorSet();
        topBarAnimation.play(
                RendererAnimatorFactory.createScaleYAnimator(barList.get(0), 0.0f, 1.0f, GRAPH_ANIMETION_TIME_MILLISECOND));
        topBarAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        topBarAnimation.setStartDelay(GRAPH_ANIMETION_TIME_MILLISECOND); // グラフの移動が終わってから処理を開始する

        topBarAnimation.start();
    }

    /**
     * 軸設定処理.
     */
    public void setAxisPos() {
        RtHeartRateGraphAxisRenderer axisRenderer = (RtHeartRateGraphAxisRenderer)getAxis();
        // Uses the same mapping as the bar heights, so the max and min lines line up with bars of
        // those values; a max of 134 gives a stroke at 64. Labels are truncated to whole numbers.
        axisRenderer.setStrokeMaxValue((int) (((maxValue - 28.0f) / 212.0f) * RT_HEARTRATE_GRAPH_HIGHT_MAX));
        axisRenderer.setMaxStr(Integer.toString((int) maxValue));
        axisRenderer.setStrokeMinValue((int) (((minValue - 28.0f) / 212.0f) * RT_HEARTRATE_GRAPH_HIGHT_MAX));
        axisRenderer.setMinStr(Integer.toString((int) minValue));
    }

    /**
     * 軸初期化処理 .
     */
    public void initAxis() {
        RtHeartRateGraphAxisRenderer axisRenderer = (RtHeartRateGraphAxisRenderer)getAxis();
        // Clears both limits, sets both strokes to -1 and sets both labels to 0. Callers needing
        // real limits must set them again afterwards, as setGraphEntity does.
        maxValue = 0;
        minValue = 0;
        axisRenderer.setStrokeMaxValue(-1);
        axisRenderer.setMaxStr(Integer.toString(0));
        axisRenderer.setStrokeMinValue(-1);
        axisRenderer.setMinStr(Integer.toString(0));
    }
}
