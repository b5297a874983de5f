/*
 * Supplies the upper zone limit of each MeasureCyclePulse as the long value that
 * CollectionAggregateHelper works with when processing a collection of cycle pulses.
 */
package com.epson.pulsenseview.service.sync;

import com.epson.pulsenseview.helper.CollectionAggregateHelper;

class MeterGraphWebService$23 implements CollectionAggregateHelper.ILongValueConverter<MeterGraphWebService.MeasureCyclePulse> {

    final MeterGraphWebService meterGraphWebService;

    MeterGraphWebService$23(MeterGraphWebService meterGraphWebService) {
        this.meterGraphWebService = meterGraphWebService;
    }

    @Override
    public Long getLongValue(MeterGraphWebService.MeasureCyclePulse cyclePulse) {
        return cyclePulse.getUpperZoneLimit();
    }
}
