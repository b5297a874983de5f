/*
 * Purges expired rows from each cache table in the local database, runs
 * UserAccountManager.splashDataShift, and then hands a follow-up Runnable to HomeFragment's
 * handler. The follow-up is posted only after every deletion call has returned. It runs on
 * whatever thread that handler's looper serves, which need not be the thread running this task.
 */
package com.epson.gps.sportsmonitor.ui.home;

import com.epson.pulsenseview.model.helper.UserAccountManager;
import com.epson.pulsenseview.model.sqlite.CacheAccountRecordModel;
import com.epson.pulsenseview.model.sqlite.CacheBasicInfoRecordModel;
import com.epson.pulsenseview.model.sqlite.CacheBodyWeightRecordsModel;
import com.epson.pulsenseview.model.sqlite.CacheEventMarkerRecordsModel;
import com.epson.pulsenseview.model.sqlite.CacheGoalRecordModel;
import com.epson.pulsenseview.model.sqlite.CacheMealRecordsModel;
import com.epson.pulsenseview.model.sqlite.CacheMealsSummaryRecordsModel;
import com.epson.pulsenseview.model.sqlite.CachePhysicalFitnessRecordModel;
import com.epson.pulsenseview.model.sqlite.CachePulsesRecordsModel;
import com.epson.pulsenseview.model.sqlite.CachePulsesSummaryRecordsModel;
import com.epson.pulsenseview.model.sqlite.CacheSimpleSummaryRecordModel;
import com.epson.pulsenseview.model.sqlite.CacheSleepRecordsModel;
import com.epson.pulsenseview.model.sqlite.CacheSleepsSummaryRecordsModel;
import com.epson.pulsenseview.model.sqlite.Database;

final class ClearCacheRunnable implements Runnable {
    final HomeFragment controller;
    /**
     * The follow-up to post once the cleanup finishes; the caller chooses it.
     */
    final Runnable runnable;

    ClearCacheRunnable(HomeFragment controller, Runnable runnable) {
        this.controller = controller;
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        // One database handle is shared by all the deleteExpiration calls below.
        Database database = Database.open(false);
        CacheAccountRecordModel.deleteExpiration(database);
        CacheBasicInfoRecordModel.deleteExpiration(database);
        CacheBodyWeightRecordsModel.deleteExpiration(database);
        CacheGoalRecordModel.deleteExpiration(database);
        CacheMealRecordsModel.deleteExpiration(database);
        CacheMealsSummaryRecordsModel.deleteExpiration(database);
        CachePhysicalFitnessRecordModel.deleteExpiration(database);
        CachePulsesRecordsModel.deleteExpiration(database);
        CachePulsesSummaryRecordsModel.deleteExpiration(database);
        CacheSleepRecordsModel.deleteExpiration(database);
        CacheSleepsSummaryRecordsModel.deleteExpiration(database);
        CacheEventMarkerRecordsModel.deleteExpiration(database);
        CacheSimpleSummaryRecordModel.deleteExpiration(database);
        // Runs after all deletions and before the follow-up is posted.
        UserAccountManager.splashDataShift();
        // If any step above throws, this post is skipped and the follow-up never runs.
        this.controller.handler.post(this.runnable);
    }
}
