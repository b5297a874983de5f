/*
 * Builds a calorie meter. settingIndParam fills three indicator entries, and settingGoalParam
 * derives two goal flags from the first two of them. The constructor turns both into child
 * renderers and adds an icon, title, main value, unit label and sign glyph. It must call
 * settingIndParam before settingGoalParam and before either loop, because all three read the
 * indicator array that method creates. Each draw recomputes the sign and the whole absolute value
 * from getTextNowValue and pushes them into the "maindisplayCalorie" and "signCalorie" children,
 * while updateMainText resizes and repositions the main text by digit count.
 */
package com.epson.pulsenseview.view.meter.renderer;

import static java.lang.Math.abs;
import static java.lang.Math.floor;

import android.graphics.Canvas;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.helper.EnvironmentPreferenceHelper;
import com.epson.pulsenseview.helper.EnvironmentPreferenceHelper.UnitSystemType;
import com.epson.pulsenseview.helper.ScreenOrientationHelper;
import com.epson.pulsenseview.view.meter.GoalFlagParam;
import com.epson.pulsenseview.view.meter.GoalFlagParam.GoalFlagData;
import com.epson.pulsenseview.view.meter.IndicatorParam;
import com.epson.pulsenseview.view.meter.IndicatorParam.IndicatorData;
import com.epson.pulsenseview.view.meter.MatrixStack;

public class CalorieMeterRenderer extends MeterRenderer {
    // Search ID UNIQUE
    private static final String ID_UNIQUE_INDICATOR_NAME = "Calorie";

    /**
     * Positions in the indicator array built by settingIndParam; settingGoalParam and the
     * constructor's flag loop look entries up by these.
     */
    private static final int IND_INDEX_CALORIE_OUT = 0;    // OUT indicator (right)
    private static final int IND_INDEX_CALORIE_RESTING = 1;    // RESTING indicator (left)
    private static final int IND_INDEX_CALORIE_IN = 2;    // IN indicator (reverse)

    /**
     * Positions in the goal flag array: the right flag copies the OUT indicator's max and limit,
     * and the left flag copies RESTING's.
     */
    private static final int FLAG_INDEX_CALORIE_RIGHT = 0;     // Right flag
    private static final int FLAG_INDEX_CALORIE_LEFT = 1;    // Left flag 

    private static final String ID_CHILD_MAIN_SIGN = "sign";

    /**
     * Sign glyph drawn beside the number; the constructor recomputes it from the current value
     * before the sign child is created, and every draw recomputes it again.
     */
    private String mainSignText = MAIN_SIGN_TEXT_PLUSMINUS;

    private static final String MAIN_SIGN_TEXT_PLUS = "+";
    private static final String MAIN_SIGN_TEXT_MINUS = "-";
    private static final String MAIN_SIGN_TEXT_PLUSMINUS = "\u00B1";

    /**
     * Shared maximum for all three indicators, and through the constructor's flag loop the value
     * max of every flag renderer.
     */
    private static final float GRAPH_CALORIE_IND_MAX_VALUE = 4000.0f;

    /**
     * Multipliers on the base text size (width × 0.125195), chosen in updateMainText by magnitude:
     * 6 or more digits 1.0, 5 digits 1.1, 4 digits 1.2, 3 or fewer 1.5.
     */
    private static final float MAGNIFICATION_MAIN_TEXT_DIGIT_5 = 1.1f; //Magnification (View size)
    private static final float MAGNIFICATION_MAIN_TEXT_DIGIT_4 = 1.2f;
    private static final float MAGNIFICATION_MAIN_TEXT_DIGIT_3_UNDER = 1.5f;
    private static final float MAGNIFICATION_MAIN_TEXT_DIGIT_6 = 1.0f;

