/*
 * Requests a one-time key from the web API with the stored access token, either asynchronously or
 * synchronously.
 */
package com.epson.pulsenseview.application;

import android.app.Activity;

import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.entity.webrequest.WebRequestEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.helper.WebRequestAgent;
import com.epson.pulsenseview.model.helper.UserDefault;

/**
 * アプリケーション処理 ワンタイムキー取得
 *
 */
public class WebAppOneTimeKey extends BaseAppModel {

	/**
	 * コンストラクタ
	 * @param context Context
	 */
	public WebAppOneTimeKey(Activity context) {
		super(context);
	}

	/**
	 * Webよりデータ取得
	 * @param isAsync boolean 同期あるいは非同期
	 * @return WebResponseEntity
	 */
	public WebResponseEntity loadData(boolean isAsync) {
		
		// Stays null in asynchronous mode, where the response is not returned here; only the
		// synchronous branch returns the response entity.
		WebResponseEntity ret = null;
		
		/* Web通信リクエスト */
		WebRequestEntity webRequest=new WebRequestEntity();
		webRequest.setEpsonWebRequestCode(EpsonWebRequestCode.GET_ONE_TIME_KEY);
		webRequest.setAccessToken(UserDefault.getAccessToken());

		// APIリクエスト
		if(isAsync){
			WebRequestAgent.sendRequest(getContext(), webRequest, true);
		}else{
			ret = WebRequestAgent.sendRequestThread(getContext(), webRequest, true);
		}
		
		return ret;
	}
}
