/*
 * Decides whether "new" badges show, using the firmware update flag in FirmwareUpdateApp and the
 * browsed flag for the latest information in HttpModified. It applies the result to the header
 * views through AQuery.
 */
package com.epson.pulsenseview.helper;

import android.view.View;

import com.androidquery.AQuery;
import com.epson.pulsenseview.R;
import com.epson.pulsenseview.application.HttpModified;
import com.epson.pulsenseview.application.firmwareupdate.FirmwareUpdateApp;
import com.epson.pulsenseview.utility.LogUtils;

public class NewBadgeHelper {

	/**
	 * NEWを表示させて置くかどうかの判定。
	 * ・新しいFWの通知があれば
	 * ・未確認の最終情報がHttpModifiedにあれば
	 *
	 * @return NEWを表示する場合true
	 */
	public static boolean getNewBadgeState() {
		if (FirmwareUpdateApp.isVisibleNewIcon() == true ) {
			return true;
		}

		// 各種取得履歴を取っておいて、確認したかどうかを表示。
		if (HttpModified.getLastUpdateInfomationBrowsed() == false ) {
			return true;
		}

		return false;
	}

	public static boolean getNewBadgeStateWristBand() {
		return FirmwareUpdateApp.isVisibleNewIcon();
	}

	/**
	 * True when the latest information has not yet been browsed.
	 */
	@SuppressWarnings("UnnecessaryLocalVariable")
	public static boolean getNewBadgeStateInfomation() {
		LogUtils.d("getNewBadgeStateInfomation:check new info.");
		// 各種取得履歴を取っておいて、確認したかどうかを表示。
		boolean blInfo = HttpModified.getLastUpdateInfomationBrowsed();
		if(blInfo){
			return false ;
		}else{
			return true ;
		}
	}
	/**
	 * new mark
	 * 
	 * @param queue 描画対象のAQuery
	 */
	public static void redrawNewBadge(AQuery queue) {
		// A null query does nothing. Otherwise the settings title switches between the newicon and
		// newicon_none backgrounds, and the information icon becomes INVISIBLE rather than GONE,
		// so it keeps its layout space.
		if(queue == null){
			return ;
		}

		if (NewBadgeHelper.getNewBadgeState() == true) {
			queue.id(R.id.title_setting).background(R.drawable.newicon);
		}
		else {
			queue.id(R.id.title_setting).background(R.drawable.newicon_none);
		}
		if (NewBadgeHelper.getNewBadgeStateInfomation() == true) {
			queue.id(R.id.header_informationIcon).visibility(View.VISIBLE);
		}
		else {
			queue.id(R.id.header_informationIcon).visibility(View.INVISIBLE);
		}
	}

}
