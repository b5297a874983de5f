/*
 * Callback target that BaseFragment2.notifyFinished calls on its parent fragment and on its host
 * activity.
 */
package com.epson.gps.common.app;

public interface Finishable {
	
	void finish2();


}
