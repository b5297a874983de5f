/*
 * Builds the stress meter from two half-circle indicators, mental and reversed physical, each with
 * a maximum of 480, plus two state icons whose sizes show which indicator is higher. stressIndList
 * keeps the indicators in creation order (0 mental, 1 physical). On every draw setIconScale
 * compares their values into iconScales, and draw applies the results to the relax and excite
 * icons on either side of centre. StressIconRenderer draws one bitmap from the shared image
 * manager under the current matrix and draws nothing until loading completes. In landscape the
 * title and both state icons are hidden and the main icon is scaled by 5.
 */
package com.epson.pulsenseview.view.meter.renderer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.helper.ScreenOrientationHelper;
import com.epson.pulsenseview.view.meter.IndicatorParam;
import com.epson.pulsenseview.view.meter.MatrixStack;
import com.epson.pulsenseview.view.meter.MeterImageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * ストレスメーターアイコン.
 */
public class StressMeterRenderer extends MeterRenderer {

    /** ストレスのユニークID */
    private static final String ID_UNIQUE_INDICATOR_NAME = "Stress";
    /** ストレスインジケータの最大値 */
    private static final float GRAPH_STRESS_IND_MAX_VALUE = 480f;
    /** アイコン.スケールの基準値. */
    private static final float SCALE_BASE = 5f / 12f;
    /** アイコン.スケールの最大値. */
    private static final float SCALE_ICON_MAX  = 5f / 4f;
    /** アイコン.スケールの最小値. */
    private static final float SCALE_ICON_MIN = 3f / 4f;
    /** ストレス インジケータのインデックス(精神ストレス) */
    private static final int IND_INDEX_STRESS_MENTAL   = 0;
    /** ストレス インジケータのインデックス(身体ストレス) */
    private static final int IND_INDEX_STRESS_PHYSICAL = 1;
    /** アイコンスケール配列のインデックス(精神ストレス). */
    private static final int SCALE_INDEX_MENTAL   = 0;
    /** アイコンスケール配列のインデックス(身体ストレス). */
    private static final int SCALE_INDEX_PHYSICAL = 1;

    /** ストレスインジケータリスト */
    private List<IndicatorRenderer> stressIndList = new ArrayList<IndicatorRenderer>();
    /** アイコンスケール配列(0:精神ストレス,1:身体ストレス) */
    private float[] iconScales;
    /** ストレス状態アイコンリスト */
    private List<StressIconRenderer> stateIconList = new ArrayList<StressIconRenderer>();

    /**
     * コンストラクタ.
     */
    public StressMeterRenderer() {

        // This must come before the indicator loop, because settingIndicator copies isUseOffset
        // into each indicator it creates.
        setUseOffset(true);

        // アイコンの生成
        IconRenderer icon = new IconRenderer(R.drawable.icon_meter_stress);
        setIcon(icon);
        addChild(icon, "iconStress");

        // インジケータ パラメータの設定
        settingIndParam();

        // インジケータの設定
        IndicatorParam.IndicatorData[] Param = getParam().getParamData();
        int i = 0;
        for (IndicatorParam.IndicatorData param : Param) {
            // Indicators are named "indicatorStress0" and "indicatorStress1", and each is also
            // stored in stressIndList.
            settingIndicator(param, i);
            ++i;
        }

        // メーター上部のストレス表示名
        setTitleText(getContext().getResources().getString(R.string.NewDesing_MeterTitle_Stress));

        TextRenderer titleText = new TextRenderer(getTitleText(),
                getRectOutline().width() / 2f,
                getRectOutline().height() / 2f - getTitlePaint().getTextSize()*2,
                getTitlePaint(), false);
        String mainTextName = "title";
        // The title is registered as "titleStress", the key the landscape branch uses to hide it.
        addChild(titleText, mainTextName + ID_UNIQUE_INDICATOR_NAME);

        // List index 0 is the relax icon and index 1 is the excite icon, and draw finds them again
        // by the child names given below.
        stateIconList.add(new StressIconRenderer(R.drawable.icon_stress_relax));
        stateIconList.add(new StressIconRenderer(R.drawable.icon_stress_excited));
        // Both icons start at the base scale of 5/12 (about 0.4167) until setIconScale values are
        // applied in draw.
        stateIconList.get(0).setScale(SCALE_BASE);
        stateIconList.get(1).setScale(SCALE_BASE);
        addChild(stateIconList.get(0), "StressRelax");
        addChild(stateIconList.get(1), "StressExcite");

        // The array must exist before setIconScale runs, and that call also needs both indicators
        // in stressIndList, which the loop above adds.
        iconScales = new float[2];
        setIconScale();

        if (ScreenOrientationHelper.isLandscape(getContext())) {

            AbstractRenderer title = getChild("title" + ID_UNIQUE_INDICATOR_NAME);
            title.setVisible(false);

            stateIconList.get(0).setVisible(false);
            stateIconList.get(1).setVisible(false);

            icon.setScale(5f);
        }
    }

