/*
 * Receives the login page's VIEW callback URI, cuts the JSON payload out of the decoded URI and
 * branches on its result code. A URI containing "cooperation" goes to MainActivity. Results 1 and
 * 2 request tokens with decrypted or saved credentials. Result 3 saves the decrypted credentials
 * and returns to login, and result 9 does nothing. Any other result opens the login screen. A
 * token response stores the user ID and tokens and clears the pairing preferences when the user
 * has changed. It then sends the login history, loads the account info and opens PairingActivity.
 */
package com.epson.pulsenseview.controller;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.application.AuthApp;
import com.epson.pulsenseview.application.WebPfUsers;
import com.epson.pulsenseview.application.loginHistory.LoginHistoryApp;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.entity.web.ActivationFinished;
import com.epson.pulsenseview.entity.web.Oauth2AuthToken;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.helper.ErrorCountHelper;
import com.epson.pulsenseview.helper.WebResponseListener;
import com.epson.pulsenseview.model.helper.UserAccountManager;
import com.epson.pulsenseview.model.helper.UserDefault;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.PermanentPreferencesUtils;
import com.epson.pulsenseview.utility.PreferencesUtils;
import com.epson.pulsenseview.utility.Tools;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;

/**
 * OUATH2からのコールバックを受けるためのActivity.<br/>
 * 
 *
 */
public class SchemeActivity extends BaseActivity {
	/**
	 * Key passed to Tools.xorDecryption for the login ID and password carried in the payload.
	 */
	static final String PULSENSE_SCHEME_DECRYPT_KEY = "";
	
