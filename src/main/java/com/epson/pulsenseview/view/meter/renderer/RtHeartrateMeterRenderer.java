/*
 * Draws the realtime heart-rate meter: one indicator, an icon, a zone title, the pulse value and a
 * bpm unit label. The setters store pulse, rest rate, maximum rate and the input flag, and request
 * a redraw only when a value changes. draw then copies the truncated pulse into the main text, or
 * a dash placeholder when no input is flagged. getRealTimeStateText maps the pulse to a zone label
 * through the adapter and resizes the title paint as a side effect. save and restore carry the
 * four fields through a Bundle.
 */
package com.epson.pulsenseview.view.meter.renderer;

import android.graphics.Canvas;
import android.os.Bundle;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.helper.EnvironmentPreferenceHelper;
import com.epson.pulsenseview.view.meter.IndicatorParam;
import com.epson.pulsenseview.view.meter.MatrixStack;
import com.epson.pulsenseview.view.meter.MeterImageManager;
import com.epson.pulsenseview.view.meter.adapter.RtHeartrateAdapter;

/**
 * HeartRate Meter for Realtime.
 */
public class RtHeartrateMeterRenderer extends MeterRenderer {

    private static final String ID_UNIQUE_INDICATOR_NAME = "RealTimeExe";
    private static final int IND_INDEX_REAL_TIME_PULSE = 0;
    private static final String KEY_SAVE_PULSE = "pulse";
    private static final String KEY_SAVE_HR_MAX = "hrMax";
    private static final String KEY_SAVE_HR_REST = "hrRest";
    private static final String KEY_SAVE_IS_INPUT = "isInput";
    private static final String TEXT_MAIN_NO_INPUT = "- - -";
    private static final float MAG_RT_VALUE_TEXT_TITLE_SIZE = 0.0450704f;

    private float pulse = 0.0f;
    private float hrMax = 1.0f;
    private float hrRest = 0.0f;

    private boolean isInput = false;
    private IndicatorRenderer indPulse;

    /**
     * Default Contructor.
     */
    public RtHeartrateMeterRenderer(){
        // Looks up "startpoint" before this constructor adds any child, so it removes the child
        // made by the superclass constructor.
        removeChild(getChild("startpoint"));
        setIcon(new IconRenderer(R.drawable.mter_ic_exe));
        addChild(getIcon(), "iconRealTimeExe");


        //setting indicator parameter.
        settingIndParam();
        //setting indicator to MeterView.
        int index = 0;
        for (IndicatorParam.IndicatorData param : getParam().getParamData()) {
            settingIndicator(param, index);
            index++;
        }

        //setting indicator object to variable.
        indPulse = (IndicatorRenderer) getChild(getIndChildList().get(IND_INDEX_REAL_TIME_PULSE));


        //setting main dispaly text info.
        setTitleText(getRealTimeStateText(null));
        // Re-applies the title size that getRealTimeStateText(null) just set; with a
        // 400-pixel-wide outline it is 400 * 0.0450704 ≈ 18.0 pixels.
        getTitlePaint().setTextSize(getRectOutline().width() * MAG_RT_VALUE_TEXT_TITLE_SIZE);
        addChild(new TextRenderer(getTitleText(), getRectOutline().width() / 2f, getRectOutline().height() / 2f - (getTitlePaint().getTextSize() * 2), getTitlePaint()), "titleRealTimeExe");

        setMainValueText(Integer.toString((int)indPulse.getNowValue()));
        getMainPaint().setTextSize(getRectOutline().width() * 0.17527299f);
        // For a 400-pixel outline the value text is about 70.1 pixels, with its baseline half that
        // below the centre so the digits sit roughly centred vertically.
        addChild(new TextRenderer(getMainValueText(), getRectOutline().width()/2f, getRectOutline().height() / 2f + (getMainPaint().getTextSize() / 2f), getMainPaint()), "maindisplayRealTimeExe");


        setMainUnitText(getContext().getString(R.string.IDS_EXER_BPM));
        // The unit label sits at width - width/3.5 ≈ 71% across and height - height/2.8 ≈ 64%
        // down, below and to the right of the value.
        addChild(new TextRenderer(getMainUnitText(), getRectOutline().width() - (getRectOutline().width() / 3.5f), getRectOutline().height() - (getRectOutline().height() / 2.8f), getMainUnitPaint()), "mainunitRealTimeExe");
    }

