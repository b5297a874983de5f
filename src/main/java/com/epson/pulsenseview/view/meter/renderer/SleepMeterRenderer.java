/*
 * Draws the sleep meter: two indicators for shallow and deep sleep, an icon, a title, and a main
 * value that MeterCalculation.valueToTime formats as time from getTextNowValue. draw refreshes
 * that text on each frame, while updateMainText chooses the text size and vertical position from
 * the current value. In landscape the title and value are hidden and the icon is enlarged five
 * times.
 */
package com.epson.pulsenseview.view.meter.renderer;

import android.graphics.Canvas;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.helper.ScreenOrientationHelper;
import com.epson.pulsenseview.view.meter.IndicatorParam;
import com.epson.pulsenseview.view.meter.MatrixStack;

public class SleepMeterRenderer extends MeterRenderer {

        private static final String ID_UNIQUE_INDICATOR_NAME = "Sleep";
        private static final int IND_INDEX_SLEEP_SHALLOW = 0;
        private static final int IND_INDEX_SLEEP_DEEP = 1;
        private static final float GRAPH_SLEEP_IND_MAX_VALUE = 720f;
        private static final float MAGNIFICATION_MAIN_TEXT_ONE_HUNDRED_HOURS_LESS = 1.5f;
        private static final float MAGNIFICATION_MAIN_TEXT_ONE_HUNDRED_HOURS_OR_MORE = 1.3f;

    /**
     * default contructor
     */
    public SleepMeterRenderer() {
            setIcon(new IconRenderer(R.drawable.mter_ic_sleep));
            addChild(getIcon(), "iconSleep");

            //setting indicator parameter.
            settingIndParam();

            //setting indicator to MeterView.
            int index = 0;
            // Walks the two parameter entries created by settingIndParam, so that call must come
            // first.
            for (IndicatorParam.IndicatorData param : getParam().getParamData()) {
                settingIndicator(param, index);
                index++;
            }
            setTitleText(getContext().getString(R.string.IDS_SLEEP_SUMMARY));
            addChild(new TextRenderer(getTitleText(), getRectOutline().width() / 2f, getRectOutline().height() / 2f - (getTitlePaint().getTextSize() * 2), getTitlePaint(), false), "titleSleep");

            //set mainText Settings.
            setMainValueText(MeterCalculation.valueToTime(getTextNowValue()));
            //set renderer Settings.
            setMainTextName("maindisplaySleep");
            // The y position uses the main paint's size as it stands now; updateMainText, called
            // just below, recomputes both size and y, and it needs this renderer to be set because
            // it reads getMainTextRenderer.
            setMainTextRenderer(new TextRenderer(getMainValueText(), getRectOutline().width() / 2f, getRectOutline().height() / 2f + (getMainPaint().getTextSize() / 2.5f), getMainPaint()));
            //add child class
            addChild(getMainTextRenderer(), getMainTextName());
            //set size
            updateMainText();

        //in landscape view
        if(ScreenOrientationHelper.isLandscape(getContext())) {
            // Hides the title and value text in landscape; the indicators are untouched and the
            // icon is scaled to 5.0.
            getChild("titleSleep").setVisible(false);
            getChild("maindisplaySleep").setVisible(false);
            getChild("iconSleep").setScale(5.0f);
        }
    }

    @Override
    public boolean draw(Canvas canvas, MatrixStack matrix) {
        super.draw(canvas, matrix);

        /**
         * icon moving.
         */
        getIcon().setPosition(getRectOutline().width()/2f, getRectOutline().height()*0.23125f);
        //update ainmationdisplay value.
        setMainValueText(MeterCalculation.valueToTime(getTextNowValue()));
        // Only the string changes here; draw never calls updateMainText, so the size and y chosen
        // for an earlier value stay until updateMainText runs again.
        TextRenderer mainTextRenderer = ((TextRenderer)getChild("maindisplaySleep"));
        mainTextRenderer.setStrText(getMainValueText());

        return true;
    }

        /**
         * Setting indicator param .
         */
        private void settingIndParam() {
            setParam(new IndicatorParam());

            IndicatorParam.IndicatorData[] paramData = getParam().createParam(2);
            int index = 0;

            // Both indicators share the 720 maximum and 360 limit and differ only in their image.
            paramData[index].setValueMax(GRAPH_SLEEP_IND_MAX_VALUE);
            paramData[index].setLimit(360.0f);
            paramData[index].setImageID(R.drawable.anm_ic_graph_sleep_shallow);
            index++;

            paramData[index].setValueMax(GRAPH_SLEEP_IND_MAX_VALUE);
            paramData[index].setLimit(360.0f);
            paramData[index].setImageID(R.drawable.anm_ic_graph_sleep_deep);
        }

        /**
         * Setting Indicator to MeterView.
         * @param data
         * @param index
         */
        private void settingIndicator(final IndicatorParam.IndicatorData data, int index) {
            // Names are "indicatorSleep" plus the index; get(index) below finds the new name only
            // if the list held exactly index entries before the call.
            getIndChildList().add("indicator" + ID_UNIQUE_INDICATOR_NAME + Integer.toString(index));
            IndicatorRenderer ind = new IndicatorRenderer();
            addChild(ind, getIndChildList().get(index));
            ind.setIndMax(data.getValueMax());
            ind.setIndLimit(data.getLimit());
            ind.setImageID(data.getImageID());
            ind.setReverse(data.isReverse());
            ind.setUseOffset(isUseOffset());
        }



        @Override
        public void updateMainText(){
            // smaller text from 6000 minutes (100 hours) on
            if ( getTextNowValue() < 6000f ){
                // With a 400-pixel outline, values under 6000 give 400 * 0.125195 * 1.5 ≈ 75.1
                // pixels and a y of height/2 + 30.0; at 6000 and above, the factor 1.3 gives about
                // 65.1 pixels and height/2 + 26.0.
                getMainPaint().setTextSize(getRectOutline().width() * 0.125195f * MAGNIFICATION_MAIN_TEXT_ONE_HUNDRED_HOURS_LESS);
                getMainTextRenderer().getPos().y = getRectOutline().height() / 2f + (getMainPaint().getTextSize() / 2.5f);
            }
            else {
                getMainPaint().setTextSize(getRectOutline().width() * 0.125195f * MAGNIFICATION_MAIN_TEXT_ONE_HUNDRED_HOURS_OR_MORE);
                getMainTextRenderer().getPos().y = getRectOutline().height() / 2f + (getMainPaint().getTextSize() / 2.5f);
            }
        }
    }
