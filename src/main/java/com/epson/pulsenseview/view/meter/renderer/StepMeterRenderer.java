/*
 * Builds and updates the circular step meter by registering an icon, two 360-degree indicators
 * with a maximum of 30000, one goal flag, a title, the central count and its unit text as named
 * children of the meter. settingIndParam must run before settingGoalParam and before the flag and
 * indicator loops, because all of them read the indicator data it creates. On each draw the icon
 * is re-placed and the current value, truncated to an int, is copied into the central text child.
 * updateMainText picks the central font size from the number of digits. In landscape the flag and
 * all three texts are hidden and the icon is scaled by 5.
 */
package com.epson.pulsenseview.view.meter.renderer;

import android.graphics.Canvas;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.helper.ScreenOrientationHelper;
import com.epson.pulsenseview.view.meter.GoalFlagParam;
import com.epson.pulsenseview.view.meter.IndicatorParam;
import com.epson.pulsenseview.view.meter.MatrixStack;

/**
 * 歩数測定アイコン.
 */
public class StepMeterRenderer extends  MeterRenderer {

    /** 歩数メーターのユニークID */
    private static final String ID_UNIQUE_INDICATOR_NAME = "Step";
    /** 歩数インジケータの最大値 */
    private static final float GRAPH_STEP_IND_MAX_VALUE = 30000f;
    /** 歩数 メイン表示の桁数 3桁以下 */
    private static final float MAGNIFICATION_MAIN_TEXT_DIGIT_3_UNDER = 1.5f;
    /** 歩数 メイン表示の桁数 小数点以外 4桁 */
    private static final float MAGNIFICATION_MAIN_TEXT_DIGIT_4 = 1.3f;
    /** 歩数 メイン表示の桁数 小数点以外 5桁 */
    private static final float MAGNIFICATION_MAIN_TEXT_DIGIT_5 = 1.2f;
    /** 歩数 メイン表示の桁数 小数点以外 6桁  */
    private static final float MAGNIFICATION_MAIN_TEXT_DIGIT_6 = 1.1f;
    /** 歩数 インジケータのインデックス(step) */
    private static final int  IND_INDEX_STEP_STEP =   0;
    /** 歩数 インジケータのインデックス(zone) */
    private static final int  IND_INDEX_STEP_ZONE =   1;
    /** 歩数 フラグのインデックス(右) */
    private static final int  FLAG_INDEX_STEP_RIGHT = 0;

