/*
 * Writes records through the cache, save and work models and reads them back, to pin down each
 * model's keying, replace and delete rules. setUp installs the application as Global's context,
 * nulls every static, non-final, non-primitive field of Database, CipherDatabase and WorkDatabase
 * so the test opens new handles instead of ones an earlier test left, then opens the cache with
 * Database.open(false). Tests on the work database open it with Database.open(true). The last test
 * drives nineteen work models by reflection, filling every String, Long and Double field and
 * failing with the model and field name on any value that does not read back equal.
 */
package com.epson.pulsenseview.model.sqlite;

import com.epson.pulsenseview.entity.sqlite.SaveMeasureDataRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkBodyWeightRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkEventMarkerRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkPulsesRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkSleepRecordEntity;
import com.epson.pulsenseview.global.Global;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * Round trips through the record models over the encrypted cache file (tables from the shipped
 * DDL assets) and the in-memory work database.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RecordModelsTest {

    /**
     * Opened anew in setUp for each test.
     */
    private Database cache;

    @Before
    public void setUp() throws Exception {
        Field context = Global.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
        // Primitive fields are skipped because setting them to null throws, and final fields
        // because they cannot be assigned.
        for (Class<?> c : new Class<?>[] { Database.class, com.epson.pulsenseview.model.sqlite.database.CipherDatabase.class,
                com.epson.pulsenseview.model.sqlite.database.WorkDatabase.class }) {
            for (Field f : c.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && !f.getType().isPrimitive()
                        && !java.lang.reflect.Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // false selects the cache file; true, used below, selects the work database.
        cache = Database.open(false);
    }

    private static WorkBodyWeightRecordEntity weight(String id, String date, String value) {
        WorkBodyWeightRecordEntity e = new WorkBodyWeightRecordEntity();
        e.setId(id);
        e.setDate(date);
        e.setValue(value);
        return e;
    }

    @Test
    public void bodyWeightUpsertsByIdAndSelectsNewest() {
        // Two records with distinct ids create two rows.
        CacheBodyWeightRecordsModel.insertOrUpdateAll(cache, Arrays.asList(weight("w1", "2014-05-01", "60.0"), weight("w2", "2014-05-03", "61.0")));
        // Same id "w1" again: the row is updated in place, so the count stays 2.
        CacheBodyWeightRecordsModel.insertOrUpdateOne(cache, weight("w1", "2014-05-01", "59.5"));

        List<WorkBodyWeightRecordEntity> all = CacheBodyWeightRecordsModel.selectAll(cache);
        assertEquals(2, all.size());
        // The first row read back is w1 with its updated value.
        assertEquals("59.5", all.get(0).getValue());
        // The table assigns _id even though the entity was built without one.
        assertNotNull(all.get(0).get_id());
        // selectLast returns a list whose first entry is the latest date, w2 on 2014-05-03.
        assertEquals("w2", CacheBodyWeightRecordsModel.selectLast(cache).get(0).getId());

        CacheBodyWeightRecordsModel.deleteAll(cache);
        assertEquals(0, CacheBodyWeightRecordsModel.selectAll(cache).size());
    }

    /**
     * Start date and times are fixed; only etag, end date and the L1 duration vary between rows.
     */
    private static WorkSleepRecordEntity sleep(String etag, String endDate, long l1) {
        WorkSleepRecordEntity e = new WorkSleepRecordEntity();
        e.setEtag(etag);
        e.setStartDate("2014-05-01");
        e.setStartTime("23:00:00");
        e.setEndDate(endDate);
        e.setEndTime("07:00:00");
        e.setDurationL1(l1);
        return e;
    }

    @Test
    public void sleepKeepsFirstOfAnEtagAndSelectsByEndDay() {
        CacheSleepRecordsModel.insertOrIgnore(cache, sleep("a-1", "2014-05-02", 10L));
        // A second insert with etag "a-1" is ignored, so duration 10 survives.
        CacheSleepRecordsModel.insertOrIgnore(cache, sleep("a-1", "2014-05-02", 20L));
        CacheSleepRecordsModel.insertOrIgnore(cache, sleep("b", "2014-05-04", 30L));

        // Selection is by end date: only "a-1" ends on 2014-05-02, "b" ends on 2014-05-04.
        List<WorkSleepRecordEntity> day = CacheSleepRecordsModel.select(cache, "2014-05-02", "2014-05-02");
        assertEquals(1, day.size());
        assertEquals(Long.valueOf(10L), day.get(0).getDurationL1());
        // local rows carry an etag with '-'
        assertEquals(1, CacheSleepRecordsModel.selectLocal(cache, "2014-05-01", "2014-05-05").size());

        // Unlike insertOrIgnore, replaceAll overwrites the row with the same etag, so 40 replaces
        // 10.
        CacheSleepRecordsModel.replaceAll(cache, Arrays.asList(sleep("a-1", "2014-05-02", 40L)));
        assertEquals(Long.valueOf(40L), CacheSleepRecordsModel.select(cache, "2014-05-02", "2014-05-02").get(0).getDurationL1());

        // After the delete nothing ends in 05-01..05-03; "b" was already outside that range.
        CacheSleepRecordsModel.deleteETag(cache, "a-1");
        assertEquals(0, CacheSleepRecordsModel.select(cache, "2014-05-01", "2014-05-03").size());
    }

    @Test
    public void eventMarkerUpdatesByEtagThenByDaytime() {
        WorkEventMarkerRecordEntity e = new WorkEventMarkerRecordEntity();
        e.setEtag("e1");
        // Selection by the month text "2014-05" matches this daytime.
        e.setDaytime("2014-05-01T10:00:00+0900");
        e.setPulse(80L);
        e.setStatus("1");
        CacheEventMarkerRecordsModel.insertOrIgnore(cache, e);
        e.setMemo("memo");
        // replaceAll on the same etag replaces the stored row, bringing in the memo that
        // insertOrIgnore's row lacked.
        CacheEventMarkerRecordsModel.replaceAll(cache, Arrays.asList(e));

        List<WorkEventMarkerRecordEntity> month = CacheEventMarkerRecordsModel.select(cache, "2014-05");
        assertEquals(1, month.size());
        assertEquals("memo", month.get(0).getMemo());
        CacheEventMarkerRecordsModel.delete(cache, "e1");
        assertEquals(0, CacheEventMarkerRecordsModel.select(cache, "2014-05").size());
    }

    /**
     * All pulse rows share the date and end time; start time and step tell them apart.
     */
    private static WorkPulsesRecordEntity pulse(String startTime, long step) {
        WorkPulsesRecordEntity e = new WorkPulsesRecordEntity();
        e.setStartDate("2014-05-01");
        e.setStartTime(startTime);
        e.setEndDate("2014-05-01");
        e.setEndTime("23:59:59");
        e.setStep(step);
        return e;
    }

    @Test
    public void pulsesWriteOnlyChangedRecords() {
        CachePulsesRecordsModel.insertOrUpdateDiff(cache, Arrays.asList(pulse("08:00:00", 100), pulse("09:00:00", 200)), "2014-05-01", "2014-05-01");
        // The second list holds only 08:00 for the same day range: that row gets 150, and the
        // 09:00 row absent from the list is kept, not deleted.
        CachePulsesRecordsModel.insertOrUpdateDiff(cache, Arrays.asList(pulse("08:00:00", 150)), "2014-05-01", "2014-05-01");

        List<WorkPulsesRecordEntity> day = CachePulsesRecordsModel.select(cache, "2014-05-01", "2014-05-01");
        assertEquals(2, day.size());
        // Rows come back 08:00 before 09:00.
        assertEquals(Long.valueOf(150), day.get(0).getStep());
        assertEquals(Long.valueOf(200), day.get(1).getStep());
    }

    @Test
    public void savedDeviceDataIsDeletedByItsRowId() {
        SaveMeasureDataRecordEntity e = new SaveMeasureDataRecordEntity();
        e.setDataIndex(3L);
        e.setSummaryAndLog(new byte[] { 1, 2, 3 });
        SaveMeasureDataRecordsModel.insertOne(cache, e);

        // A null where-clause selects every row.
        SaveMeasureDataRecordEntity read = SaveMeasureDataRecordsModel.select(cache, null).get(0);
        assertArrayEquals(new byte[] { 1, 2, 3 }, read.getSummaryAndLog());
        // Deleted by the row id read back, not by dataIndex.
        SaveMeasureDataRecordsModel.delete(cache, read.get_id());
        assertEquals(0, SaveMeasureDataRecordsModel.select(cache, null).size());
    }

    @Test
    public void workDatabaseKeepsBinaryBodiesByRowId() {
        Database work = Database.open(true);
        // insertOne returns the row id; select takes a raw where-clause and returns the bytes.
        long id = WorkBinaryBodyRecordsModel.insertOne(work, "SET_PROFILE", new byte[] { 9, 8 });
        assertArrayEquals(new byte[] { 9, 8 }, WorkBinaryBodyRecordsModel.select(work, "where _id = " + id));
        // An id with no row gives null rather than an empty array.
        assertNull(WorkBinaryBodyRecordsModel.select(work, "where _id = " + (id + 1)));
    }

    /** Every work table holds every field of its entity: a filled entity reads back equal, field by field. */
    @Test
    public void everyWorkModelRoundTripsAllEntityFields() throws Exception {
        Database work = Database.open(true);
        for (Class<?> model : new Class<?>[] { WorkAccountRecordModel.class, WorkBasicInfoRecordModel.class, WorkGoalRecordModel.class,
                WorkSleepRecordsModel.class, WorkAlarmSettingRecordsModel.class, WorkBodyFatRecordsModel.class, WorkCalculateGoalRecordModel.class,
                WorkCalorieMatrixRecordsModel.class, WorkDeviceSettingRecordModel.class, WorkEventMarkerWithPositionRecordsModel.class,
                WorkExerciseRecordsModel.class, WorkLocationRecordsModel.class, WorkMealRecordsModel.class, WorkMealsSummaryRecordsModel.class,
                WorkPhysicalFitnessRecordModel.class, WorkProfileRecordModel.class, WorkSleepSettingRecordModel.class,
                WorkWeightInputRecordsModel.class, WorkEstimationGraphCoordinateRecordsModel.class }) {
            // Picks the two-argument insertOne (Database, entity); if a model had several, the
            // last found would win.
            java.lang.reflect.Method insert = null;
            for (java.lang.reflect.Method m : model.getMethods()) {
                if (m.getName().equals("insertOne") && m.getParameterCount() == 2) {
                    insert = m;
                }
            }
            // The entity type is taken from that method's second parameter and needs a public
            // no-argument constructor.
            Object entity = insert.getParameterTypes()[1].newInstance();
            Field[] fields = entity.getClass().getDeclaredFields();
            // n grows with each field set, so every value is distinct: for fields name (String),
            // count (Long), rate (Double) in that order the values are "name1", 2 and 3.5.
            long n = 1;
            for (Field f : fields) {
                f.setAccessible(true);
                if (f.getType() == String.class) {
                    f.set(entity, f.getName() + n++);
                } else if (f.getType() == Long.class && !f.getName().matches("_id|createdAt|updatedAt")) {
                    f.set(entity, n++);
                } else if (f.getType() == Double.class) {
                    f.set(entity, n++ + 0.5);
                }
            }
            insert.invoke(null, work, entity);
            // The work database was reset in setUp, so the single inserted row is the first one
            // read back.
            Object read = ((List<?>) model.getMethod("selectAll", Database.class).invoke(null, work)).get(0);
            for (Field f : fields) {
                // Only fields that were filled are compared; other types and the skipped Long
                // fields stay null and are not checked.
                if (f.get(entity) != null) {
                    assertEquals(model.getSimpleName() + "." + f.getName(), f.get(entity), f.get(read));
                }
            }
        }
    }
}
