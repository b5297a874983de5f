package com.epson.pulsenseview.application.input;

import com.epson.pulsenseview.application.BaseAppModel;
import com.epson.pulsenseview.constant.InputAction;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.controller.MainActivity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.model.sqlite.Database;

/**
 * Common state of the input flows (meal, sleep, weight): the screen, the running action, the work
 * database and the paging of the last request. onGet receives the web result.
 */
public abstract class BaseInputApp extends BaseAppModel {

	protected MainActivity mainActivity;
	/** Shared by all input flows: the action whose result is awaited, reset when the input screen closes. */
	protected static InputAction inputAction;
	protected Database workDatabase;
	/** Static like inputAction: MainActivity's instance reads in onGet the paging its panel's instance requested. */
	protected static String from;
	protected static String to;
	protected static int limit;
	protected static int offset;
	protected static String order;

	public BaseInputApp(MainActivity mainActivity) {
		super(mainActivity);
		this.mainActivity = mainActivity;
	}

	public static void setInputAction(InputAction action) {
		inputAction = action;
	}

	public abstract void onGet(LocalError localError, WebResponseEntity webResponseEntity);
}
