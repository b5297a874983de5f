/*
 * Storage and decoding logic for daily summary tables whose name each caller passes in. Every
 * write or delete here runs in its own transaction, which is marked successful even when a
 * constraint failure was only logged. Reads fetch raw rows with db.query and pass them to
 * parseEntity. parseEntity unpacks the packed byte columns into 24 hourly values and 24×6
 * ten-minute slots, and adds daily totals. deleteExpiration prunes rows whose updated_at day is
 * more than six months old.
 */
package com.epson.pulsenseview.model.sqlite;

import android.content.ContentValues;
import android.database.sqlite.SQLiteConstraintException;
import android.util.Log;

import com.epson.pulsenseview.constant.ActivityTrend;
import com.epson.pulsenseview.entity.sqlite.SimpleSummaryParseRecordEntity;
import com.epson.pulsenseview.entity.sqlite.SimpleSummaryRecordEntity;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;
import com.epson.pulsenseview.helper.SQLiteHelper;
import com.epson.pulsenseview.utility.BynaryUtils;
import com.epson.pulsenseview.utility.calendar.CalendarUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SimpleSummaryRecordsModel {
    /**
     * Retention window in months; deleteExpiration removes rows whose updated_at day falls before
     * today minus this many months.
     */
    private static final int MONTH_OF_VALIDITY = 6;
    /**
     * Ten-minute slots per day (24 × 6), which is the number of pulse and activity-trend bytes
     * read for each row.
     */
    private static final int PULSE_AND_ACTIVITY_TREND_ONE_DAY = 144;
    private static final int ONE_DAY_ONE_HOUR = 24;
    private static final int ONE_HOUR_TEN_MIN = 6;

    protected static List<SimpleSummaryParseRecordEntity> select(Database db, String startDate, String endDate, String tableName) {
        // Both bounds are inclusive and bound as parameters, so they must use the same text format
        // as the stored date column for the comparison to order correctly.
        String sql = "SELECT * FROM " + tableName + " WHERE date >= ? AND date <= ?";
        return parseEntity(db, tableName, db.query(SimpleSummaryRecordEntity.class, sql, startDate, endDate));
    }

    protected static List<SimpleSummaryParseRecordEntity> selectAll(Database db, String tableName) {
        String sql = "SELECT * FROM " + tableName;
        return parseEntity(db, tableName, db.query(SimpleSummaryRecordEntity.class, sql));
    }

    protected static void deleteAll(Database db, String tableName) {
        String sql = "DELETE FROM " + tableName;
        db.beginTransaction();
        try {
            db.execute(sql);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    protected static void deleteExpiration(Database db, String tableName) {
        // The cutoff comes from the device clock at call time; for example, a row last updated
        // seven months ago is deleted, while one updated five months ago is kept.
        String initDate = DateTimeConvertHelper.getDbDateString(CalendarUtils.addMonth(new Date(), -MONTH_OF_VALIDITY));
        String deleteSql = "DELETE FROM " + tableName + " WHERE date(updated_at) < date(?)";
        db.beginTransaction();
        try {
            db.execute(deleteSql, initDate);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    protected static void insertOne(Database db, SimpleSummaryRecordEntity insertEntity, String tableName) {
        ContentValues values = SQLiteHelper.createContentValues(db, tableName, insertEntity);
        db.beginTransaction();
        try {
            db.insert(tableName, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * A plain insert is tried first. If the Android or the SQLCipher driver reports a constraint
     * violation, the same values overwrite whichever row has the entity's date.
     */
    protected static void insertOrUpdateOne(Database db, SimpleSummaryRecordEntity insertEntity, String tableName) {
        db.beginTransaction();
        try {
            ContentValues values = SQLiteHelper.createContentValues(db, tableName, insertEntity);
            try {
                db.insert(tableName, null, values);
            } catch (SQLiteConstraintException e) {
                db.update(tableName, values, "date = ?", new String[]{insertEntity.getDate()});
            } catch (net.sqlcipher.database.SQLiteConstraintException e) {
                db.update(tableName, values, "date = ?", new String[]{insertEntity.getDate()});
            }
            // Reached on both the insert path and the update path, so the transaction commits
            // either way. Any other exception skips this line, and endTransaction then rolls back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * A rejected row is dropped with only a verbose log line, and the transaction still commits,
     * so the caller cannot tell a skipped insert from a stored one.
     */
    protected static void insertOrIgnore(Database db, SimpleSummaryRecordEntity insertEntity, String tableName) {
        db.beginTransaction();
        try {
            ContentValues values = SQLiteHelper.createContentValues(db, tableName, insertEntity);
            try {
                db.insert(tableName, null, values);
            } catch (SQLiteConstraintException e) {
                Log.v("insertOrIgnore", "Insert failure. android.database.sqlite.SQLiteConstraintException");
            } catch (net.sqlcipher.database.SQLiteConstraintException e) {
                Log.v("insertOrIgnore", "Insert failure. net.sqlcipher.database.SQLiteConstraintException");
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    protected static void replaceOne(Database db, SimpleSummaryRecordEntity replaceEntity, String tableName) {
        ContentValues values = SQLiteHelper.createContentValues(db, tableName, replaceEntity);
        db.beginTransaction();
        try {
            db.replace(tableName, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Copies the scalar columns unchanged and decodes the packed blobs into per-slot arrays. Only
     * rows with a non-null exercise calorie blob are added, so the result can be shorter than
     * procList. An empty procList gives an empty list.
     */
    private static List<SimpleSummaryParseRecordEntity> parseEntity(Database db, String tableName, List<SimpleSummaryRecordEntity> procList) {
        List<SimpleSummaryParseRecordEntity> resultList = new ArrayList<>();
        resultList.clear();

        for (SimpleSummaryRecordEntity entity : procList) {
            SimpleSummaryParseRecordEntity simpleSummaryParseRecordEntity = new SimpleSummaryParseRecordEntity();
            simpleSummaryParseRecordEntity.set_id(entity.get_id());
            simpleSummaryParseRecordEntity.setDate(entity.getDate());
            simpleSummaryParseRecordEntity.setFormatVersion(entity.getFormatVersion());
            simpleSummaryParseRecordEntity.setDistance(entity.getDistance());
            simpleSummaryParseRecordEntity.setUpperZoneLimit(entity.getUpperZoneLimit());
            simpleSummaryParseRecordEntity.setLowerZoneLimit(entity.getLowerZoneLimit());
            simpleSummaryParseRecordEntity.setBelowZoneDuration(entity.getBelowZoneDuration());
            simpleSummaryParseRecordEntity.setFatBurnZoneDuration(entity.getFatBurnZoneDuration());
            simpleSummaryParseRecordEntity.setAerobicZoneDuration(entity.getAerobicZoneDuration());
            simpleSummaryParseRecordEntity.setAnaaerobicZoneDuration(entity.getAnaaerobicZoneDuration());
            simpleSummaryParseRecordEntity.setMaximumZoneDuration(entity.getMaximumZoneDuration());
            simpleSummaryParseRecordEntity.setMentalHighStressDuration(entity.getMentalHighStressDuration());
            simpleSummaryParseRecordEntity.setMentalLowStressDuration(entity.getMentalLowStressDuration());

            // Pulses and activity trends are indexed as [hour][ten-minute slot]; the four hourly
            // arrays hold one value per hour of the day.
            Long[][] pulses = new Long[24][6];
            String[][] activityTrends = new String[24][6];
            Long[] exerciseCalorieOuts = new Long[24];
            Long[] staticCalorieOuts = new Long[24];
            Long[] steps = new Long[24];
            Long[] measureDurations = new Long[24];

            // When this blob is present, the static calorie, step, measure duration, pulse and
            // activity trend blobs must also be non-null, because their lengths are read and
            // ByteBuffer.wrap throws on a null array.
            if (entity.getExerciseCalorieOut() != null) {
                // Format Value Parsing
                ByteBuffer exerciseCalorieOutBuf = ByteBuffer.wrap(entity.getExerciseCalorieOut()).order(ByteOrder.LITTLE_ENDIAN);
                // All four buffers are little-endian, so getShort reads the bytes 0x2C 0x01 as
                // 300. Each getShort moves its buffer two bytes forward, in step with the hour
                // loop below.
                ByteBuffer staticCalorieOutBuf = ByteBuffer.wrap(entity.getStaticCalorieOut()).order(ByteOrder.LITTLE_ENDIAN);
                ByteBuffer stepBuf = ByteBuffer.wrap(entity.getStep()).order(ByteOrder.LITTLE_ENDIAN);
                ByteBuffer measureDurationBuf = ByteBuffer.wrap(entity.getMeasureDuration()).order(ByteOrder.LITTLE_ENDIAN);

                // firstDelimiter is the hour row and secondDelimiter is the slot within that hour;
                // at i = 13 they are 2 and 1, since 13 = 2×6 + 1.
                int firstDelimiter = 0;
                int secondDelimiter = 0;
                for (int i = 0; i < PULSE_AND_ACTIVITY_TREND_ONE_DAY; i++) {
                    // A blob shorter than 144 bytes fills only its own slots; a 100-byte blob
                    // fills slots 0–99, and slots 100–143 get 255 from the else branch.
                    if (entity.getPulse().length > 0 && entity.getPulse().length > i) {
                        pulses[firstDelimiter][secondDelimiter] = (long) BynaryUtils.unsigned(entity.getPulse()[i]);
                    } else {
                        // There does not exist a value for somehow at one ten minutes.
                        pulses[firstDelimiter][secondDelimiter] = 0xFF & 0xFFL;
                    }

                    // A code is kept only if it is no larger than the numeric value of
                    // ActivityTrend.PHYSICAL_STRESS. Larger codes and missing slots become an
                    // empty string, which can be told apart from any decimal code.
                    if (entity.getActivityTrend().length > 0 && entity.getActivityTrend().length > i && BynaryUtils.unsigned(entity.getActivityTrend()[i]) <= Integer.parseInt(ActivityTrend.PHYSICAL_STRESS.getValue())) {
                        activityTrends[firstDelimiter][secondDelimiter] = String.valueOf(BynaryUtils.unsigned(entity.getActivityTrend()[i]));
                    } else {
                        // There does not exist a value for somehow at one ten minutes.
                        activityTrends[firstDelimiter][secondDelimiter] = "";
                    }

                    secondDelimiter++;
                    // Wraps to the next hour after every sixth slot, so the 144 iterations fill
                    // exactly 24 rows and the hour index is never 24 while an array is written.
                    if (secondDelimiter % 6 == 0) {
                        firstDelimiter++;
                        secondDelimiter = 0;
                    }
                }

                long dayTotalCalorOut = 0;
                long dayTotalStaticOut = 0;
                long dayTotalStep = 0;
                long dayTotalMeasureDuration = 0;
                for (int i = 0; i < ONE_DAY_ONE_HOUR; i++) {
                    // Calor Out
                    if (entity.getExerciseCalorieOut().length > 0 && entity.getExerciseCalorieOut().length / 2 > i) {
                        long calorOut = (long) BynaryUtils.unsigned(exerciseCalorieOutBuf.getShort());
                        // Hourly calories are stored in tenths and truncated here, while the day
                        // total sums the raw tenths. For example, raw 15 and 15 give hourly values
                        // 1 and 1 but a total of 30/10 = 3.
                        exerciseCalorieOuts[i] = calorOut / 10;
                        dayTotalCalorOut = dayTotalCalorOut + calorOut;
                    } else {
                        exerciseCalorieOuts[i] = 0L;
                    }
                    // Static Calor Out
                    if (entity.getStaticCalorieOut().length > 0 && entity.getStaticCalorieOut().length / 2 > i) {
                        long staticOut = (long) BynaryUtils.unsigned(staticCalorieOutBuf.getShort());
                        staticCalorieOuts[i] = staticOut / 10;
                        dayTotalStaticOut = dayTotalStaticOut + staticOut;
                    } else {
                        staticCalorieOuts[i] = 0L;
                    }
                    // Step
                    if (entity.getStep().length > 0 && entity.getStep().length / 2 > i) {
                        // Steps and measure durations keep their stored scale; no division is
                        // applied.
                        steps[i] = (long) BynaryUtils.unsigned(stepBuf.getShort());
                        dayTotalStep = dayTotalStep + steps[i];
                    } else {
                        steps[i] = 0L;
                    }
                    // Measure Duration
                    if (entity.getMeasureDuration().length > 0 && entity.getMeasureDuration().length / 2 > i) {
                        measureDurations[i] = (long) BynaryUtils.unsigned(measureDurationBuf.getShort());
                        dayTotalMeasureDuration = dayTotalMeasureDuration + measureDurations[i];
                    } else {
                        measureDurations[i] = 0L;
                    }
                }
                simpleSummaryParseRecordEntity.setPulses(pulses);
                simpleSummaryParseRecordEntity.setActivityTrends(activityTrends);
                simpleSummaryParseRecordEntity.setExerciseCalorieOuts(exerciseCalorieOuts);
                simpleSummaryParseRecordEntity.setStaticCalorieOuts(staticCalorieOuts);
                simpleSummaryParseRecordEntity.setSteps(steps);
                simpleSummaryParseRecordEntity.setMeasureDurations(measureDurations);
                // The day totals are divided only after summing, so they can exceed the sum of the
                // truncated hourly values.
                simpleSummaryParseRecordEntity.setTotalExerciseCalorieOut(dayTotalCalorOut / 10);
                simpleSummaryParseRecordEntity.setTotalStaticCalorieOut(dayTotalStaticOut / 10);
                simpleSummaryParseRecordEntity.setTotalStep(dayTotalStep);
                simpleSummaryParseRecordEntity.setTotalMeasureDuration(dayTotalMeasureDuration);

                resultList.add(simpleSummaryParseRecordEntity);
            }
        }
        return resultList;
    }
}
