/*
 * Writes the records gathered in SrcRecords, plus the raw pulse list, into the service's cache
 * database for the meter graph sync. Pulse, sleep and meal summaries are merged straight in. The
 * basic info, goal, physical fitness, account and weight tables are wiped and refilled inside a
 * transaction, and only when the fetched list is non-empty. The task relies on the fetch tasks
 * having filled SrcRecords first, and it always returns true, so failures surface only as
 * exceptions.
 */
package com.epson.pulsenseview.service.sync;

import com.epson.pulsenseview.helper.TimeMeasurementHelper;
import com.epson.pulsenseview.model.sqlite.CacheAccountRecordModel;
import com.epson.pulsenseview.model.sqlite.CacheBasicInfoRecordModel;
import com.epson.pulsenseview.model.sqlite.CacheBodyWeightRecordsModel;
import com.epson.pulsenseview.model.sqlite.CacheGoalRecordModel;
import com.epson.pulsenseview.model.sqlite.CacheMealsSummaryRecordsModel;
import com.epson.pulsenseview.model.sqlite.CachePhysicalFitnessRecordModel;
import com.epson.pulsenseview.model.sqlite.CachePulsesRecordsModel;
import com.epson.pulsenseview.model.sqlite.CachePulsesSummaryRecordsModel;
import com.epson.pulsenseview.model.sqlite.CacheSleepsSummaryRecordsModel;
import com.epson.pulsenseview.utility.LogUtils;

import java.util.List;

class MeterGraphWebService$22 extends WebRequestThread {

    final MeterGraphWebService meterGraphWebService;
    /**
     * Raw pulse list supplied by the caller; it is written only when the service is not using its
     * cache.
     */
    final List pulses;
    final MeterGraphWebService.SrcRecords srcRecords;

    MeterGraphWebService$22(MeterGraphWebService meterGraphWebService, MeterGraphWebService.SrcRecords srcRecords, List pulses) {
        super();
        this.meterGraphWebService = meterGraphWebService;
        this.srcRecords = srcRecords;
        this.pulses = pulses;
    }

