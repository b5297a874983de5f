/*
 * Lets a caller ask to stop a meter graph request by id: requestCancel adds the id to one static
 * list shared by all instances and starts this service with a CANCEL request entity carrying it,
 * and getCancelRequestList overrides the inherited accessor to return that same list.
 */
package com.epson.pulsenseview.service.sync;

import android.content.Context;
import android.content.Intent;

import com.epson.pulsenseview.constant.MeterData;
import com.epson.pulsenseview.entity.meter.MeterGraphServiceRequestEntity;
import com.epson.pulsenseview.global.Global;

import java.util.ArrayList;
import java.util.List;

/**
 * 測定データ図形 Web サービス用サービスクラス
 */
public class MeterGraphWebService2 extends MeterGraphWebService {
	/** 停止要求 ID リスト */
	private static List<String> cancelRequestList = new ArrayList<String>();

	/**
	 * 停止要求 ID リストを取得する。
	 *
	 * @return 停止要求リスト
	 */
	@Override
	public List<String> getCancelRequestList() {
		// Returns the shared list itself rather than a copy, so ids added by requestCancel are
		// visible here.
		return cancelRequestList;
	}

	/**
	 * 測定データ図形受信停止を要求します。
	 *
	 * @param id
	 *            要求 ID
	 */
	public static void requestCancel(String id) {
		Context context;
		Intent intent;
		MeterGraphServiceRequestEntity entity;

		// Holding the list's lock covers both the add and the service start.
		synchronized (cancelRequestList) {
			// 停止要求リストに要求を登録する。
			cancelRequestList.add(id);

			// サービスを開始する。
			context = Global.getContext();
			intent = new Intent(context, MeterGraphWebService2.class);
			entity = new MeterGraphServiceRequestEntity();
			entity.setMeterData(MeterData.CANCEL);
			entity.setRequestId(id);
			// Stored under the key "request" for the started service.
			intent.putExtra("request", entity);
			context.startService(intent);
		}
	}
}
