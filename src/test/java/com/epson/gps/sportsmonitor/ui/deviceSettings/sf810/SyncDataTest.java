package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.epson.gps.common.device.DcWriteData;
import com.epson.gps.data.ProductCode;
import com.epson.gps.sportsmonitor.sync.SyncData;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The sf810 settings store keeps only the blocks of the model a preset is applied to (read and write back: DeviceSettingEditorTest). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class SyncDataTest {
    private static final String A410 = "000000001011302E";
    private static final String A401 = "000000001011112E";

    @Test
    public void filteringKeepsOnlyTheBlocksOfTheTargetModel() {
        SyncData data = new SyncData();
        data.apply(Arrays.asList(new DcWriteData(0, 10240, new byte[14])));
        assertNotNull(data.filterByModel(A410, "1.40").watchSettings);
        assertNull(data.filterByModel(A401, "1.00").watchSettings);
        assertEquals(10240, com.epson.gps.clock.format.WatchSettings.typeForModel(new ProductCode(A410).model));
    }

    /** A screen-settings block of the A410's layout (0x2900) goes to an A410, not to an A401, which uses 0x2901. */
    @Test
    public void screenSettingsAreKeptOnlyForAModelOfTheirLayout() {
        SyncData data = new SyncData();
        data.apply(Arrays.asList(new DcWriteData(0, 0x2900, new byte[23])));
        assertNotNull(data.filterByModel(A410, "1.40").screenSettings);
        assertNull(data.filterByModel(A401, "1.00").screenSettings);
    }
}