    /* (非 Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //次の初期画面
        setContentView(R.layout.scheme);

        final Intent intent = getIntent();
        final String action = intent.getAction();
        
        LogUtils.d("SchemeActivity url 起動 " + action);
        if (Intent.ACTION_VIEW.equals(action)) {
 
        	final Uri uri = intent.getData();
            // Nothing happens unless the intent is ACTION_VIEW with a data URI; otherwise the
            // scheme layout stays shown.
            if (uri != null) {
            	
            	// スキーマ文字列を取得.
            	String hash = Uri.decode(uri.toString()).toString();
            	
            	// "({"から"})"までの文字列を取り出す
            	String json = hash.substring(hash.indexOf("({")+1, hash.lastIndexOf("})")+1);
            	
            	// エンティティ化
            	Gson gson = new Gson();

            	// 連携所フラグ
            	if(hash.indexOf("cooperation") > 0){
                    // indexOf(...) > 0 matches only when "cooperation" appears after the first
                    // character. This check runs before the JSON is parsed, so such URIs go to
                    // MainActivity whatever their payload.
                    LogUtils.d("");
                    startActivity(new Intent(SchemeActivity.this, MainActivity.class));
                    finish();
                    return;
            	}
            	
            	// The JSON runs from the "{" of "({" through the "}" of the last "})". For
            	// example, for "cb({"a":1})", indexOf gives 2 and lastIndexOf gives 9, so
            	// substring(3, 10) yields {"a":1}.
            	ActivationFinished finished = gson.fromJson(json, ActivationFinished.class);
            	// A payload that parses to null is treated as result 0 and goes to the login
            	// screen.
            	int command = finished != null ? finished.getResult() : 0;

            	// 解析.
            	if (command == 9){
            		// Result 9 returns without navigating and without calling finish.
            		return;
            	}

            	switch(command){
            	case 0:
            		// 必要な処理なし
            		startActivity(new Intent(SchemeActivity.this, LoginSignupActivity.class));
            		finish();
            		return;

            	case 1:
            	{
            		// 成功しているので取得する
            		final String loginId = Tools.xorDecryption(finished.getLoginid(), PULSENSE_SCHEME_DECRYPT_KEY);
            		String password = Tools.xorDecryption(finished.getPassword(), PULSENSE_SCHEME_DECRYPT_KEY);

            		// パスワードが無く、保存済みのIDと同じなら保存済みのパスワードを使う
            		if((password == null || "".equals(password)) &&
            				loginId != null && loginId.equals(PreferencesUtils.getString("loginId"))){
            			// The saved password is used only when the decrypted one is null or empty
            			// and the decrypted ID equals the saved login ID.
            			password = PreferencesUtils.getString("password");
            		}

            		(new AuthApp(this)).requestHoleTokens(loginId, password, new WebResponseListener() {
            			@Override
            			public void onPostExecute(WebResponseEntity webResponseEntity) {
            				// The token response goes to onPostExecuteWebResponse, which finishes
            				// this activity.
            				onPostExecuteWebResponse(webResponseEntity);
            			}
            		});
            	}
            	// The activity is not finished here; that waits for the token response.
            	return;
            	
            	case 2:
            	{
            		// 保存済みのIDとパスワードでトークンを取得する
            		String loginId = PreferencesUtils.getString("loginId");

            		// Result 2 uses the saved ID and password as stored, even when they are null.
            		String password = PreferencesUtils.getString("password");

            		(new AuthApp(this)).requestHoleTokens(loginId, password, new WebResponseListener() {
            			@Override
            			public void onPostExecute(WebResponseEntity webResponseEntity) {
            				onPostExecuteWebResponse(webResponseEntity);
            			}
            		});
            	}
            	return;
            	
            	case 3:
            	{
            		// 成功しているので取得する
            		final String loginId = Tools.xorDecryption(finished.getLoginid(), PULSENSE_SCHEME_DECRYPT_KEY);
            		final String password = Tools.xorDecryption(finished.getPassword(), PULSENSE_SCHEME_DECRYPT_KEY);

            		// Saves the decrypted credentials, which a later result 1 (password fallback)
            		// or result 2 callback reads.
            		PreferencesUtils.setString("loginId", loginId);
            		PreferencesUtils.setString("password", password);

            		startActivity(new Intent(SchemeActivity.this, LoginSignupActivity.class));
            		finish();
            	}
            	return;
            	
            	default:
            		// Unknown results fall through to the login screen below.
            		break;
            	}

            	//スキーマを起動した後である場合、ログイン画面に行くようにしておく
        		startActivity(new Intent(SchemeActivity.this, LoginSignupActivity.class));

            	finish();
            }
        }

    }
    
    /**
     * ログインAPIのレスポンスで呼ばれます.
     * @param resEntity レスポンスエンティティ.
     */
    final void onPostExecuteWebResponse(WebResponseEntity resEntity){
    	// A null or failed response opens the login screen. Every branch then reaches the finish()
    	// at the end.
    	if (resEntity != null && resEntity.isOk()){
    		// Only a GET_REFRESH_TOKEN response is processed; other successful codes just finish.
    		if (resEntity.getEpsonWebRequestCode() == EpsonWebRequestCode.GET_REFRESH_TOKEN){
    			// 成功している.
    			Oauth2AuthToken oauth2AuthToken = null;
    			Gson gson = new Gson();
    			try {
    				// A JSON or encoding failure leaves the token null, which sends the user to
    				// the login screen.
    				oauth2AuthToken = gson.fromJson(new String(resEntity.getBody(), "UTF-8"), Oauth2AuthToken.class);
    			} catch (JsonSyntaxException e) {
    				e.printStackTrace();
    			} catch (UnsupportedEncodingException e) {
    				e.printStackTrace();
    			}
    			// 解析できないトークンはログイン失敗としてログイン画面へ
    			if (oauth2AuthToken == null) {
    				startActivity(new Intent(SchemeActivity.this, LoginSignupActivity.class));
    				this.finish();
    				return;
    			}

    			UserDefault.setUserId(oauth2AuthToken.getSubject_id());
    			// The expiry is anchored to the current time plus expires_in.
    			UserDefault.setAccessToken(oauth2AuthToken.getAccess_token(), 
    					Calendar.getInstance(), oauth2AuthToken.getExpires_in());
    			UserDefault.setRefreshToken(oauth2AuthToken.getRefresh_token());
    			
            	final String lastUserId = PermanentPreferencesUtils.getString("last_userId");
            	
            	//ユーザーIDが変わっていたら端末を使っているユーザーが変更された
            	if(lastUserId != null && !oauth2AuthToken.getSubject_id().equals(lastUserId)){
            		
            		//アカウント変更
            		UserAccountManager.deleteCacheLogin();
            		
            		//取得済みペアリング情報をクリアする
            		PermanentPreferencesUtils.setString("last_userId", oauth2AuthToken.getSubject_id()); 
                    // These lines run only when a previous user ID exists and differs. The cached
                    // login and pairing data are cleared and last_userId is updated. When no
                    // previous ID exists, neither branch runs and last_userId is not written here.
                    PreferencesUtils.setString("pairing_device_uuid", null);
                    PreferencesUtils.setString("pairing_device_name", null);
                    PreferencesUtils.setString("device_serial_no", null);
                    // ペアリング情報の取得日をクリア.
                    PreferencesUtils.setString("BleManager.last_summary_ready_date", null);
            		
            	}else 
            	if (oauth2AuthToken.getSubject_id().equals(lastUserId)){
            		// Step 3 can later be overwritten with 2 by loadAccountInfo if the account
            		// load succeeds.
            		PreferencesUtils.setInt("activation_step", 3);
            	}
    			
    			// Error Countのリセット
    			ErrorCountHelper.initDate();

                // ログイン履歴を送信した後、アカウント情報を取得する.
    			addLoginHistory();    			
    		}
        }else{
        	startActivity(new Intent(SchemeActivity.this, LoginSignupActivity.class));
        }
    	
        this.finish();
    }

    /**
     * ログイン履歴を追加します.
     * 送信後にアカウント情報を取得します.
     */
    private void addLoginHistory(){
    	// The account info is loaded in the completion callback whatever the history request
    	// returned.
    	final LoginHistoryApp application = new LoginHistoryApp(this);
    	application.addData(new WebResponseListener() {
			
			@Override
			public void onPostExecute(WebResponseEntity webResponseEntity) {
				loadAccountInfo();
			}
		});
    }
    
    /**
     * Pulsenseのアカウント情報を取得し、ペアリング画面へ遷移します.
     */
    final void loadAccountInfo() {
    	
    	final WebPfUsers requestPfUsers = new WebPfUsers(this);
    	
    	// The response is returned directly from loadData rather than through a listener.
    	final WebResponseEntity resEntity = requestPfUsers.loadData(false, true);
    	if (resEntity != null && resEntity.isOk()) {
    		// activation_step=2をセットする.
    		PreferencesUtils.setInt("activation_step", 2);
    	}
    	
    	// PairingActivity is opened whether or not the account load succeeded; only
    	// activation_step depends on it.
    	startActivity(new Intent(SchemeActivity.this, PairingActivity.class));
    }
    
}
