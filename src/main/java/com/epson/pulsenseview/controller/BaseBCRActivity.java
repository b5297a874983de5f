/*
 * Base activity that owns one WebBroadcastReceiver and acts as its web-data, activation and
 * device-info listener. onCreate sets itself as all three listeners and registers the receiver
 * through Common.registerReceiver; onDestroy unregisters it before calling super. The three
 * callbacks here only log the request code of a non-null result.
 */
package com.epson.pulsenseview.controller;

import android.os.Bundle;

import com.epson.pulsenseview.Common;
import com.epson.pulsenseview.WebBroadcastReceiver;
import com.epson.pulsenseview.application.IWebDataGetListener;
import com.epson.pulsenseview.application.activation.IActivationDataGetListener;
import com.epson.pulsenseview.application.deviceInfo.IDeviceInfoListener;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.utility.LogUtils;

public class BaseBCRActivity extends BaseActivity implements IWebDataGetListener, IActivationDataGetListener, IDeviceInfoListener {
	// 基底クラス

	// レシーバー
	private final WebBroadcastReceiver receiver = new WebBroadcastReceiver(this);



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Listeners are set before registration so any broadcast delivered once the receiver is
		// registered already finds all three listeners.
		receiver.setWebDataMainListener(this);
		receiver.setActivationListener(this);
		receiver.setDeviceInfoListener(this);
		Common.registerReceiver(this, receiver);
	}

	@Override
	public void onStart() {
		LogUtils.d(LogUtils.m());
		super.onStart();
	}

	@Override
	public void onDestroy() {
		LogUtils.d(LogUtils.m());
		// Pairs with the registration in onCreate; Context.unregisterReceiver throws
		// IllegalArgumentException if the receiver is not registered.
		unregisterReceiver(receiver);
		super.onDestroy();

	}

	@Override
	public void onGet(LocalError localError, WebResponseEntity result) {
		// A null result is accepted and nothing is logged; localError alone is never logged.
		if(result != null) {
			LogUtils.d(LogUtils.m() + ":localError:" + localError + ":" + result.getEpsonWebRequestCode());
		}
	}

	@Override
	public void onGetActivationData(WebResponseEntity result) {
		if(result != null) {
			LogUtils.d(LogUtils.m() + ":" + result.getEpsonWebRequestCode());
		}
	}

	@Override
	public void onResponseDeviceInfo(WebResponseEntity result) {
		if(result != null) {
			LogUtils.d(LogUtils.m() + ":" + result.getEpsonWebRequestCode());
		}
	}
}