    /**
     * Constuctor
     */
    public CalorieMeterRenderer() {
        super();
        // Set offset setting
        setUseOffset(true);
        setIcon(new MeterRenderer.IconRenderer(R.drawable.icon_calorie));
        addChild(getIcon(), "iconCalorie");
        // Indicator parameter setting
        settingIndParam();
        // Flag setting
        settingGoalParam();
        // DrawBehind
        IndicatorParam.IndicatorData indMax = getParam().getParamData()[IND_INDEX_CALORIE_OUT];
        // Every flag renderer takes its value max from the OUT indicator (4000), not from its own
        // flag entry; get(i) returns the renderer just added only while getFlagList starts empty.
        int i = 0;
        for (final GoalFlagParam.GoalFlagData data : getGoalParam().getParamData()) {
            getFlagList().add(new MeterRenderer.FlagRenderer(data.getImageID(), this));
            addChild(getFlagList().get(i), data.getImageName());
            getFlagList().get(i).setValueMax(indMax.getValueMax());
            i++;
        }
        // Indicator
        i = 0;
        // One indicator renderer per entry in array order, so child names end in 0, 1 and 2
        // matching the IND_INDEX constants.
        for (final IndicatorParam.IndicatorData ind : getParam().getParamData()) {
            settingIndicator(ind, i);
            i++;
        }
        setTitleText(getContext().getString(R.string.str_calorie));   // Title

        addChild(new TextRenderer(getTitleText(), getRectOutline().width() / 2,
                (getRectOutline().height() / 2 - getTitlePaint().getTextSize() * 2),
                getTitlePaint(), false), "titleCalorie");

        //String infomation
        int convert = (int) getTextNowValue();
        // Sign and number are kept apart: -1234.7 truncates to -1234, giving sign "-" and text
        // "1234"; exactly 0 shows the plus-minus glyph.
        if (getTextNowValue() < 0) {
            mainSignText = MAIN_SIGN_TEXT_MINUS;
        } else if (getTextNowValue() == 0) {
            mainSignText = MAIN_SIGN_TEXT_PLUSMINUS;
        } else {
            mainSignText = MAIN_SIGN_TEXT_PLUS;
        }
        setMainValueText(Integer.toString(abs(convert)));
        setMainTextName("maindisplayCalorie");

        // The main text renderer is stored before updateMainText runs, because that method
        // rewrites this renderer's position and the main paint's size; the position given here is
        // overwritten.
        setMainTextRenderer(new TextRenderer(getMainValueText(), getRectOutline().width() / 2,
                (getRectOutline().height() / 2 + getMainPaint().getTextSize() / 2.5f),
                getMainPaint()));

        addChild(getMainTextRenderer(), getMainTextName());

        // The imperial unit system selects the cal string; any other setting selects kcal.
        if (EnvironmentPreferenceHelper.getUnitSystem() == EnvironmentPreferenceHelper.UnitSystemType.IMPERIAL_UNITS) {
            setMainUnitText(getContext().getString(R.string.common_unit_cal));
        } else {
            setMainUnitText(getContext().getString(R.string.common_unit_kcal));
        }

        // Unit label sits at about 0.714 of the width (width − width/3.5) and 0.643 of the height
        // (height − height/2.8).
        addChild(new TextRenderer(getMainUnitText(),
                (getRectOutline().width() - (getRectOutline().width() / 3.5f)),
                (getRectOutline().height() - (getRectOutline().height() / 2.8f)),
                getMainUnitPaint(), false), "mainunitCalorie");

        // The sign paint is sized before the sign renderer is built so its y offset (textSize /
        // 2.5) uses the final size; width 400 gives size ≈ 60.1 and offset ≈ 24.0.
        getMainSignPaint().setTextSize(
                (float) (getRectOutline().width() * 0.150234F));
        // The sign sits left of center at width/3.5, on the opposite side from the unit label.
        addChild(new TextRenderer(mainSignText, (getRectOutline().width() / 3.5f),
                (getRectOutline().height() / 2 + getMainSignPaint().getTextSize() / 2.5f),
                getMainSignPaint()), "signCalorie");

        updateMainText();

        // If landscape, make the flags invisible
        if (ScreenOrientationHelper.isLandscape(getContext())) {
            // The getChild results are cast to TextRenderer, which holds because all four names
            // were added above as TextRenderer children.
            for (final MeterRenderer.FlagRenderer flag : getFlagList()) {
                flag.setVisible(false);
            }
            // If landscape, hide the texts and enlarge the icon
            ((TextRenderer) (getChild("titleCalorie"))).setVisible(false);
            ((TextRenderer) (getChild("maindisplayCalorie"))).setVisible(false);
            ((TextRenderer) (getChild("mainunitCalorie"))).setVisible(false);
            ((TextRenderer) (getChild("signCalorie"))).setVisible(false);
            getIcon().setScale(5f);
        }
    }

