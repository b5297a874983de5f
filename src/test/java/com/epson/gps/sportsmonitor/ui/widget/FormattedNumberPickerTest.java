/*
 * Checks how FormattedNumberPicker repeats a short range to let it wrap, maps a picked value back
 * to the real one, and builds its displayed strings from the format and interval. Each test
 * changes one picker; JUnit creates a new test instance, and so a new picker, for each test.
 */
package com.epson.gps.sportsmonitor.ui.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The wrap and limit rules of the number pickers every watch-settings dialog uses. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FormattedNumberPickerTest {

    private final FormattedNumberPicker picker = new FormattedNumberPicker(RuntimeEnvironment.getApplication(), null);

    @Test
    public void shortRangeIsRepeatedToWrapAndMapsBackToItsRealValue() {
        picker.setFormat("%02d");
        picker.setInterval(5);
        // Range 0–2 holds three values; repeated twice, the picker's max becomes 5 while the real
        // max stays 2.
        picker.updateRange(0, 2);
        assertEquals(5, picker.getMaxValue());
        assertEquals(2, picker.getRealMaxValue());
        // Picked position 4 maps back to 4 mod 3 = 1.
        picker.setValue(4);
        assertEquals(1, picker.getValue());
        // The interval value is the real value times the interval: 1 × 5 = 5.
        assertEquals(5, picker.getIntervalValue());

        picker.applyDisplayedValues();
        assertArrayEquals(new String[] {"00", "05", "10", "00", "05", "10"}, picker.getDisplayedValues());
    }

    @Test
    public void aFormatAndIntervalSetAfterAShortRangeAreShown() {
        picker.updateRange(0, 2);
        picker.applyDisplayedValues();
        picker.setFormat("%02d");
        picker.setInterval(5);
        // The format and interval set after the first apply still reach the displayed values.
        picker.applyDisplayedValues();
        assertArrayEquals(new String[] {"00", "05", "10", "00", "05", "10"}, picker.getDisplayedValues());
    }

    @Test
    public void singleValueAndLongRangesAreNotRepeated() {
        // A single-value range is not repeated: max and value both stay 3.
        picker.updateRange(3, 3);
        assertEquals(3, picker.getMaxValue());
        assertEquals(3, picker.getValue());

        picker.setInterval(10);
        // The six values 1–6 are not repeated; each is shown as value × 10.
        picker.updateRange(1, 6);
        assertEquals(6, picker.getMaxValue());
        picker.setValue(6);
        assertEquals(6, picker.getValue());
        picker.applyDisplayedValues();
        assertArrayEquals(new String[] {"10", "20", "30", "40", "50", "60"}, picker.getDisplayedValues());
    }
}
