/*
 * Checks on a background thread whether a news page has changed, by sending an HTTP HEAD request
 * with an If-Modified-Since header and reporting the outcome through IHttpModifiedResult on the UI
 * thread. The short overload takes the URL from HelpUrl and the date from the stored last-update
 * value. Static helpers keep per-language preference state: a browsed flag, the server date of the
 * last response, and a confirmed date. Each is stored under a key ending in the current language
 * value, so switching language reads a separate set.
 */
package com.epson.pulsenseview.application;

import android.app.Activity;
import android.net.Uri;

import com.epson.pulsenseview.constant.HelpUrl;
import com.epson.pulsenseview.entity.webresponse.HttpModifiedResultEntity;
import com.epson.pulsenseview.helper.EnvironmentPreferenceHelper;
import com.epson.pulsenseview.helper.WebRequestHelper;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.PermanentPreferencesUtils;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * アプリケーション処理 Http Modified
 *
 */
public class HttpModified extends BaseAppModel {

	/**
	 * STATUS_ALWAYS_OPEN is chosen by the boolean overload; this class only copies the value into
	 * the result entity.
	 */
	public static final int STATUS_DEFAULT = 0;
	public static final int STATUS_ALWAYS_OPEN = 1;
	/**
	 * Kept so the finished request can post its callback with runOnUiThread.
	 */
	Activity activity = null;
	
	/**
	 * コンストラクタ
	 * 
	 * @param context
	 *            Context
	 */
	public HttpModified(Activity context) {
		super(context);
		this.activity = context;
	}

