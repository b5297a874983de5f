package com.epson.pulsenseview.application;

import com.epson.pulsenseview.entity.webresponse.HttpModifiedResultEntity;

/**
 * http応答 インターフェース
 */
public interface HttpModified$IHttpModifiedResult {
	/**
	 * 問い合わせ結果を返す (UIスレッドで呼び出される)
	 * 
	 * @param entity HttpModifiedResultEntity
	 */
	void onResponse(HttpModifiedResultEntity entity);

}
