package com.epson.pulsenseview.service.sync;

import com.epson.pulsenseview.entity.sqlite.SimpleSummaryParseRecordEntity;

import java.util.HashMap;
import java.util.List;

class MeterGraphWebService$SimpleSummaryMap extends HashMap<String, SimpleSummaryParseRecordEntity> {
    /**
     * Keyed by each record's date, so a later record with the same date replaces the earlier one.
     * A null list throws.
     */
    public MeterGraphWebService$SimpleSummaryMap(List<SimpleSummaryParseRecordEntity> data) {
        for (SimpleSummaryParseRecordEntity item : data) {
            put(item.getDate(), item);
        }
    }

    public SimpleSummaryParseRecordEntity get(String key) {
        return super.get(key);
    }
}