    /**
     * コンストラクタ.
     */
    public StepMeterRenderer() {

        // アイコンの生成
        IconRenderer icon = new IconRenderer(R.drawable.icon_meter_step);
        // The icon is kept through setIcon so that draw can reposition it, and it is also added as
        // the child "iconStep".
        setIcon(icon);
        addChild(icon, "iconStep");

        // インジケータ パラメータの設定
        settingIndParam();

        // フラグの パラメータの設定
        settingGoalParam();

        // フラグを追加する
        IndicatorParam.IndicatorData   indexParam = getParam().getParamData()[0];
        // The goal data holds exactly one entry because settingGoalParam calls createParam(1), so
        // this loop makes one flag.
        GoalFlagParam.GoalFlagData[] cParam = getGoalParam().getParamData();
        int i = 0;
        for (GoalFlagParam.GoalFlagData param : cParam) {
            FlagRenderer flag = new FlagRenderer(param.getImageID(), this);   // まとめて制御
            // Each flag is appended to the flag list and then fetched back by index i, so list
            // position i matches the i-th goal data entry only while the list starts empty.
            getFlagList().add(flag);

            String listKey = param.getImageName();
            addChild(getFlagList().get(i), listKey);
            // Every flag's maximum comes from indicator data 0 (30000) rather than from the goal
            // data's own value.
            getFlagList().get(i).setValueMax(indexParam.getValueMax());

            ++i;
        }

        // インジケータの設定
        IndicatorParam.IndicatorData[] Param = getParam().getParamData();

        // i2 becomes the name suffix, so the two indicators are registered as "indicatorStep0" and
        // "indicatorStep1".
        int i2 = 0;
        for (IndicatorParam.IndicatorData param : Param) {
            settingIndicator(param, i2);
            ++i2;
        }

        setTitleText(getContext().getResources().getString(R.string.NewDesing_MeterTitle_Step));

        // 常時有効 メーター上部のタイトル表示
        TextRenderer titleText = new TextRenderer(getTitleText(),
                getRectOutline().width() / 2f,
                getRectOutline().height() / 2f - getTitlePaint().getTextSize()*2,
                getTitlePaint(), false);
        String mainTextName = "title";
        // The child is registered as "titleStep", the same key the landscape branch below looks up
        // to hide it.
        addChild(titleText, mainTextName + ID_UNIQUE_INDICATOR_NAME);

        // The cast truncates toward zero, so a value of 1234.9 is shown as "1234".
        setMainValueText(Integer.toString((int)getTextNowValue()));

        // 常時有効 メーター中央の歩数表示
        setMainTextName("maindisplay" + ID_UNIQUE_INDICATOR_NAME);
        // メインテキストの設定
        setMainTextRenderer(new TextRenderer(getMainValueText(),
                getRectOutline().width() / 2f,
                getRectOutline().height() / 2f + getMainPaint().getTextSize() / 2.5f,
                getMainPaint(), true));
        // The key "maindisplayStep" must match the literal that draw uses when it casts the child
        // back to TextRenderer.
        addChild(getMainTextRenderer(), getMainTextName());

        // 常時有効 メーター中央の"steps"表示
        setMainUnitText(getContext().getResources().getString(R.string.NewDesing_MeterUnit_Step));
        // The unit sits about 71% across (width - width/3.5) and 64% down (height - height/2.8),
        // e.g. at (286, 206) for a 400×320 outline.
        mainTextName = "mainunit";
        // メインテキストの設定
        TextRenderer mainText = new TextRenderer(getMainUnitText(),
                getRectOutline().width() - getRectOutline().width() / 3.5f,
                getRectOutline().height() - getRectOutline().height() / 2.8f,
                getMainUnitPaint(), false);
        addChild(mainText, mainTextName + ID_UNIQUE_INDICATOR_NAME);

        // This has to follow setMainTextRenderer, because updateMainText writes the y position of
        // that renderer.
        updateMainText();

        if (ScreenOrientationHelper.isLandscape(getContext())) {

            for (FlagRenderer flag : getFlagList()) {
                flag.setVisible(false);
            }

            AbstractRenderer title = getChild("title" + ID_UNIQUE_INDICATOR_NAME);
            title.setVisible(false);

            AbstractRenderer mainDisplay = getChild(getMainTextName());
            mainDisplay.setVisible(false);

            AbstractRenderer mainUnit = getChild("mainunit" + ID_UNIQUE_INDICATOR_NAME);
            mainUnit.setVisible(false);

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
        // The return value of super.draw is ignored, and this method reports true in every case.
        super.draw(c, gl);

        // アイコンの位置設定
        getIcon().setPosition( getRectOutline().width()/2f, getRectOutline().height() * 0.23125f);

        // メイン表示する歩数の値の設定
        setMainValueText(Integer.toString((int)getTextNowValue()));
        // This lookup fails on the cast if no TextRenderer is registered under this name.
        TextRenderer maindisplay
                = (TextRenderer)getChild("maindisplay" + ID_UNIQUE_INDICATOR_NAME);
        maindisplay.setStrText(getMainValueText());

        return true;
    }

    /**
     * ゴールフラグのパラメータ設定.
     */
    private void settingGoalParam() {
        setGoalParam(new GoalFlagParam());

        // データを作成する
        GoalFlagParam goalParam = getGoalParam();
        IndicatorParam.IndicatorData[] indexParam = getParam().getParamData();

        IndicatorParam.IndicatorData   indexData;
        // One flag entry is created, and index 0 (FLAG_INDEX_STEP_RIGHT) reads indicator data 0,
        // which only exists after settingIndParam has run.
        GoalFlagParam.GoalFlagData[] cParam = goalParam.createParam(1);

        // 指針、フラグに指定する画像の名前を設定する
        int i = FLAG_INDEX_STEP_RIGHT;
        indexData = indexParam[i];
        cParam[i].setValueMax(indexData.getValueMax());
        cParam[i].setLimit(indexData.getLimit());
        cParam[i].setImageID(R.drawable.ind_over_2);
        // This produces "flagStep0", which the constructor also uses as the flag's child name.
        cParam[i].setImageName("flag" + ID_UNIQUE_INDICATOR_NAME + i);
    }

    /**
     * インジケータのパラメータ設定.
     */
    private void settingIndParam() {
        setParam(new IndicatorParam());

        // データを作成する
        IndicatorParam.IndicatorData[] indexParam = getParam()
                .createParam(2);
        // Both indicators share the same maximum and a 360 limit, and they differ only in their
        // image.
        indexParam[IND_INDEX_STEP_STEP].setValueMax(GRAPH_STEP_IND_MAX_VALUE); // 歩数インジケータの最大歩数
        indexParam[IND_INDEX_STEP_STEP].setLimit(360f);// 360度直接指定
        indexParam[IND_INDEX_STEP_STEP].setImageID(R.drawable.meter_step_1);

        indexParam[IND_INDEX_STEP_ZONE].setValueMax(GRAPH_STEP_IND_MAX_VALUE); // 歩数インジケータの最大歩数
        indexParam[IND_INDEX_STEP_ZONE].setLimit(360f);// 360度直接指定
        indexParam[IND_INDEX_STEP_ZONE].setImageID(R.drawable.meter_step_2);
    }

    /**
     * 歩数のインジケータの設定.
     */
    private void settingIndicator(IndicatorParam.IndicatorData indexParam, int index) {
        // インジケータ名の登録
        getIndChildList().add("indicator" + ID_UNIQUE_INDICATOR_NAME + Integer.toString(index));
        // インジケータの生成
        IndicatorRenderer indicator = new IndicatorRenderer();
        // get(index) returns the name just added only when the list held exactly index entries
        // beforehand, so calls must start at 0 on an empty list.
        addChild(indicator, getIndChildList().get(index));
        // インジケータの各種設定
        indicator.setIndMax(indexParam.getValueMax());
        indicator.setIndLimit(indexParam.getLimit());
        indicator.setImageID(indexParam.getImageID());
        indicator.setReverse(indexParam.isReverse());
        // The meter's offset flag is copied in, and this class never calls setUseOffset itself.
        indicator.setUseOffset(isUseOffset());
    }

    /**
     * メイン表示する歩数の表示字のサイズ更新.
     */
    @Override
    public void updateMainText() {

        // メイン表示する歩数の桁数に合わせて、文字のサイズを変更する
        if (getTextNowValue() >= 100000){
            // The text size is width × 0.125195 × factor. For a width of 400 the base is 50.08, so
            // 123456 gives 55.09. Values of seven or more digits also land in this branch.
            getMainPaint().setTextSize((getRectOutline().width() *
                    0.125195f) * MAGNIFICATION_MAIN_TEXT_DIGIT_6);
            // The y position is height/2 + size/2.5, e.g. 200 + 22.0 = 222.0 for a height of 400
            // and a size of 55.09.
            getMainTextRenderer().getPos().y = getRectOutline().height() / 2f +
                    getMainPaint().getTextSize() / 2.5f;
        }
        else if (getTextNowValue() >= 10000){
            // For values from 10000 to 99999 the factor is 1.2, e.g. 60.10 for a width of 400.
            getMainPaint().setTextSize((getRectOutline().width() *
                    0.125195f) * MAGNIFICATION_MAIN_TEXT_DIGIT_5);
            getMainTextRenderer().getPos().y = getRectOutline().height() / 2f +
                    getMainPaint().getTextSize() / 2.5f;
        }
        else if (getTextNowValue() >= 1000){
            // For values from 1000 to 9999 the factor is 1.3, e.g. 65.10 for a width of 400.
            getMainPaint().setTextSize((getRectOutline().width() *
                    0.125195f) * MAGNIFICATION_MAIN_TEXT_DIGIT_4);
            getMainTextRenderer().getPos().y = getRectOutline().height() / 2f +
                    getMainPaint().getTextSize() / 2.5f;
        }
        else {
            // Values below 1000, including zero and negatives, use the largest factor of 1.5, e.g.
            // 75.12 for a width of 400.
            getMainPaint().setTextSize((getRectOutline().width() *
                    0.125195f) * MAGNIFICATION_MAIN_TEXT_DIGIT_3_UNDER);
            getMainTextRenderer().getPos().y = getRectOutline().height() / 2f +
                    getMainPaint().getTextSize() / 2.5f;
        }
    }
}
