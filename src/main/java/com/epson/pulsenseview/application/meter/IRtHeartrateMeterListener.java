/*
 * Callback handed each new real-time heart rate meter entity.
 */
package com.epson.pulsenseview.application.meter;

import com.epson.pulsenseview.entity.meter.RtHeartrateMeterEntity;

public interface IRtHeartrateMeterListener {
	void onUpdateMeter(RtHeartrateMeterEntity entity);
}
