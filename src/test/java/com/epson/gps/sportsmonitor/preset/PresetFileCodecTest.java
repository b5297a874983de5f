/*
 * Round-trips two DcWriteData blocks through PresetFileCodec.save and load under Robolectric. The
 * test checks the file's byte length and that class ids, indexes and data come back in saving
 * order. It also checks that loading an absent file throws PresetException. Each test first points
 * AppContext.applicationRef at the Robolectric application, whose files directory holds the preset
 * file.
 */
package com.epson.gps.sportsmonitor.preset;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.epson.gps.common.app.AppContext;
import com.epson.gps.common.device.DcWriteData;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The preset .bin file: a 512-byte header, then class id, index, length and data per block. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class PresetFileCodecTest {

    @Test
    public void savedBlocksLoadBackInOrderWithTheirIds() throws Exception {
        // Set before any codec call, in both tests.
        AppContext.applicationRef = new WeakReference<>(RuntimeEnvironment.getApplication());
        byte[] watch = {1, 1, 30, 0, 0x1C, 0x02, 1, 0, 1, 2, 5, 4, 1, 0};
        byte[] lap = {9, 8, 7};
        PresetFileCodec.save(Arrays.asList(new DcWriteData(0, 10240, watch), new DcWriteData(3, 28960, lap)),
                "preset_00000001.bin");

        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "preset_00000001.bin");
        // Each block adds 12 bytes before its data, so 512 + 12 + 14 + 12 + 3 = 553 bytes.
        assertEquals(512 + 12 + watch.length + 12 + lap.length, file.length());

        List<DcWriteData> loaded = PresetFileCodec.load("preset_00000001.bin");
        // Both blocks return in saving order, with their indexes 0 and 3 kept as given rather than
        // renumbered.
        assertEquals(2, loaded.size());
        assertEquals(10240, loaded.get(0).classId);
        assertEquals(0, loaded.get(0).index);
        assertArrayEquals(watch, loaded.get(0).rawData);
        assertEquals(28960, loaded.get(1).classId);
        assertEquals(3, loaded.get(1).index);
        assertArrayEquals(lap, loaded.get(1).rawData);
    }

    @Test(expected = PresetException.class)
    public void aMissingFileIsAReadError() throws Exception {
        AppContext.applicationRef = new WeakReference<>(RuntimeEnvironment.getApplication());
        // No file of this name was saved, so the read fails with PresetException.
        PresetFileCodec.load("preset_0000ffff.bin");
    }
}
