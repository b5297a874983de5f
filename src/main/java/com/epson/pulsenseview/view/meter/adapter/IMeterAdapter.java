package com.epson.pulsenseview.view.meter.adapter;

import com.epson.pulsenseview.entity.meter.WEDataEntity;
import com.epson.pulsenseview.view.meter.renderer.MeterRenderer;

/**
 * Hands one wellness entity's values to a meter renderer.
 */
public interface IMeterAdapter {
    void setEntity(WEDataEntity entity);

    void updateIndicator(MeterRenderer meterRenderer, boolean isAnimation);
}
