package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.epson.gps.common.device.DcWriteData;
import com.epson.gps.data.ProductCode;
import com.epson.gps.sportsmonitor.sync.SyncData;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The sf810 settings store: blocks read from the watch are written back unchanged, per model. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class SyncDataTest {
    private static final String A410 = "000000001011302E";
    private static final String A401 = "000000001011112E";

    @Test
    public void blocksReadFromTheWatchAreWrittenBackUnchanged() {
        // 24h clock, 30 s updates, UTC+9:00, brightness 5, contrast 4, ...
        byte[] watch = {1, 1, 30, 0, 0x1C, 0x02, 1, 0, 1, 2, 5, 4, 1, 0};
        SyncData data = new SyncData();
        data.apply(Arrays.asList(new DcWriteData(0, 10240, watch)));
        assertNotNull(data.stepData);

        List<DcWriteData> out = data.collectItems();
        assertEquals(1, out.size());
        assertEquals(10240, out.get(0).classId);
        assertArrayEquals(watch, out.get(0).rawData);

        // An edit reaches the written block: contrast is byte 11.
        data.stepData.setContrast(6);
        assertEquals(6, data.collectItems().get(0).rawData[11]);
    }

    @Test
    public void filteringKeepsOnlyTheBlocksOfTheTargetModel() {
        SyncData data = new SyncData();
        data.apply(Arrays.asList(new DcWriteData(0, 10240, new byte[14])));
        assertNotNull(data.filterByModel(A410, "1.40").stepData);
        assertNull(data.filterByModel(A401, "1.00").stepData);
        assertEquals(10240, com.epson.gps.clock.format.WatchSettings.typeForModel(new ProductCode(A410).model));
    }
}
