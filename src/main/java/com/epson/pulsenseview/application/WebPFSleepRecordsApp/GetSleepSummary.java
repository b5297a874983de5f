/*
 * Defines the GET request for daily sleep summaries and turns its reply into rows of the sleep
 * summary work table. The URL keeps three %s slots for limit, offset and order, which
 * WebPFSleepsDailySummary fills in that order. responseProcessing checks the request code first.
 * Only when the database-write flag is set does it empty the table and refill it from parseEntity;
 * parseEntity alone touches no database.
 */
package com.epson.pulsenseview.application.WebPFSleepRecordsApp;

import com.epson.pulsenseview.AppConfig;
import com.epson.pulsenseview.application.EpsonWebRequestSpec;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.entity.sqlite.WorkSleepsSummaryRecordEntity;
import com.epson.pulsenseview.entity.webresponse.SleepSummaryEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.helper.GsonHelper;
import com.epson.pulsenseview.model.helper.UserDefault;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkSleepsSummaryRecordsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Daily sleep summaries of a period; the work table holds the last response.
 */
public class GetSleepSummary extends BaseSleep implements EpsonWebRequestSpec {

    @Override
    public String getUrl() {
        return AppConfig.getWebPfHostName() + "/1/wellness/users/" + UserDefault.getUserId() + "/sleeps/daily_summary/?limit=%s&offset=%s&order=%s";
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public void responseProcessing(WebResponseEntity entity) {
        // Any other code is treated as a logic error and stops processing before the table is
        // touched.
        if (entity.getEpsonWebRequestCode() != EpsonWebRequestCode.GET_SLEEP_SUMMARY) {
            throw new BadLogicException("期待してないコード:" + entity.getEpsonWebRequestCode());
        }
        // Without the flag the reply is only checked, and the work table keeps its earlier rows.
        if (entity.isResultDbWrite()) {
            Database db = Database.open(true);
            // Clearing first keeps only this reply in the table: 7 summary rows from before and 3
            // items now leave at most 3 rows.
            WorkSleepsSummaryRecordsModel.deleteAll(db);
            for (WorkSleepsSummaryRecordEntity record : parseEntity(entity)) {
                WorkSleepsSummaryRecordsModel.insertOrUpdateOne(db, record);
            }
        }
    }

    /**
     * The records of the response as work entities; empty when the body does not parse.
     */
    public static List<WorkSleepsSummaryRecordEntity> parseEntity(WebResponseEntity response) {
        List<WorkSleepsSummaryRecordEntity> records = new ArrayList<>();
        Items web = GsonHelper.fromJson(response, Items.class);
        // A null parse result or a missing items array both give an empty list, never null.
        if (web != null && web.items != null) {
            for (SleepSummaryEntity entity : web.items) {
                WorkSleepsSummaryRecordEntity workEntity = new WorkSleepsSummaryRecordEntity();
                // Only the end date, the four durations, awake duration and minimum pulse are kept
                // per day; no start date, id or etag is copied.
                workEntity.setEndDate(entity.getEnd_date());
                workEntity.setDurationL1(entity.getDuration_l1());
                workEntity.setDurationL2(entity.getDuration_l2());
                workEntity.setDurationL3(entity.getDuration_l3());
                workEntity.setDurationL4(entity.getDuration_l4());
                workEntity.setAwakeDuration(entity.getAwake_duration());
                workEntity.setMinPulse(entity.getMin_pulse());
                records.add(workEntity);
            }
        }
        return records;
    }

    /** JSON list of the response: {"total": n, "items": [...]}. */
    private static class Items {
        /**
         * Filled by Gson through reflection; the total of the reply is not declared here and is
         * dropped.
         */
        private List<SleepSummaryEntity> items;
    }
}
