/*
 * Request specification for daily meal summaries. Limit, offset and order fill the URL's query
 * string, and the JSON content type is declared. When a database write was requested, the work
 * table is cleared and refilled with one row per day from parseEntity. Parsing goes through the
 * private Items and MealSummary classes, which mirror the response JSON.
 */
package com.epson.pulsenseview.application.WebPFMealRecordsApp;

import com.epson.pulsenseview.AppConfig;
import com.epson.pulsenseview.application.EpsonWebRequestSpec;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.entity.sqlite.WorkMealsSummaryRecordEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.helper.GsonHelper;
import com.epson.pulsenseview.model.helper.UserDefault;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkMealsSummaryRecordsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Daily meal calorie summaries of a period; the work table holds the last response.
 */
public class GetMealSummary extends BaseMeal implements EpsonWebRequestSpec {

    @Override
    public String getUrl() {
        // The three %s slots take limit, offset and order in that order, which is how
        // WebPFMealsDailySummary sets its url parameters. The from/to period is set separately as
        // query parameters.
        return AppConfig.getWebPfHostName() + "/1/wellness/users/" + UserDefault.getUserId() + "/meals/daily_summary/?limit=%s&offset=%s&order=%s";
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public void responseProcessing(WebResponseEntity entity) {
        if (entity.getEpsonWebRequestCode() != EpsonWebRequestCode.GET_MEAL_SUMMARY) {
            throw new BadLogicException("期待してないコード:" + entity.getEpsonWebRequestCode());
        }
        // The table is cleared before parsing. A body that does not parse, or one with no items,
        // leaves it empty.
        if (entity.isResultDbWrite()) {
            Database db = Database.open(true);
            WorkMealsSummaryRecordsModel.deleteAll(db);
            for (WorkMealsSummaryRecordEntity record : parseEntity(entity)) {
                WorkMealsSummaryRecordsModel.insertOne(db, record);
            }
        }
    }

    /**
     * The records of the response as work entities; empty when the body does not parse.
     */
    public static List<WorkMealsSummaryRecordEntity> parseEntity(WebResponseEntity response) {
        List<WorkMealsSummaryRecordEntity> records = new ArrayList<>();
        // Only items is read from the body, and total is not declared on Items.
        Items web = GsonHelper.fromJson(response, Items.class);
        if (web != null && web.items != null) {
            // Each item becomes one row with only its date and calorie_in. A null item in the list
            // would throw NullPointerException.
            for (MealSummary entity : web.items) {
                WorkMealsSummaryRecordEntity workEntity = new WorkMealsSummaryRecordEntity();
                workEntity.setDate(entity.date);
                workEntity.setCalorieIn(entity.calorie_in);
                records.add(workEntity);
            }
        }
        return records;
    }

    /** JSON list of the response: {"total": n, "items": [...]}. */
    private static class Items {
        /**
         * Gson fills private fields by reflection, so no setters are needed. The field name has to
         * equal the JSON key.
         */
        private List<MealSummary> items;
    }

    /** One day of the meal summary. */
    private static class MealSummary {
        private String date;
        /**
         * The type is Long rather than long, so a missing calorie_in stays null instead of
         * becoming 0.
         */
        private Long calorie_in;
    }
}
