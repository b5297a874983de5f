/*
 * Turns each sleep record's start date and start time into one long value for
 * CollectionAggregateHelper by combining them through the service's toDate and taking getTime() of
 * the result.
 */
package com.epson.pulsenseview.service.sync;

import com.epson.pulsenseview.entity.sqlite.WorkSleepRecordEntity;
import com.epson.pulsenseview.helper.CollectionAggregateHelper;

class SleepStartTimeConverter implements CollectionAggregateHelper.ILongValueConverter<WorkSleepRecordEntity> {
    final MeterGraphWebService service;

    SleepStartTimeConverter(MeterGraphWebService service) {
        this.service = service;
    }

    @Override
    public final Long getLongValue(WorkSleepRecordEntity entity) {
        return service.toDate(entity.getStartDate(), entity.getStartTime()).getTime();
    }
}