    @Override
    public boolean draw(Canvas canvas, MatrixStack matrix) {
        super.draw(canvas, matrix);
        //check loading resource.
        if (!MeterImageManager.get().isLoadComplete()) {
            // super.draw has already run, so only this class's icon and text updates wait until
            // the images are loaded.
            return false;
        }

        /**
         * icon moving.
         */
        getIcon().setPosition(getRectOutline().width() / 2f, getRectOutline().height() * 0.23125f);

        // The cast truncates, so a pulse of 72.9 is shown as "72".
        setMainValueText(Long.toString((long)pulse));

        //updateDisplayValue
        TextRenderer mainTextRenderer = (TextRenderer)getChild("maindisplayRealTimeExe");
        TextRenderer titleTextRenderer = (TextRenderer) getChild("titleRealTimeExe");
        // Without input the "- - -" placeholder replaces the pulse, even though the value text was
        // updated above.
        mainTextRenderer.setStrText((isInput) ? getMainValueText() : TEXT_MAIN_NO_INPUT);
        titleTextRenderer.setStrText(getTitleText());

        return true;
    }

    /**
     * Setting indicator param .
     */
    private void settingIndParam() {
        setParam(new IndicatorParam());

        IndicatorParam.IndicatorData[] paramData = getParam().createParam(1);
        int index = 0;

        paramData[index].setValueMax(100f);
        paramData[index].setLimit(360.0f);
        paramData[index].setImageID(R.drawable.anm_ic_pop_exe);
    }

    /**
     * Setting Indicator to MeterView.
     * @param data IndicatorParam
     * @param index indicator index
     */
    private void settingIndicator(final IndicatorParam.IndicatorData data, int index) {
        // The name is "indicatorRealTimeExe" plus the index; get(index) below finds it only if the
        // list held exactly index entries before this call.
        getIndChildList().add("indicator" + ID_UNIQUE_INDICATOR_NAME + Integer.toString(index));
        IndicatorRenderer ind = new IndicatorRenderer();
        addChild(ind, getIndChildList().get(index));
        ind.setIndMax(data.getValueMax());
        ind.setIndLimit(data.getLimit());
        ind.setImageID(data.getImageID());
        ind.setReverse(data.isReverse());
        ind.setUseOffset(isUseOffset());
    }

