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

/**
 * Writes the records gathered in srcRecords into the cache database. The pulse summary and pulse
 * tables are diffed over the from..to range. Sleep and meal summaries are inserted or updated
 * without clearing first. The other tables are replaced only when new data arrived.
 */
class MeterGraphWebService$22 extends WebRequestThread {

    final MeterGraphWebService this$0;
    final List val$pulses;
    final MeterGraphWebService.SrcRecords val$srcRecords;

    MeterGraphWebService$22(MeterGraphWebService meterGraphWebService, MeterGraphWebService.SrcRecords srcRecords, List list) {
        super();
        this.this$0 = meterGraphWebService;
        this.val$srcRecords = srcRecords;
        this.val$pulses = list;
    }

    @Override
    public boolean runnable() {
        TimeMeasurementHelper.lap("meter.sync.thread.2do.cath", LogUtils.m() + ":start");
        CachePulsesSummaryRecordsModel.insertOrUpdateDiff(this.this$0.cacheDatabase, this.val$srcRecords.getPulsesSummary(), this.this$0.from, this.this$0.to);
        TimeMeasurementHelper.lap("meter.sync.thread.2do.cath", LogUtils.m() + ":pulsesummary");
        // An empty list leaves the cached basic info as it is, so a fetch that returns nothing
        // does not wipe the cache.
        if (!this.val$srcRecords.getBasicInfo().isEmpty()) {
            try {
                // The delete and the insert share one transaction. endTransaction in finally rolls
                // both back unless setTransactionSuccessful was reached, so the table is never
                // left empty after a failed insert.
                this.this$0.cacheDatabase.beginTransaction();
                CacheBasicInfoRecordModel.deleteAll(this.this$0.cacheDatabase);
                CacheBasicInfoRecordModel.insertOrUpdateAll(this.this$0.cacheDatabase, this.val$srcRecords.getBasicInfo());
                this.this$0.cacheDatabase.setTransactionSuccessful();
            } finally {
                this.this$0.cacheDatabase.endTransaction();
            }
        }
        TimeMeasurementHelper.lap("meter.sync.thread.2do.cath", LogUtils.m() + ":wellnessbasicinfo");
        // The goal table follows the same rule: it is replaced in one transaction, and only when
        // goals were fetched.
        if (!this.val$srcRecords.getGoal().isEmpty()) {
            try {
                this.this$0.cacheDatabase.beginTransaction();
                CacheGoalRecordModel.deleteAll(this.this$0.cacheDatabase);
                CacheGoalRecordModel.insertOrUpdateAll(this.this$0.cacheDatabase, this.val$srcRecords.getGoal());
                this.this$0.cacheDatabase.setTransactionSuccessful();
            } finally {
                this.this$0.cacheDatabase.endTransaction();
            }
        }
        TimeMeasurementHelper.lap("meter.sync.thread.2do.cath", LogUtils.m() + ":target");
        // The physical fitness table follows the same rule: it is replaced in one transaction, and
        // only when records were fetched.
        if (!this.val$srcRecords.getPhysicalFitness().isEmpty()) {
            try {
                this.this$0.cacheDatabase.beginTransaction();
                CachePhysicalFitnessRecordModel.deleteAll(this.this$0.cacheDatabase);
                CachePhysicalFitnessRecordModel.insertOrUpdateAll(this.this$0.cacheDatabase, this.val$srcRecords.getPhysicalFitness());
                this.this$0.cacheDatabase.setTransactionSuccessful();
            } finally {
                this.this$0.cacheDatabase.endTransaction();
            }
        }
        TimeMeasurementHelper.lap("meter.sync.thread.2do.cath", LogUtils.m() + ":physicalfitness");
        // Written with no empty check and no delete, so existing sleep summary rows stay in the
        // table.
        CacheSleepsSummaryRecordsModel.insertOrUpdateAll(this.this$0.cacheDatabase, this.val$srcRecords.getSleepSummary());
        TimeMeasurementHelper.lap("meter.sync.thread.2do.cath", LogUtils.m() + ":sleepsummary");
        if (!this.val$srcRecords.getAccount().isEmpty()) {
            try {
                this.this$0.cacheDatabase.beginTransaction();
                CacheAccountRecordModel.deleteAll(this.this$0.cacheDatabase);
                CacheAccountRecordModel.insertOrUpdateAll(this.this$0.cacheDatabase, this.val$srcRecords.getAccount());
                this.this$0.cacheDatabase.setTransactionSuccessful();
            } finally {
                this.this$0.cacheDatabase.endTransaction();
            }
        }
        TimeMeasurementHelper.lap("meter.sync.thread.2do.cath", LogUtils.m() + ":userinfo");
        CacheMealsSummaryRecordsModel.insertOrUpdateAll(this.this$0.cacheDatabase, this.val$srcRecords.getMealSummary());
        TimeMeasurementHelper.lap("meter.sync.thread.2do.cath", LogUtils.m() + ":mealsummarys");
        // The weight table is replaced in one transaction, and only when weight records were
        // fetched.
        if (!this.val$srcRecords.getWeight().isEmpty()) {
            try {
                this.this$0.cacheDatabase.beginTransaction();
                CacheBodyWeightRecordsModel.deleteAll(this.this$0.cacheDatabase);
                CacheBodyWeightRecordsModel.insertOrUpdateAll(this.this$0.cacheDatabase, this.val$srcRecords.getWeight());
                this.this$0.cacheDatabase.setTransactionSuccessful();
            } finally {
                this.this$0.cacheDatabase.endTransaction();
            }
        }
        TimeMeasurementHelper.lap("meter.sync", "CachePulsesRecordsModel insertOrUpdateAll start");
        TimeMeasurementHelper.lap("meter.sync", "CachePulsesRecordsModel insertOrUpdateAll end");
        TimeMeasurementHelper.lap("meter.sync", "db update end");
        // Pulses are written only when the cache is not in use, and they are diffed over the same
        // from..to range as the pulse summary.
        if (!this.this$0.isUseCache) {
            LogUtils.d("pulses list size = " + this.val$pulses.size());
            CachePulsesRecordsModel.insertOrUpdateDiff(this.this$0.cacheDatabase, this.val$pulses, this.this$0.from, this.this$0.to);
        }
        TimeMeasurementHelper.lap("meter.sync.thread.2do.cath", LogUtils.m() + ":pulse");
        TimeMeasurementHelper.lap("meter.sync", "CachePulsesRecordsModel insertOrUpdateAll end");
        TimeMeasurementHelper.lap("meter.sync.major", LogUtils.m() + "insertOrUpdateAll :end");
        TimeMeasurementHelper.lap("meter.sync", "db update end");
        return true;
    }
}
