/*
 * Coordinates a real-time heart-rate bar graph and its axis as two child renderers, registered
 * under fixed keys and fed from one graph entity. onActive registers the children and builds the
 * graph once. Callers then replace the entity with setRtHeartRateEntity and call setGraphEntity.
 * While isFirst is true that call rebuilds every bar; otherwise it appends a bar only for the
 * newest list entry. Both paths then push the entity's max and min heart rate to the axis and ask
 * both children to redraw.
 */
package com.epson.pulsenseview.view.graph.renderer;

import android.graphics.Canvas;
import android.view.View;

import com.epson.pulsenseview.entity.meter.RtHeartrateGraphEntity;
import com.epson.pulsenseview.entity.sqlite.WorkRtHeartRateEntity;
import com.epson.pulsenseview.view.graph.renderer.axis.RtHeartRateGraphAxisRenderer;
import com.epson.pulsenseview.view.mainapp.meter_graph.WEDataEmptyEntityFactory;
import com.epson.pulsenseview.view.meter.MatrixStack;
import com.epson.pulsenseview.view.meter.renderer.AbstractRenderer;

/**
 * 心拍数グラフレンダラクラス.
 */
public class RtHeartRateDataGraphRenderer extends AbstractRenderer {

    public static final String TYPE_GRAPH = ".graph";
    public static final String TYPE_AXIS = ".axis";

    /**
     * Starts as the factory's empty entity, so setGraphEntity can read its list and limits before
     * any data is supplied.
     */
    private RtHeartrateGraphEntity rtHeartRateEntity;
    /**
     * While true, the next setGraphEntity rebuilds every bar; that build clears the flag so later
     * calls append one bar each.
     */
    private boolean isFirst = true;

    /**
     * コンストラクタ.
     * @param view 描画Viewクラス
     */
    public RtHeartRateDataGraphRenderer(View view) {
        this.setView(view);
        rtHeartRateEntity = WEDataEmptyEntityFactory.createRtHeartrateGraphEntity();
    }

    /**
     * 初回描画のフラグを取得.
     * @return 初回描画のフラグ
     */
    public boolean isFirst() {
        return isFirst;
    }
    /**
     * 初回描画のフラグをセット.
     * @param isFirst 初回描画のフラグ
     */
    public void setFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }
    /**
     * グラフデータを取得.
     * @return グラフデータ
     */
    public RtHeartrateGraphEntity getRtHeartRateEntity() {
        return rtHeartRateEntity;
    }
    /**
     * グラフデータをセット.
     * @param rtHeartRateEntity グラフデータEntity
     */
    public void setRtHeartRateEntity(RtHeartrateGraphEntity rtHeartRateEntity) {
        this.rtHeartRateEntity = rtHeartRateEntity;
    }

    /**
     * 心拍数レンダラー初期化処理.
     */
    @Override
    public void onActive(){
        //心拍数グラフ
        addChild(new RtHeartRateGraphRenderer(),
                "graph.realtime.graph");
        //心拍数グラフ軸
        addChild(new RtHeartRateGraphAxisRenderer(),
                "graph.realtime.axis");

        // Must follow the two addChild calls, because setGraphEntity looks both children up by
        // these keys.
        setGraphEntity(false);
        // Re-arms the flag that the build above cleared, so the first real data set also triggers
        // a full rebuild rather than an append.
        isFirst = true;
    }

    /**
     * グラフ描画のレンダリング開始処理.
     */
    @Override
    public void calculate(){
        super.calculate();
        this.getChild("graph.realtime.graph").setVisible(true);
        this.getChild("graph.realtime.axis").setVisible(true);
    }

    /**
     * 心拍数グラフ設定処理
     * @param animate アニメーションフラグ
     */
    public void setGraphEntity(boolean animate) {
        RtHeartRateGraphRenderer graph = (RtHeartRateGraphRenderer) getChild(
                "graph.realtime.graph");
        RtHeartRateGraphAxisRenderer axis = (RtHeartRateGraphAxisRenderer) getChild(
                "graph.realtime.axis");

        // Limits and length are set before branching: the full build sizes its bars from the
        // length, and setAxisPos at the end reads the limits.
        graph.setMaxValue(rtHeartRateEntity.getMaxHeartrate());
        graph.setMinValue(rtHeartRateEntity.getMinHeartrate());
        graph.setListLentgth(rtHeartRateEntity.getHeartrateList().size());
        if(isFirst) {
            graph.resetGraph();
            // グラフデータ初期化
            graph.setRtHeartRateEntity(rtHeartRateEntity);
            graph.setAxis(axis);
            graph.initAxis();

            // initAxis zeroes both limits, so they are set again here before setAxisPos reads
            // them.
            graph.setMaxValue(rtHeartRateEntity.getMaxHeartrate());
            graph.setMinValue(rtHeartRateEntity.getMinHeartrate());
            graph.displayGraph(0, animate);

            axis.setTimeMode(0);
            axis.setGraphState(0);
            isFirst = false;
        } else {
            // Only the last list item is appended: a null item adds a zero-height bar, and an
            // empty list adds nothing but still refreshes the axis below.
            if (rtHeartRateEntity.getHeartrateList().size() > 0) {
                int listLength = rtHeartRateEntity.getHeartrateList().size() - 1;
                graph.addGraph(rtHeartRateEntity.getHeartrateList().get(listLength) != null ?
                        ((WorkRtHeartRateEntity) rtHeartRateEntity.getHeartrateList().get(listLength)).getHeartRate() : 0);
            }
        }

        graph.setAxisPos();
        graph.requestRedraw();
        axis.requestRedraw();
    }

    /**
     * 描画の実装.
     * @param canvas canvas
     * @param matrices matrix
     * @return 常にtrue
     */
    @Override
    public boolean draw(Canvas canvas, MatrixStack matrices){
        // Paints nothing itself; the bars and the axis are drawn by the two children.
        return true;
    }
}