    /**
     * Draw
     *
     * @param canvas Instance of canvas
     * @param stack  Stack
     */
    @Override
    public boolean draw(final Canvas canvas, final MatrixStack stack) {
        // The base class draws first, then the icon position and strings are updated; the result
        // of super.draw is ignored and true is always returned.
        super.draw(canvas, stack);

        // Icon is centered horizontally at 0.23125 of the outline height; height 400 puts it at y
        // 92.5.
        getIcon().setPosition(getRectOutline().width() / 2,
                getRectOutline().height() * 0.23125F);

        int convert = (int) getTextNowValue();
        if (getTextNowValue() < 0) {
            mainSignText = MAIN_SIGN_TEXT_MINUS;
        } else if (getTextNowValue() == 0) {
            mainSignText = MAIN_SIGN_TEXT_PLUSMINUS;
        } else {
            mainSignText = MAIN_SIGN_TEXT_PLUS;
        }
        // Only the strings change here; text size and position come from updateMainText, which
        // draw does not call.
        setMainValueText(Integer.toString(abs(convert)));
        ((TextRenderer) (getChild("maindisplayCalorie"))).setStrText(getMainValueText());
        ((TextRenderer) (getChild("signCalorie"))).setStrText(mainSignText);

        return true;
    }

    /**
     * Flag setting
     */
    private void settingGoalParam() {
        // getParam must already hold the array from settingIndParam, since the OUT and RESTING
        // entries are read below.
        setGoalParam(new GoalFlagParam());
        GoalFlagParam flag = getGoalParam();
        final IndicatorParam indParam = getParam();

        final IndicatorParam.IndicatorData[] indData = indParam.getParamData();

        int flagAmount = 2;// Setting number of flag creation
        final GoalFlagParam.GoalFlagData[] paramArray = flag.createParam(flagAmount);

        int offset = FLAG_INDEX_CALORIE_RIGHT;
        // Setting right flag
        paramArray[offset].setValueMax(indData[IND_INDEX_CALORIE_OUT].getValueMax());
        paramArray[offset].setLimit(indData[IND_INDEX_CALORIE_OUT].getLimit());
        paramArray[offset].setImageID(R.drawable.flag_calorie_0);
        paramArray[offset].setImageName("flagCalorie" + offset);

        offset = FLAG_INDEX_CALORIE_LEFT;
        // Setting left flag
        paramArray[offset].setValueMax(indData[IND_INDEX_CALORIE_RESTING].getValueMax());
        paramArray[offset].setLimit(indData[IND_INDEX_CALORIE_RESTING].getLimit());
        paramArray[offset].setImageID(R.drawable.flag_calorie_1);
        paramArray[offset].setImageName("flagCalorie" + offset);
        // Only the left flag is marked left; the right flag keeps the GoalFlagData default.
        paramArray[offset].setLeft(true);
    }

