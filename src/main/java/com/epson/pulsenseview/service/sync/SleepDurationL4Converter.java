/*
 * Supplies each sleep record's L4 duration as the long value that CollectionAggregateHelper reads,
 * letting the helper aggregate that single field across a collection of sleep records.
 */
package com.epson.pulsenseview.service.sync;

import com.epson.pulsenseview.entity.sqlite.WorkSleepRecordEntity;
import com.epson.pulsenseview.helper.CollectionAggregateHelper;

class SleepDurationL4Converter implements CollectionAggregateHelper.ILongValueConverter<WorkSleepRecordEntity> {
    final MeterGraphWebService service;

    SleepDurationL4Converter(MeterGraphWebService service) {
        this.service = service;
    }

    @Override
    public final Long getLongValue(WorkSleepRecordEntity entity) {
        return entity.getDurationL4();
    }
}
