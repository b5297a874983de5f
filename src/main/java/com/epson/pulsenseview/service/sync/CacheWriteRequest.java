/*
 * Writes the records gathered in a SrcRecords into the local SQLite cache, one record kind after
 * another in a fixed order, with a TimeMeasurementHelper lap under one key after each step. Pulse
 * summaries and pulses are merged by insertOrUpdateDiff within the service's date bounds, and
 * sleep summaries are upserted. Basic info, goal, physical fitness, account and weight replace
 * their whole table inside a transaction, but only when the new list is non-empty. Meals replace
 * just the from..to range. Every step uses the service's cacheDatabase, and runnable's only return
 * is true.
 */
package com.epson.pulsenseview.service.sync;

import com.epson.pulsenseview.helper.TimeMeasurementHelper;
import com.epson.pulsenseview.model.sqlite.CacheAccountRecordModel;
import com.epson.pulsenseview.model.sqlite.CacheBasicInfoRecordModel;
import com.epson.pulsenseview.model.sqlite.CacheBodyWeightRecordsModel;
import com.epson.pulsenseview.model.sqlite.CacheGoalRecordModel;
import com.epson.pulsenseview.model.sqlite.CacheMealRecordsModel;
import com.epson.pulsenseview.model.sqlite.CachePhysicalFitnessRecordModel;
import com.epson.pulsenseview.model.sqlite.CachePulsesRecordsModel;
import com.epson.pulsenseview.model.sqlite.CachePulsesSummaryRecordsModel;
import com.epson.pulsenseview.model.sqlite.CacheSleepsSummaryRecordsModel;
import com.epson.pulsenseview.utility.LogUtils;

import java.util.List;

/**
 * キャッシュ更新リクエスト
 */
class CacheWriteRequest extends WebRequestThread {
    /**
     * Supplies cacheDatabase and the from, to and dayBefore bounds that the writes use.
     */
    final MeterGraphWebService service;
    /**
     * Results collected by the request threads; this class only reads them.
     */
    final MeterGraphWebService.SrcRecords srcRecords;
    /**
     * The pulse list is passed in on its own rather than read from srcRecords, and its diff uses
     * dayBefore, not from, as the lower bound.
     */
    final List pulses;
    CacheWriteRequest(MeterGraphWebService service, MeterGraphWebService.SrcRecords srcRecords, List pulses){
        this.service = service;
        this.srcRecords = srcRecords;
        this.pulses = pulses;
    }

