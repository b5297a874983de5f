/*
 * Supplies the lower zone limit of each MeasureCyclePulse as the long value that
 * CollectionAggregateHelper works with; its upper-limit counterpart differs only in the getter it
 * calls.
 */
package com.epson.pulsenseview.service.sync;

import com.epson.pulsenseview.helper.CollectionAggregateHelper;

class MeterGraphWebService$24 implements CollectionAggregateHelper.ILongValueConverter<MeterGraphWebService.MeasureCyclePulse> {

    final MeterGraphWebService meterGraphWebService;

    MeterGraphWebService$24(MeterGraphWebService meterGraphWebService) {
        this.meterGraphWebService = meterGraphWebService;
    }

    @Override
    public Long getLongValue(MeterGraphWebService.MeasureCyclePulse cyclePulse) {
        return cyclePulse.getLowerZoneLimit();
    }
}
