/*
 * Callback handed each new real-time heart rate graph entity.
 */
package com.epson.pulsenseview.application.meter;

import com.epson.pulsenseview.entity.meter.RtHeartrateGraphEntity;

public interface IRtHeartrateGraphListener {
	void onUpdateGraph(RtHeartrateGraphEntity entity);
}