	/**
	 * 
	 * @param url 問い合わせ先URL
	 * @param today If-Modified-Sinceに設定する日付 (nullの場合は更新ありとする)
	 * @param callback 結果の通知先
	 * @param stat ステータス
	 */
	public void requestIfModifiedSince(final String url, final String today,
			final IHttpModifiedResult callback, final int stat) {
		// リクエスト作成
		final HttpModifiedResultEntity entity = new HttpModifiedResultEntity();
		// The entity is filled in on the worker thread and the same object is handed to the
		// callback, so its fields describe this one request.
		entity.setUrl(url);
		entity.setToday(today);
		entity.setStat(stat);
		
		
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					
					DefaultHttpClient client = WebRequestHelper.createHttpClient();
					
					// When HelpUrl requires authentication, Basic credentials are registered for
					// the URL's host on port 80 before the request runs.
					if(HelpUrl.isNeedAuth()){
						LogUtils.d("お知らせ機能 : Basic認証を設定します。");
						String authHost = Uri.parse(url).getHost();
				        AuthScope authScope = new AuthScope(authHost, 80);
				        UsernamePasswordCredentials authCred = new UsernamePasswordCredentials(HelpUrl.getHelpSiteUser(), HelpUrl.getHelpSitePassword());
				        client.getCredentialsProvider().setCredentials(authScope, authCred);
					}
					
					HttpUriRequest method = new HttpHead(url);
					// With no date the header is omitted, so a server answering 200 makes the
					// result count as modified; this is how a null date forces an update.
					if(today != null){
						method.addHeader("If-Modified-Since", today);
						LogUtils.d("お知らせ機能 : 問い合わせを行います。");
					}else{
						LogUtils.d("お知らせ機能 : 強制的に更新があった事にします。");
					}
					HttpResponse response = client.execute(method);
					entity.setStatusCode(response.getStatusLine().
							getStatusCode());
					// Modified defaults to false and only a 200 sets it true; for example, a 304
					// or a 404 leaves it false with the status code recorded.
					entity.setModified(false);
					LogUtils.d("お知らせ機能 : CONNECTION START ------------------");
					LogUtils.d("お知らせ機能 : ---------------------------------------------");
					//ヘッダーの確認
					Header[] headers = response.getAllHeaders();
					LogUtils.d("お知らせ機能 : Response Header--------------------");
					// If several Date headers arrive the last one wins; when none arrives the
					// entity's lastUpdate is left untouched.
					String lastUpdate = null;
					for (Header header : headers) {
						LogUtils.d("お知らせ機能 : " + header.getName() + ": " + header.getValue());
						//"Date":"日付"
						if(header.getName().equals("Date")){
							lastUpdate = header.getValue();
						}
					}
					if(lastUpdate != null){
						entity.setLastUpdate(lastUpdate);
					}
					LogUtils.d("お知らせ機能 : ---------------------------------------------");
					
					

					if(entity.getStatusCode() == 200){
						//アクセス成功
						entity.setModified(true);
						LogUtils.d("お知らせ機能 : response 200 SC_OK");
					} else if(entity.getStatusCode() == 304){
						//アクセス可
						LogUtils.d("お知らせ機能 : request " + response.getStatusLine().
								getStatusCode() + " failed");
						
					} else {
						//アクセス不可
						LogUtils.d("お知らせ機能 : request " + response.getStatusLine().
								getStatusCode() + " failed");
					}
				} catch (ClientProtocolException e) {
					// On a protocol or I/O error no status code or modified flag is taken from a
					// response, yet the finally block still hands the entity to the callback.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}finally{
					LogUtils.d("お知らせ機能 : CONNECTION END ------------------");
					LogUtils.d("お知らせ機能 : ---------------------------------------------");
					// The callback runs in finally, so it fires after success or failure, on the
					// activity's UI thread; a null callback just skips the notification.
					if(callback!=null) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								callback.onResponse(entity);
							}
						});
					}
				}
			}
		});
		thread.start();
	}
	
	public void requestIfModifiedSince(IHttpModifiedResult callback, boolean alwaysOpenStat){
		LogUtils.d("requestIfModifiedSince get info update.");
		// If no last-update date is stored and getString yields null, the request goes out without
		// If-Modified-Since.
		requestIfModifiedSince(HelpUrl.getNewsURL(),
				getLastUpdateInfomationLastupdate(), callback,
				alwaysOpenStat ? STATUS_ALWAYS_OPEN : STATUS_DEFAULT);
	}

	/**
	 * 全ての情報を閲覧したとする
	 * @return boolean
	 */
	public static boolean getLastUpdateInfomationBrowsed() {
		// On first access the flag is missing, so it is saved as true and true is returned; later
		// calls read the stored value.
		if(!PermanentPreferencesUtils.contains(getPreferenceKeyBrowsed())){
			setLastUpdateInfomationBrowsed(true);
			return true;
		}
		return PermanentPreferencesUtils.getBoolean(getPreferenceKeyBrowsed());
	}

	/**
	 * 全ての情報を閲覧したとする
	 * @param readStat boolean
	 */
	public static void setLastUpdateInfomationBrowsed(boolean readStat) {
		PermanentPreferencesUtils.setBoolean(getPreferenceKeyBrowsed(),
				readStat);
	}

	/**
	 * 最終更新日
	 * @return String
	 */
	public static String getLastUpdateInfomationLastupdate() {
		return PermanentPreferencesUtils
				.getString(getPreferenceKeyLastupdate());
	}

	/**
	 * 最終更新日
	 * @param lastUpdate String
	 */
	public static void setLastUpdateInfomationLastupdate(String lastUpdate) {
		// Passing null deletes the key instead of storing a value.
		if (lastUpdate == null) {
			PermanentPreferencesUtils.remove(getPreferenceKeyLastupdate());
		} else {
			PermanentPreferencesUtils.setString(getPreferenceKeyLastupdate(),
					lastUpdate);
		}
	}

	/**
	 * 更新の確認日
	 * @return String
	 */
	public static String getLastUpdateInfomationConfirmed() {
		return PermanentPreferencesUtils
				.getString(getPreferenceKeyConfirmed());
	}

	/**
	 * 更新の確認日
	 * @param lastCheck String
	 */
	public static void setLastUpdateInfomationConfirmed(String lastCheck) {
		// Same rule as the last-update setter: null removes the stored date.
		if (lastCheck == null) {
			PermanentPreferencesUtils.remove(getPreferenceKeyConfirmed());
		} else {
			PermanentPreferencesUtils.setString(getPreferenceKeyConfirmed(),
					lastCheck);
		}
	}

	/**
	 * 閲覧済みフラグキー
	 * @return String
	 */
	public static String getPreferenceKeyBrowsed(){
		// Appending the language keeps the browsed, last-update and confirmed state separate for
		// each language.
		return "http_modified_infomation_browsed_" + getLanguage();
	}
	/**
	 * 最終更新日キー
	 * @return String
	 */

	public static String getPreferenceKeyLastupdate(){
		return "http_modified_infomation_lastupdate_" + getLanguage();
	}
	
	/**
	 * 更新を確認キー
	 * @return String
	 */
	public static String getPreferenceKeyConfirmed(){
		return "http_modified_infomation_date_confirmed_" + getLanguage();
	}

	/**
	 * 言語
	 * @return String
	 */
	public static String getLanguage() {
		return EnvironmentPreferenceHelper.getRowValue(EnvironmentPreferenceHelper.getLanguage());
	}

	/**
	 * http応答 インターフェース
	 */
	public interface IHttpModifiedResult {
		/**
		 * 問い合わせ結果を返す (UIスレッドで呼び出される)
		 * 
		 * @param entity HttpModifiedResultEntity
		 */
		void onResponse(HttpModifiedResultEntity entity);

	}
}
