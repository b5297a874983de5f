/*
 * Builds an exercise meter. settingIndParam creates three indicator entries with max 720 and limit
 * 360, none of them reversed, and settingGoalParam derives one right flag from the first entry.
 * The constructor turns them into child renderers and adds an icon, title and main text formatted
 * by MeterCalculation.valueToTime. Each draw reformats getTextNowValue into the
 * "maindisplayExercise" child, while updateMainText picks one of two text sizes. In landscape the
 * flag, title and main text are hidden and the icon is scaled by 5.
 */
package com.epson.pulsenseview.view.meter.renderer;

import android.graphics.Canvas;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.helper.ScreenOrientationHelper;
import com.epson.pulsenseview.view.meter.GoalFlagParam;
import com.epson.pulsenseview.view.meter.GoalFlagParam.GoalFlagData;
import com.epson.pulsenseview.view.meter.IndicatorParam;
import com.epson.pulsenseview.view.meter.IndicatorParam.IndicatorData;
import com.epson.pulsenseview.view.meter.MatrixStack;

public class ExerciseMeterRenderer extends MeterRenderer {
    // Search ID UNIQUE
    private static final String ID_UNIQUE_INDICATOR_NAME = "Exercise";

    /**
     * Positions in the indicator array; only the EXER entry feeds the goal flag and the flag
     * renderers' value max.
     */
    private static final int IND_INDEX_EXERCISE_EXER = 0;    // EXER indicator (Right)
    private static final int IND_INDEX_EXERCISE_AEROBIC = 1;    // Aerobic indicator
    private static final int IND_INDEX_EXERCISE_ZONE = 2;    // Zone indicator

    private static final int FLAG_INDEX_EXERCISE_RIGHT = 0;     // Right flag

    /**
     * Shared maximum for all three indicators and, through the flag loop, for the flag renderer.
     */
    private static final float GRAPH_EXERCISE_IND_MAX_VALUE = 720.0f;

    /**
     * Multipliers on the base text size (width × 0.125195): 1.3 for values of 6000 or more, 1.5
     * below.
     */
    private static final float MAGNIFICATION_MAIN_TEXT_ONE_HUNDRED_HOURS_OR_MORE = 1.3f; //Magnification (View size)
    private static final float MAGNIFICATION_MAIN_TEXT_ONE_HUNDRED_HOURS_LESS = 1.5f;

    /**
     * Constuctor
     */
    public ExerciseMeterRenderer() {
        super();
        setIcon(new MeterRenderer.IconRenderer(R.drawable.icon_exercise));
        addChild(getIcon(), "iconExercise");
        // Indicator parameter setting
        settingIndParam();
        // Flag setting
        settingGoalParam();
        // DrawBehind
        IndicatorParam.IndicatorData indMax = getParam().getParamData()[IND_INDEX_EXERCISE_EXER];
        // There is a single flag, so this loop adds one renderer named flagExercise0 with value
        // max 720; get(i) relies on getFlagList starting empty.
        int i = 0;
        for (final GoalFlagParam.GoalFlagData data : getGoalParam().getParamData()) {
            getFlagList().add(new MeterRenderer.FlagRenderer(data.getImageID(), this));
            addChild(getFlagList().get(i), data.getImageName());
            getFlagList().get(i).setValueMax(indMax.getValueMax());
            i++;
        }
        // Indicator
        i = 0;
        // Indicators are created in array order, so child names end in 0, 1 and 2 matching the
        // IND_INDEX constants.
        for (final IndicatorParam.IndicatorData ind : getParam().getParamData()) {
            settingIndicator(ind, i);
            i++;
        }
        setTitleText(getContext().getString(R.string.str_exercise)); // Title setting

        addChild(new TextRenderer(getTitleText(), getRectOutline().width() / 2,
                (getRectOutline().height() / 2 - getTitlePaint().getTextSize() * 2),
                getTitlePaint(), false), "titleExercise");

        //String infomation
        setMainValueText(MeterCalculation.valueToTime(getTextNowValue()));
        setMainTextName("maindisplayExercise");

        // The renderer is stored before updateMainText runs, because that method rewrites its y
        // and the main paint's size; x stays at width/2 in every case.
        setMainTextRenderer(new TextRenderer(getMainValueText(), getRectOutline().width() / 2,
                (getRectOutline().height() / 2 + getMainPaint().getTextSize() / 2.5f),
                getMainPaint()));

        addChild(getMainTextRenderer(), getMainTextName());

        updateMainText();

        // In landscape the flags and both text children are hidden; the casts hold because both
        // names were added as TextRenderer children above.
        if (ScreenOrientationHelper.isLandscape(getContext())) {
            for (final MeterRenderer.FlagRenderer flag : getFlagList()) {
                flag.setVisible(false);
            }
            // If landscape, hide the texts and enlarge the icon
            ((TextRenderer) (getChild("titleExercise"))).setVisible(false);
            ((TextRenderer) (getChild("maindisplayExercise"))).setVisible(false);
            getIcon().setScale(5f);
        }
    }

