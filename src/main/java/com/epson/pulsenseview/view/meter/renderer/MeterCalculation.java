/*
 * Holds a set of meter values and steps each current value toward its target by one unit per
 * calculation() call, and converts between minute counts and "HH:MM" text. createData must run
 * before calculation() or getCalcData(), because both work on the array it builds. The time
 * helpers are static and do not touch that array.
 */
package com.epson.pulsenseview.view.meter.renderer;

public class MeterCalculation {
	
	private static final int CALC_TIME_MIN = 60;
	private static final int CALC_TIME_HOUR = 60;
	
	private static final int CARRY_TIME_MIN = 10;
	private static final int CARRY_TIME_HOUR = 10;

	private CalculationData[] calcData;
	
	public CalculationData[] getCalcData() {
		return calcData;
	}
	
	public CalculationData[] createData(int count) {
		calcData = new CalculationData[count];
		for (int i = 0; i < calcData.length; i++) {
			calcData[i] = new CalculationData();
		}
		
		return calcData;
	}

	/**
	 * The loop only runs while the value has not passed its target. For a positive gap of 3.5 (now
	 * 0, target 3.5) it goes 1, 2, 3, then 3.5 and stays there. For a negative gap the +1 step
	 * always lands above the target, so the value is set to the target in one call.
	 */
	public void calculation() {
		for (CalculationData cd : calcData) {
			float value = cd.getNowValue();
			
			if((cd.getGap() > 0 && cd.getNowValue() <= cd.getTargetValue())
			|| (cd.getGap() < 0	&& cd.getNowValue() >= cd.getTargetValue())) {
				value += 1.0f;
				if(value > cd.getTargetValue()) {
					value = cd.getTargetValue();
				}
				
				cd.setNowValue(value);
			}
		}
	}
	
	/**
	 * Reads the input as whole minutes, dropping any fraction, and pads each part to two digits.
	 * For example 125.9 gives "02:05". Hours are not capped, so 6000 gives "100:00".
	 */
	public static String valueToTime(float pTime) {
		if (pTime <= 0) {
			return "00:00";
		}

		int time = (int) pTime;
		int hour = 0;
		int min = 0;

		min = time % CALC_TIME_MIN;
		hour = time / CALC_TIME_HOUR;

		String sHour = (hour < CARRY_TIME_HOUR) ? (0 + Integer.toString(hour)) : Integer.toString(hour);
		String sMin = (min < CARRY_TIME_MIN) ? (0 + Integer.toString(min)) : Integer.toString(min);

		String strTime = sHour + ":" + sMin;

		return strTime;
	}
	
	/**
	 * Reverses valueToTime by returning hours*60+minutes, so "02:05" gives 125. The input must
	 * contain ':', or charAt throws once the index passes the end, and both parts must parse as
	 * integers.
	 */
	public static float timeToValue(String pTime) {
		String hour = "";
		String min = "";
		
		int index = 0;
		while(true) {
			if(pTime.charAt(index) == ':') {
				break;
			}

			hour += pTime.charAt(index);
			index++;
		}

		index++;

		min = pTime.substring(index);

		int sec;

		sec = Integer.parseInt(hour) * CALC_TIME_MIN + Integer.parseInt(min);
		
		return sec;
	}

	public class CalculationData {

		private float nowValue;
		private float targetValue;
		private float gap;
		private float gapFrame;

		public static final float DIV_VALUE_VALUE = 60.0f;
		
		public float getNowValue() {
			return nowValue;
		}

		public void setNowValue(float nowValue) {
			this.nowValue = nowValue;
		}

		public float getTargetValue() {
			return targetValue;
		}

		public void setTargetValue(float targetValue) {
			this.targetValue = targetValue;
		}

		public float getGap() {
			return gap;
		}
		
		public void setGap(float gap) {
			this.gap = gap;
		}
		
		public float getGapFrame() {
			return gapFrame;
		}
		
		public void setGapFrame(float gapFrame) {
			this.gapFrame = gapFrame;
		}

		/**
		 * Recomputes gap from the current value, so setNowValue should come first. For example,
		 * now 10 and target 70 gives gap 60 and gapFrame 1.
		 */
		public void setTarget(float value) {
			targetValue = value;
			gap = targetValue - nowValue;
			if (gap == 0) {
				gapFrame = 0;
			} else {
				gapFrame = gap / DIV_VALUE_VALUE;
			}
		}
		
	}
	
}
