/*
 * Supplies each sleep record's L1 duration as the long value that CollectionAggregateHelper reads,
 * letting the helper aggregate that single field across a collection of sleep records.
 */
package com.epson.pulsenseview.service.sync;

import com.epson.pulsenseview.entity.sqlite.WorkSleepRecordEntity;
import com.epson.pulsenseview.helper.CollectionAggregateHelper;

class SleepDurationL1Converter implements CollectionAggregateHelper.ILongValueConverter<WorkSleepRecordEntity> {
    final MeterGraphWebService service;

    SleepDurationL1Converter(MeterGraphWebService service) {
        this.service = service;
    }

    @Override
    public final Long getLongValue(WorkSleepRecordEntity entity) {
        return entity.getDurationL1();
    }
}
