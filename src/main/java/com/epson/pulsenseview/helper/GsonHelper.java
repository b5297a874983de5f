/*
 * Decodes a web response body as UTF-8 text and parses it as JSON into an instance of the
 * requested class with Gson.
 */
package com.epson.pulsenseview.helper;

import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.utility.LogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

import lombok.NonNull;

public class GsonHelper {
	private static final String ENCODE = "UTF-8";
        
	@NonNull
	public static <T> T fromJson(WebResponseEntity entity, Class<T> classOfT) {
		T responseEntity = null;
		// A malformed body or an unsupported charset is logged with the request code, and null is
		// returned.
		try {
			responseEntity = new Gson().fromJson(new String(entity.getBody(), ENCODE), classOfT);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			LogUtils.e(LogUtils.m() + " : requestCode=" + entity.getEpsonWebRequestCode()
					+ " " + e);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			LogUtils.e(LogUtils.m() + " : requestCode=" + entity.getEpsonWebRequestCode()
					+ " " + e);
        }

		return responseEntity;
	}
}
