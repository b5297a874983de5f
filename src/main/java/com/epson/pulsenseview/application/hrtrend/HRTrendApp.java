/*
 * Turns heart-rate trend reads, condition updates and new entries into request entities, and hands
 * each one to HRTrendWebService as an Intent extra, so results arrive later through that service
 * rather than as return values. Each call builds a fresh Intent and entity, and the only state
 * kept is the Activity used to start the service.
 */
package com.epson.pulsenseview.application.hrtrend;

import android.app.Activity;
import android.content.Intent;

import com.epson.pulsenseview.HRTrendWebService;
import com.epson.pulsenseview.application.BaseAppModel;
import com.epson.pulsenseview.entity.hrtrend.HRTrendServiceAddRequestEntity;
import com.epson.pulsenseview.entity.hrtrend.HRTrendServiceGetRequestEntity;
import com.epson.pulsenseview.entity.hrtrend.HRTrendServiceUpdateRequestEntity;
import com.epson.pulsenseview.exception.InvalidArgumentException;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class HRTrendApp extends BaseAppModel {
	/**
	 * Context used to build each Intent and call startService; the same object is also passed to
	 * the base class.
	 */
	private Activity activity;

	public HRTrendApp(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	public void getData(Date aFrom, Date aTo, int aLimit, String aOrder) {
		Intent intent = new Intent(activity, HRTrendWebService.class);

		HRTrendServiceGetRequestEntity getRequest = new HRTrendServiceGetRequestEntity();
		getRequest.setFrom(aFrom);
		getRequest.setTo(aTo);
		getRequest.setLimit(aLimit);
		// Paging always starts at the first record, so only aLimit bounds how many records come
		// back.
		getRequest.setOffset(0);
		getRequest.setOrder(aOrder);

		intent.putExtra("getRequest", getRequest);

		activity.startService(intent);
	}

	public void setPhysicalCond(String aId, Date aDate, String aPhysicalCond) {

		// StringUtils.isEmpty is true for both null and "", so an update with no target id is
		// rejected before any Intent is built.
		if (StringUtils.isEmpty(aId)) {
			throw new InvalidArgumentException();
		}

		Intent intent = new Intent(activity, HRTrendWebService.class);

		HRTrendServiceUpdateRequestEntity updateRequest = new HRTrendServiceUpdateRequestEntity();
		// Memo is always sent as an empty string rather than left unset, here and in addData.
		updateRequest.setMemo("");
		updateRequest.setDate(aDate);
		updateRequest.setPhysicalCond(aPhysicalCond);
		updateRequest.setId(aId);

		intent.putExtra("updateRequest", updateRequest);

		activity.startService(intent);
	}

	public void addData(Date aDate, String aPhysicalCond) {
		Intent intent = new Intent(activity, HRTrendWebService.class);

		HRTrendServiceAddRequestEntity addRequest = new HRTrendServiceAddRequestEntity();
		addRequest.setMemo("");
		addRequest.setDate(aDate);
		addRequest.setPhysicalCond(aPhysicalCond);

		intent.putExtra("addRequest", addRequest);

		activity.startService(intent);
	}

}
