/*
 * Base for single-day entities. It fixes the period length at one day and gives subclasses pulse
 * max and min over a PlotPulseEntity list for chart axis bounds. Each reports -1 when the helper
 * yields null.
 */
package com.epson.pulsenseview.entity.meter;

import static com.epson.pulsenseview.helper.CollectionAggregateHelper.maxLongValue;
import static com.epson.pulsenseview.helper.CollectionAggregateHelper.minLongValue;

import com.epson.pulsenseview.helper.CollectionAggregateHelper.ILongValueConverter;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class WEDataDailyEntity extends WEDataEntity {
    /** データ表示期間の日数 */
    public Long getNumberOfDays() {
        // Constant, so every single-day entity reports a period of 1 regardless of its data.
        return 1L;
    }

    protected final Long getPulseMax(final List<PlotPulseEntity> plotPulses) {
        Long ret = maxLongValue(plotPulses, new ILongValueConverter<PlotPulseEntity>() {
            @Override
            public Long getLongValue(final PlotPulseEntity i) {
                // There is no lower bound here, unlike getPulseMin, so readings under 28 still
                // count toward the maximum.
                return i.getPulse();
            }
        });
        return ret != null ? ret : -1L;
    }

    protected final Long getPulseMin(final List<PlotPulseEntity> plotPulses) {
        Long ret = minLongValue(plotPulses, new ILongValueConverter<PlotPulseEntity>() {
            @Override
            public Long getLongValue(final PlotPulseEntity i) {
                Long pulse = i.getPulse();
                // 28未満の心拍数は最小値の対象外
                if (pulse == null || pulse >= 28) {
                    return pulse;
                } else {
                    // Mapping to null is how a reading is excluded, and a null pulse likewise
                    // reaches the helper as null. With pulses 25, 60 and 90, the minimum is 60.
                    return null;
                }
            }
        });
        return ret != null ? ret : -1L;
    }
}