    @Override
    public boolean runnable() {
        TimeMeasurementHelper.lap("meter.sync.thread.2do.cath", LogUtils.m() + ":start");
        // Pulse summaries are merged for the service's from/to range, with no emptiness check and
        // no explicit transaction here.
        CachePulsesSummaryRecordsModel.insertOrUpdateDiff(this.meterGraphWebService.cacheDatabase, this.srcRecords.getPulsesSummary(), this.meterGraphWebService.from, this.meterGraphWebService.to);
        TimeMeasurementHelper.lap("meter.sync.thread.2do.cath", LogUtils.m() + ":pulsesummary");
        // An empty list skips the block, so a fetch that returned nothing keeps the previously
        // cached basic info rather than clearing it.
        if (!this.srcRecords.getBasicInfo().isEmpty()) {
            try {
                // Delete and refill share one transaction: if either throws,
                // setTransactionSuccessful is skipped and endTransaction in finally rolls back the
                // delete, so the old rows are kept.
                this.meterGraphWebService.cacheDatabase.beginTransaction();
                CacheBasicInfoRecordModel.deleteAll(this.meterGraphWebService.cacheDatabase);
                CacheBasicInfoRecordModel.insertOrUpdateAll(this.meterGraphWebService.cacheDatabase, this.srcRecords.getBasicInfo());
                // This must come after both writes and before endTransaction; calling it earlier
                // would commit a half-done replace.
                this.meterGraphWebService.cacheDatabase.setTransactionSuccessful();
            } finally {
                // Placed in finally so the transaction is always closed, even when an insert
                // throws and the exception then leaves runnable.
                this.meterGraphWebService.cacheDatabase.endTransaction();
            }
        }
        TimeMeasurementHelper.lap("meter.sync.thread.2do.cath", LogUtils.m() + ":wellnessbasicinfo");
        // Goal, physical fitness, account and weight below follow the same guarded
        // delete-then-refill pattern.
        if (!this.srcRecords.getGoal().isEmpty()) {
            try {
                this.meterGraphWebService.cacheDatabase.beginTransaction();
                CacheGoalRecordModel.deleteAll(this.meterGraphWebService.cacheDatabase);
                CacheGoalRecordModel.insertOrUpdateAll(this.meterGraphWebService.cacheDatabase, this.srcRecords.getGoal());
                this.meterGraphWebService.cacheDatabase.setTransactionSuccessful();
            } finally {
                this.meterGraphWebService.cacheDatabase.endTransaction();
            }
        }
        TimeMeasurementHelper.lap("meter.sync.thread.2do.cath", LogUtils.m() + ":target");
        if (!this.srcRecords.getPhysicalFitness().isEmpty()) {
            try {
                this.meterGraphWebService.cacheDatabase.beginTransaction();
                CachePhysicalFitnessRecordModel.deleteAll(this.meterGraphWebService.cacheDatabase);
                CachePhysicalFitnessRecordModel.insertOrUpdateAll(this.meterGraphWebService.cacheDatabase, this.srcRecords.getPhysicalFitness());
                this.meterGraphWebService.cacheDatabase.setTransactionSuccessful();
            } finally {
                this.meterGraphWebService.cacheDatabase.endTransaction();
            }
        }
        TimeMeasurementHelper.lap("meter.sync.thread.2do.cath", LogUtils.m() + ":physicalfitness");
        // Sleep summaries get no emptiness check, no deleteAll and no explicit transaction, unlike
        // the replaced tables.
        CacheSleepsSummaryRecordsModel.insertOrUpdateAll(this.meterGraphWebService.cacheDatabase, this.srcRecords.getSleepSummary());
        TimeMeasurementHelper.lap("meter.sync.thread.2do.cath", LogUtils.m() + ":sleepsummary");
        if (!this.srcRecords.getAccount().isEmpty()) {
            try {
                this.meterGraphWebService.cacheDatabase.beginTransaction();
                CacheAccountRecordModel.deleteAll(this.meterGraphWebService.cacheDatabase);
                CacheAccountRecordModel.insertOrUpdateAll(this.meterGraphWebService.cacheDatabase, this.srcRecords.getAccount());
                this.meterGraphWebService.cacheDatabase.setTransactionSuccessful();
            } finally {
                this.meterGraphWebService.cacheDatabase.endTransaction();
            }
        }
        TimeMeasurementHelper.lap("meter.sync.thread.2do.cath", LogUtils.m() + ":userinfo");
        // Meal summaries are handled like sleep summaries: they are written directly, with no
        // emptiness guard.
        CacheMealsSummaryRecordsModel.insertOrUpdateAll(this.meterGraphWebService.cacheDatabase, this.srcRecords.getMealSummary());
        TimeMeasurementHelper.lap("meter.sync.thread.2do.cath", LogUtils.m() + ":mealsummarys");
        if (!this.srcRecords.getWeight().isEmpty()) {
            try {
                this.meterGraphWebService.cacheDatabase.beginTransaction();
                CacheBodyWeightRecordsModel.deleteAll(this.meterGraphWebService.cacheDatabase);
                CacheBodyWeightRecordsModel.insertOrUpdateAll(this.meterGraphWebService.cacheDatabase, this.srcRecords.getWeight());
                this.meterGraphWebService.cacheDatabase.setTransactionSuccessful();
            } finally {
                this.meterGraphWebService.cacheDatabase.endTransaction();
            }
        }
        TimeMeasurementHelper.lap("meter.sync", "CachePulsesRecordsModel insertOrUpdateAll start");
        TimeMeasurementHelper.lap("meter.sync", "CachePulsesRecordsModel insertOrUpdateAll end");
        TimeMeasurementHelper.lap("meter.sync", "db update end");
        // When isUseCache is true the pulse list is left alone; otherwise it is merged over the
        // same from/to range as the pulse summary.
        if (!this.meterGraphWebService.isUseCache) {
            LogUtils.d("pulses list size = " + this.pulses.size());
            CachePulsesRecordsModel.insertOrUpdateDiff(this.meterGraphWebService.cacheDatabase, this.pulses, this.meterGraphWebService.from, this.meterGraphWebService.to);
        }
        TimeMeasurementHelper.lap("meter.sync.thread.2do.cath", LogUtils.m() + ":pulse");
        TimeMeasurementHelper.lap("meter.sync", "CachePulsesRecordsModel insertOrUpdateAll end");
        TimeMeasurementHelper.lap("meter.sync.major", LogUtils.m() + "insertOrUpdateAll :end");
        TimeMeasurementHelper.lap("meter.sync", "db update end");
        // Returns true on every path; a database exception propagates instead of producing false.
        return true;
    }
}