    /**
     * Indicator parameter setting
     */
    private void settingIndParam() {
        // All three entries share max 4000 and limit 180 and differ only by image and the reverse
        // flag set below.
        setParam(new IndicatorParam());
        final IndicatorParam.IndicatorData[] paramArray;
        final IndicatorParam indParam = getParam();

        int indAmount = 3;
        paramArray = indParam.createParam(indAmount);

        // Indicator max value setting
        int offset = IND_INDEX_CALORIE_OUT;
        paramArray[offset].setValueMax(GRAPH_CALORIE_IND_MAX_VALUE);
        paramArray[offset].setLimit(180f);
        paramArray[offset].setImageID(R.drawable.indicator_out);

        // Indicator max value setting
        offset = IND_INDEX_CALORIE_RESTING;
        paramArray[offset].setValueMax(GRAPH_CALORIE_IND_MAX_VALUE);
        paramArray[offset].setLimit(180f);
        paramArray[offset].setImageID(R.drawable.indicator_resting);

        // Indicator max value setting
        offset = IND_INDEX_CALORIE_IN;
        paramArray[offset].setValueMax(GRAPH_CALORIE_IND_MAX_VALUE);
        paramArray[offset].setLimit(180f);
        paramArray[offset].setImageID(R.drawable.indicator_in);

        // offset still equals IND_INDEX_CALORIE_IN here, so only the third indicator is reversed.
        paramArray[offset].setReverse(true);
    }

    /**
     * Indicator setting
     *
     * @param ind     indicatore data
     * @param arrayNo indicator array number
     */
    private void settingIndicator(final IndicatorParam.IndicatorData ind, int arrayNo) {
        // The name is appended, then read back by arrayNo, so the list length before the call must
        // equal arrayNo; the constructor meets this by calling in order from 0.
        getIndChildList().add("indicatorCalorie" + Integer.toString(arrayNo));
        final MeterRenderer.IndicatorRenderer indicator = new MeterRenderer.IndicatorRenderer();
        addChild(indicator, getIndChildList().get(arrayNo));
        indicator.setIndMax(ind.getValueMax());
        indicator.setIndLimit(ind.getLimit());
        indicator.setImageID(ind.getImageID());
        indicator.setReverse(ind.isReverse());
        // Indicators take the offset flag that the constructor enabled with setUseOffset(true).
        indicator.setUseOffset(isUseOffset());
    }

    @Override
    public void updateMainText() {
        // floor followed by abs gives the magnitude used for sizing; -1234.7 floors to -1235,
        // magnitude 1235, which selects the 4-digit branch.
        float convert = abs((float) floor(getTextNowValue()));

        // Six or more digits and five digits both shift x by width/17 right of center; width 400
        // gives x ≈ 223.5, and here a size of ≈ 50.1.
        if (convert >= 100000) {
            getMainPaint().setTextSize(getRectOutline().width() * 0.125195F * MAGNIFICATION_MAIN_TEXT_DIGIT_6);
            getMainTextRenderer().getPos().x = getRectOutline().width() / 2 + getRectOutline().width() / 17f;
            getMainTextRenderer().getPos().y = getRectOutline().height() / 2 + getMainPaint().getTextSize() / 2.5f;
        } else if (convert >= 10000) {
            getMainPaint().setTextSize(getRectOutline().width() * 0.125195F * MAGNIFICATION_MAIN_TEXT_DIGIT_5);
            getMainTextRenderer().getPos().x = getRectOutline().width() / 2 + getRectOutline().width() / 17f;
            getMainTextRenderer().getPos().y = getRectOutline().height() / 2 + getMainPaint().getTextSize() / 2.5f;
        } else if (convert >= 1000) {
            // Four digits use the smaller shift of width/24; width 400 gives x ≈ 216.7 and size ≈
            // 60.1.
            getMainPaint().setTextSize(getRectOutline().width() * 0.125195F * MAGNIFICATION_MAIN_TEXT_DIGIT_4);
            getMainTextRenderer().getPos().x = getRectOutline().width() / 2 + getRectOutline().width() / 24f;
            getMainTextRenderer().getPos().y = getRectOutline().height() / 2 + getMainPaint().getTextSize() / 2.5f;
        } else {
            // Three or fewer digits, including 0, stay centered at the largest scale; width 400
            // gives size ≈ 75.1 and y = height/2 + 30.0.
            getMainPaint().setTextSize(getRectOutline().width() * 0.125195F * MAGNIFICATION_MAIN_TEXT_DIGIT_3_UNDER);
            getMainTextRenderer().getPos().x = getRectOutline().width() / 2;
            getMainTextRenderer().getPos().y = getRectOutline().height() / 2 + getMainPaint().getTextSize() / 2.5f;
        }
    }
}
