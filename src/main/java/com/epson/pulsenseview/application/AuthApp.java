/*
 * Builds a password-grant token request from a user ID and password and hands it to
 * WebRequestAgent. The built request and the listener are kept in fields, so retry() can resend
 * the same request to the same listener.
 */
package com.epson.pulsenseview.application;

import com.epson.pulsenseview.entity.web.Oauth2AuthToken;
import android.app.Activity;

import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.entity.webrequest.WebRequestEntity;
import com.epson.pulsenseview.helper.WebRequestAgent;
import com.epson.pulsenseview.helper.WebResponseListener;

import java.util.HashMap;
import java.util.Map;

/**
 * アプリケーション処理 認証
 *
 */
public class AuthApp extends BaseAppModel {
    /* 内部インスタンス */
    private WebRequestEntity webRequest = null;
    /**
     * Form parameters of the last token request; replaced on each requestHoleTokens call.
     */
    private Map<String, String> map = null;
    private WebResponseListener webResponseListener = null;

	/**
	 * コンストラクタ
	 * @param context Context
	 */
    public AuthApp(Activity context) {
		super(context);
	}

	/**
	 * 保持トークン取得
	 * @param userId ユーザID
	 * @param passWord パスワード
	 * @param webResponseListener WebResponseListener
	 */
    public void requestHoleTokens(String userId, String passWord, WebResponseListener webResponseListener) {

        // APIリクエストエンティティ生成
		webRequest = new WebRequestEntity();
		webRequest.setEpsonWebRequestCode(EpsonWebRequestCode.GET_REFRESH_TOKEN);
		
        /* トークン取得APIリクエストパラメータ生成 */
		map = new HashMap<String, String>();
		map.put("grant_type", "password"); // grant_type
		// Both credentials are trimmed, so surrounding spaces are never sent; a null userId or
		// passWord throws NullPointerException here.
		map.put("username", userId.trim()); // ユーザーID
		map.put("password", passWord.trim()); // パスワード
		webRequest.setPostParams(map);
		
		this.webResponseListener = webResponseListener;
		WebRequestAgent.sendRequestTask(getContext(), webRequest, this.webResponseListener,false);
	}
    
    /**
     * Resends the request and listener saved by the last requestHoleTokens call, so that method
     * must have run first.
     */
    public void retry() {
		WebRequestAgent.sendRequestTask(getContext(), webRequest, webResponseListener, false);
    }

	/**
	 * 認証応答 インターフェース
	 */
	public interface IAuthListener {
	
		/**
		 * 認証結果を返す
		 * 
		 * @param statusCode サーバーからの応答ステータスコード
		 * @param oauth2AuthToken 認証情報
		 */
		void onAuth (int statusCode, Oauth2AuthToken oauth2AuthToken);
	
	}
}