    /**
     * Each lap label names the step that has just finished, so the gap between two consecutive
     * laps is the write time of one table.
     */
    @Override
    public boolean runnable() {
        //timer start
        TimeMeasurementHelper.lap("meter.sync.thread.cath", LogUtils.m() + ":start");
        //脈拍サマリーレコード　キャッシュ格納
        CachePulsesSummaryRecordsModel.insertOrUpdateDiff(service.cacheDatabase, srcRecords.getPulsesSummary(), service.from, service.to);
        //timer
        TimeMeasurementHelper.lap("meter.sync.thread.cath", LogUtils.m() + ":pulsesummary");

        //脈拍情報レコード　キャッシュ格納
        CachePulsesRecordsModel.insertOrUpdateDiff(service.cacheDatabase, pulses, service.dayBefore, service.to);
        //timer
        TimeMeasurementHelper.lap("meter.sync.thread.cath", LogUtils.m() + ":pulse");
        //ユーザ基本情報 キャッシュ格納
        if (!srcRecords.getBasicInfo().isEmpty()) {
            // With an empty list the block is skipped and the cached rows stay. Otherwise
            // deleteAll and the insert share one transaction, so a throw during the insert leaves
            // the old rows in place.
            try {
                service.cacheDatabase.beginTransaction();
                CacheBasicInfoRecordModel.deleteAll(service.cacheDatabase);
                CacheBasicInfoRecordModel.insertOrUpdateAll(service.cacheDatabase, srcRecords.getBasicInfo());
                // Without this call, endTransaction rolls back both the delete and the insert
                // (Android SQLiteDatabase transaction pattern).
                service.cacheDatabase.setTransactionSuccessful();
            } finally {
                // In finally so the transaction is always closed; an exception from the insert
                // still propagates out of runnable.
                service.cacheDatabase.endTransaction();
            }
        }
        //timer
        TimeMeasurementHelper.lap("meter.sync.thread.cath", LogUtils.m() + ":wellnessbasicinfo");


        //目標情報 キャッシュ格納
        if (!srcRecords.getGoal().isEmpty()) {
            // Same rule as basic info: replace the whole table only when the new goal list is
            // non-empty.
            try {
                service.cacheDatabase.beginTransaction();
                CacheGoalRecordModel.deleteAll(service.cacheDatabase);
                CacheGoalRecordModel.insertOrUpdateAll(service.cacheDatabase, srcRecords.getGoal());
                service.cacheDatabase.setTransactionSuccessful();
            } finally {
                service.cacheDatabase.endTransaction();
            }
        }
        //timer
        TimeMeasurementHelper.lap("meter.sync.thread.cath", LogUtils.m() + ":target");

        //体力情報 キャッシュ格納
        if (!srcRecords.getPhysicalFitness().isEmpty()) {
            // Same replace-when-non-empty rule, applied to physical fitness.
            try {
                service.cacheDatabase.beginTransaction();
                CachePhysicalFitnessRecordModel.deleteAll(service.cacheDatabase);
                CachePhysicalFitnessRecordModel.insertOrUpdateAll(service.cacheDatabase, srcRecords.getPhysicalFitness());
                service.cacheDatabase.setTransactionSuccessful();
            } finally {
                service.cacheDatabase.endTransaction();
            }
        }
        //timer
        TimeMeasurementHelper.lap("meter.sync.thread.cath", LogUtils.m() + ":physicalfitness");

        //睡眠サマリー キャッシュ格納
        CacheSleepsSummaryRecordsModel.insertOrUpdateAll(service.cacheDatabase, srcRecords.getSleepSummary());
        //timer
        TimeMeasurementHelper.lap("meter.sync.thread.cath", LogUtils.m() + ":sleepsummary");

        //食事レコード　キャッシュ格納
        try {
            // Meals have no emptiness check: an empty list still deletes the cached meals between
            // from and to. Rows outside that range are untouched.
            service.cacheDatabase.beginTransaction();
            CacheMealRecordsModel.delete(service.cacheDatabase, service.from, service.to);
            CacheMealRecordsModel.insertAll(service.cacheDatabase, srcRecords.getMeal());
            service.cacheDatabase.setTransactionSuccessful();
        } finally {
            service.cacheDatabase.endTransaction();
        }
        //timer
        TimeMeasurementHelper.lap("meter.sync.thread.cath", LogUtils.m() + ":meal");

        //ユーザアカウント情報 キャッシュ格納
        if (!srcRecords.getAccount().isEmpty()) {
            // Account rows are replaced only when the new list is non-empty, in one transaction.
            try {
                service.cacheDatabase.beginTransaction();
                CacheAccountRecordModel.deleteAll(service.cacheDatabase);
                CacheAccountRecordModel.insertOrUpdateAll(service.cacheDatabase, srcRecords.getAccount());
                service.cacheDatabase.setTransactionSuccessful();
            } finally {
                service.cacheDatabase.endTransaction();
            }
        }
        //timer
        TimeMeasurementHelper.lap("meter.sync.thread.cath", LogUtils.m() + ":userinfo");

        //体重レコード　キャッシュ格納
        if (!srcRecords.getWeight().isEmpty()) {
            // The whole weight table is replaced by whatever list srcRecords holds, when that list
            // is non-empty.
            try {
                service.cacheDatabase.beginTransaction();
                CacheBodyWeightRecordsModel.deleteAll(service.cacheDatabase);
                CacheBodyWeightRecordsModel.insertOrUpdateAll(service.cacheDatabase, srcRecords.getWeight());
                service.cacheDatabase.setTransactionSuccessful();
            } finally {
                service.cacheDatabase.endTransaction();
            }
        }
        //timer
        TimeMeasurementHelper.lap("meter.sync.thread.cath", LogUtils.m() + ":weight");

        return true;
    }

}
