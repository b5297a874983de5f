/*
 * Supplies each sleep record's awake duration as the long value that CollectionAggregateHelper
 * reads, so the helper can aggregate that one field across a collection of sleep records.
 */
package com.epson.pulsenseview.service.sync;

import com.epson.pulsenseview.entity.sqlite.WorkSleepRecordEntity;
import com.epson.pulsenseview.helper.CollectionAggregateHelper;

class AwakeDurationConverter implements CollectionAggregateHelper.ILongValueConverter<WorkSleepRecordEntity> {
    final MeterGraphWebService service;

    AwakeDurationConverter(MeterGraphWebService service) {
        this.service = service;
    }

    @Override
    public final Long getLongValue(WorkSleepRecordEntity entity) {
        return entity.getAwakeDuration();
    }
}