    /**
     * 描画.
     *
     * @param c    描画用キャンバス
     * @param gl   グラフィックスパイプラインのマトリクスをつむスタック
     * @return 描画に成功したらtrue,失敗したらfalse
     */
    @Override
    public boolean draw(Canvas c, MatrixStack gl) {
        // The result of super.draw is ignored, and this method reports true in every case.
        super.draw(c, gl);

        // アイコンの位置設定
        getIcon().setPosition(getRectOutline().width() / 2f,
                getRectOutline().height() * 0.23125f);

        // アイコンのスケール設定
        setIconScale();
        AbstractRenderer strIcon = getChild("StressRelax");
        // The relax icon sits width/8 right of centre and height/24 below it, e.g. at (300, 260)
        // for a 480×480 outline.
        strIcon.setPosition(getRectOutline().width() / 2f + getRectOutline().width() / 8f,
                getRectOutline().height() / 2f + getRectOutline().height() / 24f);
        // The relax icon takes the mental scale (index 0), and the excite icon below takes the
        // physical scale (index 1).
        strIcon.setScale(iconScales[0]);
        strIcon = getChild("StressExcite");
        // The excite icon mirrors the relax icon on the left, e.g. at x = 180 for a width of 480.
        strIcon.setPosition(getRectOutline().width() / 2f - getRectOutline().width() / 8f,
                getRectOutline().height() / 2f + getRectOutline().height() / 24f);
        strIcon.setScale(iconScales[1]);

        return true;
    }

    /**
     * インジケータのパラメータ設定.
     */
    private void settingIndParam() {
        setParam(new IndicatorParam());

        // データを作成する
        IndicatorParam.IndicatorData[] indexParam = getParam()
                .createParam(2);
        indexParam[IND_INDEX_STRESS_MENTAL].setValueMax(GRAPH_STRESS_IND_MAX_VALUE);
        // Both indicators use a 180 limit, half the 360 used by the step meter, and only the
        // physical one is reversed.
        indexParam[IND_INDEX_STRESS_MENTAL].setLimit(180f);//360f*0.5f
        indexParam[IND_INDEX_STRESS_MENTAL].setImageID(R.drawable.meter_stress_1);

        indexParam[IND_INDEX_STRESS_PHYSICAL].setValueMax(GRAPH_STRESS_IND_MAX_VALUE);
        indexParam[IND_INDEX_STRESS_PHYSICAL].setLimit(180f);//360f*0.5f
        indexParam[IND_INDEX_STRESS_PHYSICAL].setImageID(R.drawable.meter_stress_2);
        indexParam[IND_INDEX_STRESS_PHYSICAL].setReverse(true);
    }

    /**
     * ストレスのインジケータの設定.
     */
    private void settingIndicator(IndicatorParam.IndicatorData indexParam, int index) {
        // インジケータ名の登録
        getIndChildList().add("indicator" + ID_UNIQUE_INDICATOR_NAME + Integer.toString(index));
        // インジケータの生成
        IndicatorRenderer indicator = new IndicatorRenderer();
        addChild(indicator, getIndChildList().get(index));
        // The list order follows the loop index, which is what lets setIconScale address entries
        // with the IND_INDEX constants.
        stressIndList.add(indicator);
        // インジケータの各種設定
        indicator.setIndMax(indexParam.getValueMax());
        indicator.setIndLimit(indexParam.getLimit());
        indicator.setImageID(indexParam.getImageID());
        indicator.setReverse(indexParam.isReverse());
        indicator.setUseOffset(isUseOffset());
    }