    /**
     * Draw
     *
     * @param canvas Instance of Canvas
     * @param stack  Matrix stack
     */
    @Override
    public boolean draw(final Canvas canvas, final MatrixStack stack) {
        // The base class draws first; its result is ignored and true is always returned.
        super.draw(canvas, stack);

        getIcon().setPosition(getRectOutline().width() / 2,
                getRectOutline().height() * 0.23125F);

        // Only the string changes here; the text size is not re-evaluated, since draw does not
        // call updateMainText.
        setMainValueText(MeterCalculation.valueToTime(getTextNowValue()));
        ((TextRenderer) (getChild("maindisplayExercise"))).setStrText(getMainValueText());

        return true;
    }

    /**
     * Flag setting
     */
    private void settingGoalParam() {
        setGoalParam(new GoalFlagParam());
        GoalFlagParam flag = getGoalParam();
        final IndicatorParam indParam = getParam();

        final IndicatorParam.IndicatorData[] indData = indParam.getParamData();

        // One flag, so offset 0 indexes the only entry, which copies the EXER indicator's max and
        // limit.
        int flagAmount = 1;// Setting number of flag creation
        final GoalFlagParam.GoalFlagData[] paramArray = flag.createParam(flagAmount);
        int offset = FLAG_INDEX_EXERCISE_RIGHT;

        // Setting right flag
        paramArray[offset].setValueMax(indData[IND_INDEX_EXERCISE_EXER].getValueMax());
        paramArray[offset].setLimit(indData[IND_INDEX_EXERCISE_EXER].getLimit());
        paramArray[offset].setImageID(R.drawable.flag_exercise);
        paramArray[offset].setImageName("flagExercise" + offset);
    }

    /**
     * Indicator parameter setting
     */
    private void settingIndParam() {
        setParam(new IndicatorParam());
        final IndicatorParam.IndicatorData[] paramArray;
        final IndicatorParam indParam = getParam();

        // Three entries that differ only by image; settingGoalParam must run after this, since it
        // reads the EXER entry.
        int indAmount = 3;
        paramArray = indParam.createParam(indAmount);

        // EXER Indicator max value setting
        int offset = IND_INDEX_EXERCISE_EXER;
        paramArray[offset].setValueMax(GRAPH_EXERCISE_IND_MAX_VALUE);
        paramArray[offset].setLimit(360f);
        paramArray[offset].setImageID(R.drawable.indicator_exer);

        // Aerobic Indicator max value Setting
        offset = IND_INDEX_EXERCISE_AEROBIC;
        paramArray[offset].setValueMax(GRAPH_EXERCISE_IND_MAX_VALUE);
        paramArray[offset].setLimit(360f);
        paramArray[offset].setImageID(R.drawable.indicator_aerobic);

        // Exercise Indicator max value Setting
        offset = IND_INDEX_EXERCISE_ZONE;
        paramArray[offset].setValueMax(GRAPH_EXERCISE_IND_MAX_VALUE);
        paramArray[offset].setLimit(360f);
        paramArray[offset].setImageID(R.drawable.indicator_zone);
    }

    /**
     * Indicator setting
     *
     * @param ind     indicator data
     * @param arrayNo indicator array number
     */
    private void settingIndicator(final IndicatorParam.IndicatorData ind, int arrayNo) {
        // The name is appended, then read back by arrayNo, so the list length before the call must
        // equal arrayNo; the constructor calls in order from 0.
        getIndChildList().add("indicatorExercise" + Integer.toString(arrayNo));
        final MeterRenderer.IndicatorRenderer indicator = new MeterRenderer.IndicatorRenderer();
        addChild(indicator, getIndChildList().get(arrayNo));
        indicator.setIndMax(ind.getValueMax());
        indicator.setIndLimit(ind.getLimit());
        indicator.setImageID(ind.getImageID());
        // No setUseOffset call here, so these indicators keep whatever offset setting
        // IndicatorRenderer has by default.
        indicator.setReverse(ind.isReverse());
    }

    @Override
    public void updateMainText() {
        // The raw value is compared with 6000; at width 400, values below it give size ≈ 75.1 and
        // y offset ≈ 30.0, values at or above give size ≈ 65.1 and offset ≈ 26.0.
        if (getTextNowValue() < 6000) {
            getMainPaint().setTextSize(getRectOutline().width() * 0.125195F * MAGNIFICATION_MAIN_TEXT_ONE_HUNDRED_HOURS_LESS);
            getMainTextRenderer().getPos().y = getRectOutline().height() / 2 + getMainPaint().getTextSize() / 2.5f;
        } else {
            getMainPaint().setTextSize(getRectOutline().width() * 0.125195F * MAGNIFICATION_MAIN_TEXT_ONE_HUNDRED_HOURS_OR_MORE);
            getMainTextRenderer().getPos().y = getRectOutline().height() / 2 + getMainPaint().getTextSize() / 2.5f;
        }
    }
}
