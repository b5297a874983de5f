/*
 * Reads and updates the current user's profile through the web API, using the user ID and access
 * token from UserDefault. loadData fetches the profile. updateData sends a multipart request made
 * of the profile fields as JSON plus the profile image. The image is first written to a database
 * work table, so the request carries only its record ID. Both methods either send asynchronously
 * and return null, or send synchronously and return the response.
 */
package com.epson.pulsenseview.application;

import android.content.Context;

import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.entity.webrequest.WebRequestEntity;
import com.epson.pulsenseview.entity.webresponse.UserProfileEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.helper.WebRequestAgent;
import com.epson.pulsenseview.model.helper.UserDefault;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkBinaryBodyRecordsModel;
import com.google.gson.Gson;

/**
 * アプリケーション処理 ユーザデータ
 *
 */
public class WebAppUsers extends BaseAppModel {

	/**
	 * コンストラクタ
	 * @param context Context
	 */
	public WebAppUsers(Context context) {
		super(context);
	}


	/**
	 * Webよりデータ取得
	 * @param isAsync boolean 同期あるいは非同期
	 * @return WebResponseEntity
	 */
	public WebResponseEntity loadData(boolean isAsync) {
		
		// Returned only in synchronous mode; null when isAsync is true.
		WebResponseEntity ret = null;
		
		/* Web通信リクエスト */
		WebRequestEntity webRequest=new WebRequestEntity();
		webRequest.setEpsonWebRequestCode(EpsonWebRequestCode.GET_PROFILE);
		webRequest.setUrlParams(new String[]{UserDefault.getUserId()});
		webRequest.setAccessToken(UserDefault.getAccessToken());

		// APIリクエスト
		if(isAsync){
			WebRequestAgent.sendRequest(getContext(), webRequest, true);
		}else{
			ret = WebRequestAgent.sendRequestThread(getContext(), webRequest, true);
		}
		
		return ret;
	}
	
	public WebResponseEntity updateData(boolean isAsync,
			final String user_name, final String diet_flag,
			final String mail_flag, final String mail_date,
			byte[] profile) {
		
		WebResponseEntity ret = null;

		/* Web通信リクエスト */
		WebRequestEntity webRequest = new WebRequestEntity();
		// Multipart is needed because the request carries two named bodies: the JSON part and the
		// image part.
		webRequest.setMultipart(true);
		webRequest.setEpsonWebRequestCode(EpsonWebRequestCode.SET_PROFILE);
		
		// profile jsonBodyの生成
		UserProfileEntity profileEntity=new UserProfileEntity();
        profileEntity.setUser_name(user_name);
        profileEntity.setDiet_advice_flag(diet_flag);
        profileEntity.setMail_receipt_flag(mail_flag);
        profileEntity.setMail_receipt_timestamp(mail_date);
        
        Gson gson = new Gson();  
        String jsonData = gson.toJson(profileEntity); 
        
        webRequest.setJsonBody(jsonData);
        webRequest.setJsonBodyName("profile");
		
        // ユーザプロファイル設定でBinaryBodyに画像設定
        long id = WorkBinaryBodyRecordsModel.insertOne(Database.open(true), EpsonWebRequestCode.SET_PROFILE.toString(), profile);
        webRequest.setBinaryBodyId(id);
        webRequest.setBinaryBodyName("profile-pic");
		// URLパラメータにユーザIDを設定する
		webRequest.setUrlParams(new String[] { UserDefault.getUserId() });
        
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