    /**
     * ストレス状態のイコンのスケールを計算.
     */
    private void setIconScale() {
        // When the values are equal, both icons get 5/12 × 3/4 = 0.3125. Otherwise the higher side
        // gets 5/12 × 5/4 ≈ 0.5208 and the other side 0.3125. The IND_INDEX constants used here
        // equal the SCALE_INDEX values.
        if (stressIndList.get(IND_INDEX_STRESS_MENTAL).getIndValue() ==
                stressIndList.get(IND_INDEX_STRESS_PHYSICAL).getIndValue()) {
            iconScales[IND_INDEX_STRESS_MENTAL]   = SCALE_BASE * SCALE_ICON_MIN;
            iconScales[IND_INDEX_STRESS_PHYSICAL] = SCALE_BASE * SCALE_ICON_MIN;
        }
        else if (stressIndList.get(IND_INDEX_STRESS_MENTAL).getIndValue() <
                stressIndList.get(IND_INDEX_STRESS_PHYSICAL).getIndValue()) {
            iconScales[IND_INDEX_STRESS_MENTAL]   = SCALE_BASE * SCALE_ICON_MIN;
            iconScales[IND_INDEX_STRESS_PHYSICAL] = SCALE_BASE * SCALE_ICON_MAX;
        }
        else {
            iconScales[IND_INDEX_STRESS_MENTAL]   = SCALE_BASE * SCALE_ICON_MAX;
            iconScales[IND_INDEX_STRESS_PHYSICAL] = SCALE_BASE * SCALE_ICON_MIN;
        }
    }

    /**
     * ストレス状態アイコンのメーター専用レンダラー.
     */
    static class StressIconRenderer extends AbstractRenderer {

        /** アイコンのID */
        private int stressIconID = -1;
        /** アイコンの矩形 */
        private RectF rectIcon;

        /**
         * コンストラクタ.
         * @param imageID 画像ID
         */
        public StressIconRenderer(int imageID) {
            stressIconID = imageID;
            MeterImageManager imageManager = MeterImageManager.get();
            rectIcon = imageManager.getRect(stressIconID);
            // The origin is placed at the centre of the image's rectangle, as reported by the
            // image manager for this ID.
            setOrigin(rectIcon.width() / 2f, rectIcon.height() / 2f);
        }

        /**
         * ストレスアイコンを設定.
         * @param iconID アイコンID
         */
        public void setStressIconID(int iconID) {
            // Only the ID changes here, so rectIcon and the origin still describe the image given
            // to the constructor.
            stressIconID = iconID;
        }

        /**
         * アイコンの矩形を取得.
         * @return アイコンの矩形
         */
        public RectF getRectIcon() {
            return rectIcon;
        }

        /**
         * 描画.
         *
         * @param c    描画用キャンバス
         * @param gl   グラフィックスパイプラインのマトリクスをつむスタック
         * @return 描画に成功したらtrue,失敗したらfalse
         */
        @Override
        public boolean draw(Canvas c, MatrixStack gl) {
            MeterImageManager imageManager = MeterImageManager.get();
            // While images are still loading, the method returns false without touching the
            // canvas.
            if (imageManager.isLoadComplete() == false) {
                return false;
            }
            // 元の状態の復帰位置を記憶
            int saveCount = c.getSaveCount();
            c.save();
            Bitmap bitmap = imageManager.getImage(stressIconID);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getContext().getResources(),bitmap);
            // The bounds are the bitmap's own pixel size at (0, 0), so position and scale come
            // only from the concatenated matrix.
            bitmapDrawable.setBounds(0, 0, bitmapDrawable.getBitmap().getWidth(),
                    bitmapDrawable.getBitmap().getHeight());
            c.concat(gl.getCurrantMatrix());
            bitmapDrawable.draw(c);
            c.restoreToCount(saveCount);
            return true;
        }
    }
}
