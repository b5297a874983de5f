/*
 * Interpolates linearly between two points, C3 and C4, each a time in milliseconds and a weight.
 * It turns a date into a weight, or a weight back into a date. Set both points before calling
 * getValue or getDate.
 */
package com.epson.pulsenseview.view.input;

import java.util.Date;

/**
 * 変数C3・C4の時間 及び重量
 * Ax+B から Weightを求める
 */
public class CoodinateCalculator {

	private long c3Time;
	private float c3Weight;
	private long c4Time;
	private float c4Weight;

	public Date getC3Date(){
		return new Date(c3Time);
	}
	public void setC3Date(Date date){
		c3Time = date.getTime();
	}
	public float getC3Weight(){
		return c3Weight;
	}
	public void setC3Weight(String weight){
		// A null string gives -1; non-numeric text throws NumberFormatException.
		c3Weight = weight != null ? Float.parseFloat( weight ) : -1;
	}
	public Date getC4Date(){
		return new Date(c4Time);
	}
	public void setC4Date(Date date){
		c4Time = date.getTime();
	}
	public float getC4Weight(){
		return c4Weight;
	}
	public void setC4Weight(String weight){
		c4Weight = ( weight != null ) ? Float.parseFloat( weight ) : -1;
	}


	public CoodinateCalculator() {

	}

	/**
	 * date をもとに Weight を返す
	 * @param date The date
	 * @return
	 */
	public float getValue(Date date){

		float weight = -1;
		long time = date.getTime();

		// Dates after C4 return -1. Dates before C3 are not rejected and are extrapolated along
		// the same line.
		if(time > c4Time){
			return weight;
		}

		/*Ax+B*/
		try {
			// For example, C3 = (0 ms, 60) and C4 = (1000 ms, 62) at time 500 give (2/1000)*500+60
			// = 61.
			weight = ( (c4Weight - c3Weight) / (c4Time - c3Time) ) * (time - c3Time) + c3Weight;
		} catch (ArithmeticException e) {
			e.printStackTrace();
		}

		return weight;

	}

	/**
	 * Weight をもとに date を返す
	 * @param weight
	 * @return
	 */
	public Date getDate(float weight) {

		Date date = null;

		/*Ax+B*/
		try {
			float addTime = ((c4Time - c3Time) / (c4Weight - c3Weight)) * (weight - c3Weight);
			date = new Date((long)(addTime + c3Time));
		} catch (ArithmeticException e) {
			e.printStackTrace();
		}

		return date;

	}

}
