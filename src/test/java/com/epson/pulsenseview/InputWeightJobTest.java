package com.epson.pulsenseview;

import android.content.Intent;

import com.epson.gps.sportsmonitor.ServiceHost;
import com.epson.pulsenseview.constant.InputAction;
import com.epson.pulsenseview.entity.input.InputServiceGetRequestEntity;
import com.epson.pulsenseview.entity.input.InputServiceResponseEntity;
import com.epson.pulsenseview.entity.input.WeightInputGraphCoordinatesEntity;
import com.epson.pulsenseview.entity.input.WeightInputRecordEntity;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkEstimationGraphCoordinateRecordsModel;
import com.epson.pulsenseview.model.sqlite.WorkWeightInputRecordsModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 29: the weight input screen's summary through InputWebService against the web stand-in:
 * the estimation line (4 numbered points, the last the goal), the goal and the weights land in
 * the work tables and the result goes out as the "INPUT" broadcast.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InputWeightJobTest {

    @Rule
    public final JobFixture web = new JobFixture();

    @Test
    public void weightSummaryStoresTheEstimationLineAndWeights() throws Exception {
        String uid = web.login();
        web.server.store(uid, "body_weights", "{\"date\":\"2014-05-01\",\"value\":\"62.0\"}");
        web.server.store(uid, "body_weights", "{\"date\":\"2014-05-03\",\"value\":\"61.5\"}");
        web.server.store(uid, "goal", "{\"start_date\":\"2014-05-03\",\"end_date\":\"2014-06-02\",\"weight\":\"59.5\"}");

        InputServiceGetRequestEntity request = new InputServiceGetRequestEntity();
        request.setInputAction(InputAction.WEIGHT_GET_SUMMARY);
        request.setStartDate(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse("2014-05-01"));
        request.setNumberOfDays(7L);
        RuntimeEnvironment.getApplication().startService(new Intent(RuntimeEnvironment.getApplication(), InputWebService.class).putExtra("getRequest", request));
        ServiceHost.awaitIntentServices();

        List<WeightInputGraphCoordinatesEntity> line = WorkEstimationGraphCoordinateRecordsModel.selectAll(Database.open(true));
        assertEquals(4, line.size());
        assertEquals(Long.valueOf(4), line.get(3).getCoordinatesId());
        assertEquals("2014-06-02", line.get(3).getDate());
        assertEquals("59.5", line.get(3).getWeight());
        List<WeightInputRecordEntity> weights = WorkWeightInputRecordsModel.selectAll(Database.open(true));
        assertEquals(2, weights.size());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        InputServiceResponseEntity result = (InputServiceResponseEntity) sent.get(sent.size() - 1).getSerializableExtra("INPUT");
        assertEquals(InputAction.WEIGHT_GET_SUMMARY, result.getInputAction());
        assertTrue(result.getWebResponseEntity().isOk());
    }
}
