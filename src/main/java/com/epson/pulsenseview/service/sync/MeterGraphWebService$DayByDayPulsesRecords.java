package com.epson.pulsenseview.service.sync;

import com.epson.pulsenseview.entity.sqlite.WorkPulsesRecordEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class MeterGraphWebService$DayByDayPulsesRecords extends HashMap<String, List<WorkPulsesRecordEntity>> {
    final MeterGraphWebService meterGraphWebService;

    MeterGraphWebService$DayByDayPulsesRecords(MeterGraphWebService meterGraphWebService) {
        super();
        this.meterGraphWebService = meterGraphWebService;
    }

    /**
     * A missing String key gets a new empty list stored under it, so callers can add to the result
     * directly. Other key types get a list that is not stored.
     */
    @Override
    public List<WorkPulsesRecordEntity> get(Object key) {
        List<WorkPulsesRecordEntity> records = super.get(key);
        if (records == null) {
            records = new ArrayList<>();
            if (key instanceof String) {
                put((String) key, records);
            }
        }
        return records;
    }
}
