package com.epson.pulsenseview.application;

import com.epson.pulsenseview.entity.web.Oauth2AuthToken;

/**
 * 認証応答 インターフェース
 */
public interface AuthApp$IAuthListener {
	
	/**
	 * 認証結果を返す
	 * 
	 * @param statusCode サーバーからの応答ステータスコード
	 * @param oauth2AuthToken 認証情報
	 */
	void onAuth (int statusCode, Oauth2AuthToken oauth2AuthToken);
	
}
