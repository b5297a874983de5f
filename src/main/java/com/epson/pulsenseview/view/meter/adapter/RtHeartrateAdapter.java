/*
 * Places a real-time heart rate on a dial normalised to 0–1. From hrMax and hrRest it derives
 * seven zones whose lower bounds sit at 40%–90% of the span hrMax − hrRest above rest. Each zone
 * owns a fixed slice of the dial, and the pulse is placed linearly inside its zone's slice.
 * updateIndicator also writes default values back into the entity when data is missing, then
 * pushes the pulse, limits, input state and title text to the renderer.
 */
package com.epson.pulsenseview.view.meter.adapter;

import com.epson.pulsenseview.entity.meter.RtHeartrateMeterEntity;
import com.epson.pulsenseview.entity.meter.WEDataEntity;
import com.epson.pulsenseview.exception.InvalidArgumentException;
import com.epson.pulsenseview.view.meter.renderer.MeterRenderer;
import com.epson.pulsenseview.view.meter.renderer.RtHeartrateMeterRenderer;

import org.apache.commons.lang.math.FloatRange;

public class RtHeartrateAdapter implements IMeterAdapter{

    private RtHeartrateMeterEntity entity;

    public RtHeartrateAdapter(RtHeartrateMeterEntity entity) {
        setEntity(entity);
    }

    @Override
    public void setEntity(WEDataEntity entity) {
        if (entity instanceof RtHeartrateMeterEntity) {
            this.entity = (RtHeartrateMeterEntity) entity;
        }
        else {
            throw new InvalidArgumentException("not support entity. (" + entity.getClass().getSimpleName() + ")");
        }
    }

    @Override
    public void updateIndicator(MeterRenderer meterRenderer, boolean animation) {

        if (meterRenderer instanceof RtHeartrateMeterRenderer) {
            RtHeartrateMeterRenderer rtHeartrateMeterRenderer = (RtHeartrateMeterRenderer) meterRenderer;

            float indMinRaw = 0;
            float indMaxRaw = 1.0f;
            float indMin = 0;
            float indMax = 0;
            float indValue = 0;

            boolean connecting = true;
            // A missing reading or one below 0x1c (28) is written back into the entity as 0. Later
            // reads and setPulse therefore see 0, and the needle lands at the bottom of the dial.
            if (entity.getRtHeartrate() == null || entity.getRtHeartrate() < 0x1c) {
                connecting = false; // 有効な心拍数が無い状態
                entity.setRtHeartrate(0L); // 有効な心拍数が無い場合は、矢印を0の位置にする。
            }

            // 最大心拍数と安静時心拍数が取得できていない場合
            if (entity.getHrMax() == null || entity.getHrRest() == null) {
                entity.setHrMax((long)10000000); // 最大心拍数10000000
                entity.setHrRest((long)0); // 安静時心拍数0
            }

            float pulse = entity.getRtHeartrate();
            // Only the lower bound is tested, so pulses above hrMax also land in the maximum zone,
            // and the final clamp keeps the needle at or below 1.
            if (getMaximumZone().getMinimumFloat() <= pulse) {
                // 最大ゾーン
                indMax = getMaximumZone().getMaximumFloat();
                // Each zone uses its minimum minus 1 as the base, so its lowest pulse sits just
                // above indMinRaw. Example with max 190 and rest 60: the zones start at 177, 164,
                // 151, 138, 125 and 112. A pulse of 140 in 138..150 gives (140 − 137) / 13 ×
                // 0.1394 + 0.4310 ≈ 0.463.
                indMin = getMaximumZone().getMinimumFloat() - 1;
                indMinRaw = 0.8605555f;
                indMaxRaw = 0.99833333f;
            }
            else if (getAnaerobicZone().containsFloat(pulse)) {
                indMax = getAnaerobicZone().getMaximumFloat();
                indMin = getAnaerobicZone().getMinimumFloat() - 1;
                indMinRaw = 0.7173611f;
                indMaxRaw = 0.85680556f;
            }
            else if (getAerobicZone().containsFloat(pulse)) {
                // 有酸素運動ゾーン
                indMax = getAerobicZone().getMaximumFloat();
                indMin = getAerobicZone().getMinimumFloat() - 1;
                indMinRaw = 0.57416666f;
                indMaxRaw = 0.71361107f;
            }
            else if (getFatBurnZone3().containsFloat(pulse)) {
                // 脂肪燃焼ゾーン3
                indMax = getFatBurnZone3().getMaximumFloat();
                indMin = getFatBurnZone3().getMinimumFloat() - 1;
                indMinRaw = 0.43097222f;
                indMaxRaw = 0.5704167f;
            }
            else if (getFatBurnZone2().containsFloat(pulse)) {
                // 脂肪燃焼ゾーン2
                indMax = getFatBurnZone2().getMaximumFloat();
                indMin = getFatBurnZone2().getMinimumFloat() - 1;
                indMinRaw = 0.28777778f;
                indMaxRaw = 0.42722222f;
            }
            else if (getFatBurnZone1().containsFloat(pulse)) {
                // 脂肪燃焼ゾーン1
                indMax = getFatBurnZone1().getMaximumFloat();
                indMin = getFatBurnZone1().getMinimumFloat() - 1;
                indMinRaw = 0.14458333f;
                indMaxRaw = 0.28402779f;
            }
            else {
                // 未満ゾーン
                indMax = getBelowZone().getMaximumFloat();
                // The below zone has no −1 offset and starts at hrRest. A pulse under rest, such
                // as the 0 set when not connecting, gives a negative ratio that Math.max raises to
                // 0.
                indMin = getBelowZone().getMinimumFloat();
                indMaxRaw = 0.14083333f;
                indMinRaw = 0.0f;
            }

            indValue = pulse;

            // 既定値のmin/maxからの比で、調整後のmin/maxにおける位置を算出する
            indValue = (indValue - indMin) / (indMax - indMin);
            indValue = indValue * (indMaxRaw - indMinRaw);
            indValue = indValue + indMinRaw;
            indValue = Math.max(indValue, 0);
            indValue = Math.min(indValue, 1.0f);

            // インジケータを動かす
            {
                // Every indicator child gets the same normalised value on a fixed 1.0 scale,
                // unlike the minute and calorie meters, which rescale.
                for (String childId : rtHeartrateMeterRenderer.getIndChildList()) {
                    MeterRenderer.IndicatorRenderer child = (MeterRenderer.IndicatorRenderer) rtHeartrateMeterRenderer.getChild(childId);
                    child.setIndMax(1.0f);
                    child.setIndValue(indValue, animation);
                }
            }

            // テキストに最新の心拍数値を表示する
            rtHeartrateMeterRenderer.setPulse(entity.getRtHeartrate());
            rtHeartrateMeterRenderer.setHrMax(entity.getHrMax());
            rtHeartrateMeterRenderer.setHrRest(entity.getHrRest());

            // 入力状態とタイトルのテキストを更新
            rtHeartrateMeterRenderer.setInput(connecting);
            // The renderer is passed this adapter to build the title text.
            rtHeartrateMeterRenderer.setTitleText(rtHeartrateMeterRenderer.getRealTimeStateText(this));
        }
        else {
            throw new InvalidArgumentException("not support meter. (" + meterRenderer.getClass().getSimpleName() + ")");
        }
    }

