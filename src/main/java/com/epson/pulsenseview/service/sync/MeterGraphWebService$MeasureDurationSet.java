package com.epson.pulsenseview.service.sync;

import com.epson.pulsenseview.entity.sqlite.WorkPulsesRecordEntity;
import com.epson.pulsenseview.helper.CollectionAggregateHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class MeterGraphWebService$MeasureDurationSet {
    private static final long HOUR_IN_SEC = 3600L;
    private static final String LIMIT_UNLIMITED = "LIMIT_UNLIMITED";
    private static final String LIMIT_HOUR = "LIMIT_HOUR";
    private static final boolean SIMPLIFIED_CALCULATION_MODE = true;
    final MeterGraphWebService meterGraphWebService;
    private List<MeterGraphWebService$MeasureDurationSet$MeasureDuration> list;
    private Map<String, Long> map;
    private String limitType;

    @Override
    public String toString() {
        return "MeterGraphWebService.MeasureDurationSet(list=" + this.list + ", map=" + this.map + ", limitType=" + this.limitType + ")";
    }

    public MeterGraphWebService$MeasureDurationSet(MeterGraphWebService meterGraphWebService) {
        this.meterGraphWebService = meterGraphWebService;
        this.list = new ArrayList<>();
        this.map = new HashMap<>();
        this.limitType = "LIMIT_UNLIMITED";
    }

    public MeterGraphWebService$MeasureDurationSet(MeterGraphWebService meterGraphWebService, String limitType) {
        this.meterGraphWebService = meterGraphWebService;
        this.list = new ArrayList<>();
        this.map = new HashMap<>();
        this.limitType = "LIMIT_UNLIMITED";
        this.limitType = limitType;
    }

    /**
     * Adds the record's duration to the bucket for its start hour, keyed by start date plus the
     * first two characters of start time. For example, date "20140101" with time "093000" gives
     * "2014010109". Start time must have at least two characters. The whole duration counts toward
     * the start hour, even when it runs past that hour.
     */
    public final void add(WorkPulsesRecordEntity rec) {
        // key: start date + start hour
        String key = rec.getStartDate() + rec.getStartTime().substring(0, 2);
        if (!this.map.containsKey(key)) {
            this.map.put(key, 0L);
        }
        // Any limitType other than LIMIT_HOUR, including null, sums without a cap. Under
        // LIMIT_HOUR the running total is capped at 3600 s: adding 3000 then 1200 gives 3600.
        if ("LIMIT_HOUR".equals(this.limitType)) {
            Map<String, Long> durations = this.map;
            durations.put(key, Math.min(this.map.get(key) + rec.getMeasureDuration(), HOUR_IN_SEC));
        } else {
            Map<String, Long> durations = this.map;
            durations.put(key, this.map.get(key) + rec.getMeasureDuration());
        }

    }

    /**
     * Total seconds across all start-hour buckets, after any per-hour cap.
     */
    public final long calc() {
        //noinspection UnnecessaryLocalVariable
        long calcDuration = CollectionAggregateHelper.sumLongValue(this.map.values(), new CollectionAggregateHelper.ILongValueConverter<Long>() {
            @Override
            public final Long getLongValue(Long value) {
                return value;
            }
        });
        return calcDuration;
    }
}
