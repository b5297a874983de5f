/*
 * Callbacks from the input graph for when an animation ends and when a slide ends.
 */
package com.epson.pulsenseview.view.input;

import java.util.Date;

public interface IInputGraphListener {

	public abstract void onAnimationEnd();
	
	/**
	 * スライドが終わったとき.
	 * 各fragmentに対するイベントを返す
	 * @param centerDate :中心の日付
	 */
	public abstract void onSlideEnd(Date centerDate, InputGraphView.GridEntity gridEntity);

}
