/*
 * Declares a single check of whether a dialog may be closed now.
 */
package com.epson.gps.common.app;

public interface Dismissable {

	/**
	 * ダイアログの表示を閉じることができるかどうかの状態を返答.
	 * 
	 * @return ダイアログを閉じる事ができるならtrue、できないならfalse
	 */
	boolean canDismiss();

}