    /**
     * Get realtime-state-Text.
     * @param adapter RtHeartrateAdapter
     * @return Text
     */
    public String getRealTimeStateText(RtHeartrateAdapter adapter) {
        // Checked first: with no adapter, or a pulse or maximum not above the resting rate, the
        // label is the generic one; e.g. rest 60, max 190 and pulse 50 give 50 - 60 = -10 and stop
        // here whatever the zones are.
        if (adapter == null || pulse - hrRest <= 0 || hrMax - hrRest <= 0) {
            getTitlePaint().setTextSize(getRectOutline().width() * MAG_RT_VALUE_TEXT_TITLE_SIZE);
            return getContext().getResources().getString(R.string.IDS_EXER_OTHER);
        } else if (adapter.getMaximumZone().getMinimumFloat() <= pulse) {
            // Reached when the pulse is at or above the maximum zone's minimum; that zone has no
            // upper bound here, and because it is tested before the others it wins over any
            // overlapping zone.
            getTitlePaint().setTextSize(getRectOutline().width() * MAG_RT_VALUE_TEXT_TITLE_SIZE);
            return getContext().getResources().getString(R.string.IDS_EXER_ZONE_MAX);
        } else if (adapter.getAnaerobicZone().containsFloat(pulse)) {
            getTitlePaint().setTextSize(getRectOutline().width() * MAG_RT_VALUE_TEXT_TITLE_SIZE);
            return getContext().getResources().getString(R.string.IDS_EXER_ZONE_ANANEROBIC_ABB);
        } else if (adapter.getAerobicZone().containsFloat(pulse)) {
            getTitlePaint().setTextSize(getRectOutline().width() * MAG_RT_VALUE_TEXT_TITLE_SIZE);
            return getContext().getResources().getString(R.string.IDS_EXER_ZONE_AEROBIC_ABB);
        } else if (adapter.getFatBurnZone3().containsFloat(pulse)
                || adapter.getFatBurnZone2().containsFloat(pulse)
                || adapter.getFatBurnZone1().containsFloat(pulse)) {
            // Only the fat-burn label gets a language-specific size: 0.7 for French, 0.8 for
            // Canadian French, 0.9 for German; with a 400-pixel outline, French gives about 12.6
            // pixels instead of 18.0.
            if (EnvironmentPreferenceHelper.getLanguage() == EnvironmentPreferenceHelper.LanguageType.FR_FR) {
                getTitlePaint().setTextSize(getRectOutline().width() * MAG_RT_VALUE_TEXT_TITLE_SIZE * 0.7f);
            } else if (EnvironmentPreferenceHelper.getLanguage() == EnvironmentPreferenceHelper.LanguageType.FR_CA) {
                getTitlePaint().setTextSize(getRectOutline().width() * MAG_RT_VALUE_TEXT_TITLE_SIZE * 0.8f);
            }else if (EnvironmentPreferenceHelper.getLanguage() == EnvironmentPreferenceHelper.LanguageType.DE_DE) {
                getTitlePaint().setTextSize(getRectOutline().width() * MAG_RT_VALUE_TEXT_TITLE_SIZE * 0.9f);
            } else {
                getTitlePaint().setTextSize(getRectOutline().width() * MAG_RT_VALUE_TEXT_TITLE_SIZE);
            }
            return getContext().getResources().getString(R.string.IDS_EXER_ZONE_FAT_ABB);
        } else {
            getTitlePaint().setTextSize(getRectOutline().width() * MAG_RT_VALUE_TEXT_TITLE_SIZE);
            // Also reached when no adapter zone contains the pulse.
            return getContext().getResources().getString(R.string.IDS_EXER_OTHER);
        }
    }

    public void setPulse(float pulse) {
        // Equal values skip requestRedraw, so repeating the same reading causes no redraw; the
        // other setters follow the same rule.
        if (this.pulse != pulse) {
            this.pulse = pulse;
            requestRedraw();
        }
    }

    public void setHrMax(float hrMax) {
        if (this.hrMax != hrMax) {
            this.hrMax = hrMax;
            requestRedraw();
        }
    }

    public void setHrRest(float hrRest) {
        if (this.hrRest != hrRest) {
            this.hrRest = hrRest;
            requestRedraw();
        }
    }

    public void setInput(boolean input) {
        if (this.isInput != input) {
            this.isInput = input;
            requestRedraw();
        }
    }



    @Override
    public void save(Bundle bundle) {
        bundle.putFloat(KEY_SAVE_PULSE, this.pulse);
        bundle.putFloat(KEY_SAVE_HR_MAX, this.hrMax);
        bundle.putFloat(KEY_SAVE_HR_REST, this.hrRest);
        bundle.putBoolean(KEY_SAVE_IS_INPUT, this.isInput);

        super.save(bundle);
    }

    @Override
    public void restore(Bundle bundle) {
        super.restore(bundle);
        // Bundle.getFloat returns 0 for a missing key, so a Bundle without these keys leaves hrMax
        // at 0, and getRealTimeStateText then falls back to the generic label.
        this.pulse  = bundle.getFloat(KEY_SAVE_PULSE);
        this.hrMax  = bundle.getFloat(KEY_SAVE_HR_MAX);
        this.hrRest = bundle.getFloat(KEY_SAVE_HR_REST);
        this.isInput = bundle.getBoolean(KEY_SAVE_IS_INPUT);
    }
}
