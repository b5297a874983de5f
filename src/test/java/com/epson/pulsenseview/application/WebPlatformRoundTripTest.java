package com.epson.pulsenseview.application;

import com.epson.pulsenseview.JobFixture;
import com.epson.pulsenseview.entity.sqlite.WorkBodyWeightRecordEntity;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkBodyWeightRecordsModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The platform client against the local web stand-in: password grant, then a record added and
 * listed, the list landing in the work table.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WebPlatformRoundTripTest {

    @Rule
    public final JobFixture web = new JobFixture();

    @Test
    public void loggedInUserAddsAndListsBodyWeight() {
        web.login();
        WebPFWeightRecords weights = new WebPFWeightRecords(RuntimeEnvironment.getApplication());
        assertTrue(weights.storeData(false, "2014-05-01", "60.5").isOk());
        assertTrue(weights.loadData(false, null, null, 100, 0, "asc").isOk());

        List<WorkBodyWeightRecordEntity> stored = WorkBodyWeightRecordsModel.selectAll(Database.open(true));
        assertEquals(1, stored.size());
        assertEquals("2014-05-01", stored.get(0).getDate());
        assertEquals("60.5", stored.get(0).getValue());
    }
}