    /**
     * Each zone method rebuilds its range from the entity on every call, with nothing cached.
     * getBelowZone runs the whole chain of six higher-zone calculations. FloatRange orders its two
     * arguments, so passing (max, min) still yields the correct minimum and maximum.
     */
    public FloatRange getMaximumZone() {
        // Math.round is applied to the scaled span before hrRest is added. For example, (190 − 60)
        // × 0.9 = 117, plus 60 gives 177.
        float min = Math.round((entity.getHrMax() - entity.getHrRest()) * 0.9f) + entity.getHrRest();
        float max = entity.getHrMax();
        return new FloatRange(max, min);
    }

    public FloatRange getAnaerobicZone() {
        float min = Math.round((entity.getHrMax() - entity.getHrRest()) * 0.8f) + entity.getHrRest();
        float max = getMaximumZone().getMinimumFloat() - 1;
        return new FloatRange(max, min);
    }

    public FloatRange getAerobicZone() {
        float min = Math.round((entity.getHrMax() - entity.getHrRest()) * 0.7f) + entity.getHrRest();
        float max = getAnaerobicZone().getMinimumFloat() - 1;
        return new FloatRange(max, min);
    }

    public FloatRange getFatBurnZone3() {
        float min = Math.round((entity.getHrMax() - entity.getHrRest()) * 0.6f) + entity.getHrRest();
        float max = getAerobicZone().getMinimumFloat() - 1;
        return new FloatRange(max, min);
    }

    public FloatRange getFatBurnZone2() {
        float min = Math.round((entity.getHrMax() - entity.getHrRest()) * 0.5f) + entity.getHrRest();
        float max = getFatBurnZone3().getMinimumFloat() - 1;
        return new FloatRange(max, min);
    }

    public FloatRange getFatBurnZone1() {
        float min = Math.round((entity.getHrMax() - entity.getHrRest()) * 0.4f) + entity.getHrRest();
        float max = getFatBurnZone2().getMinimumFloat() - 1;
        return new FloatRange(max, min);
    }

    public FloatRange getBelowZone() {
        float min = entity.getHrRest();
        float max = getFatBurnZone1().getMinimumFloat() - 1;
        return new FloatRange(max, min);
    }
}
