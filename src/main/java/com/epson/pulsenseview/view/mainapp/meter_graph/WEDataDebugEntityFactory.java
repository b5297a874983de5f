package com.epson.pulsenseview.view.mainapp.meter_graph;

import com.epson.pulsenseview.entity.meter.PlotPulseEntity;
import com.epson.pulsenseview.entity.meter.WEDataDailyStressEntity;

/**
 * Sample entities for the graphs before real data arrives.
 */
public class WEDataDebugEntityFactory {

    /**
     * A day of stress samples: one pulse per 10 minutes (144), rising and falling between 60 and
     * 84 bpm every 4 hours, with no event markers.
     */
    public static WEDataDailyStressEntity createWEDataDailyStressEntity() {
        WEDataDailyStressEntity entity = new WEDataDailyStressEntity();
        for (int i = 0; i < 24 * 60 / 10; i++) {
            PlotPulseEntity plot = new PlotPulseEntity();
            plot.setOrderNo((long) i);
            plot.setPulse((long) (60 + Math.abs(i % 48 - 24)));
            entity.getPlotPulses().add(plot);
        }
        return entity;
    }
}
