package com.epson.pulsenseview.view.meter;

import com.epson.pulsenseview.view.meter.locator.IOS;
import com.epson.pulsenseview.view.meter.renderer.MeterCalculation;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The values the meters and detail panels show: minutes as "hh:mm" and the scale and alpha of a
 * meter as it turns away from the front.
 */
public class MeterComputationTest {

    @Test
    public void minutesAreShownAsHoursAndMinutes() {
        assertEquals("02:05", MeterCalculation.valueToTime(125.7f));
        assertEquals("00:00", MeterCalculation.valueToTime(-3f));
        assertEquals("100:00", MeterCalculation.valueToTime(6000f));
        assertEquals(125f, MeterCalculation.timeToValue("02:05"), 0f);
    }

    @Test
    public void meterShrinksAndFadesAwayFromTheFront() {
        assertEquals(1f, IOS.calculateScaleForMeterAtFrame(0f), 1e-6);
        assertEquals(0.5f, IOS.calculateScaleForMeterAtFrame(30f), 1e-6);
        assertEquals(1f, IOS.calculateAlphaForMeterAtFrame(0f, 5), 1e-6);
        assertEquals(0.5f, IOS.calculateAlphaForMeterAtFrame(75f, 5), 1e-6);
    }
}
