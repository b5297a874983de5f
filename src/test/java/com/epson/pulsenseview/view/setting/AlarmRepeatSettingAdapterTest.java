package com.epson.pulsenseview.view.setting;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.epson.pulsenseview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Alarm repeat days: each row shows its day and whether the alarm repeats on it, and
 * ticking a row changes that day only, also when rows are recycled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AlarmRepeatSettingAdapterTest {

    @Test
    public void tickingARowChangesThatDayOnly() {
        AlarmRepeatSettingData monday = new AlarmRepeatSettingData("Monday", false);
        AlarmRepeatSettingData tuesday = new AlarmRepeatSettingData("Tuesday", true);
        AlarmRepeatSettingAdapter adapter = new AlarmRepeatSettingAdapter(RuntimeEnvironment.getApplication(),
                Arrays.asList(monday, tuesday));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        View row = adapter.getView(0, null, parent);
        assertEquals("Monday", ((TextView) row.findViewById(R.id.textView)).getText().toString());
        ((CheckBox) row.findViewById(R.id.checkbox)).performClick();
        assertTrue(monday.isChecked);

        // The same row view now shows Tuesday; its box follows Tuesday and unticking it leaves
        // Monday alone.
        row = adapter.getView(1, row, parent);
        CheckBox box = (CheckBox) row.findViewById(R.id.checkbox);
        assertTrue(box.isChecked());
        box.performClick();
        assertFalse(tuesday.isChecked);
        assertTrue(monday.isChecked);
    }
}
