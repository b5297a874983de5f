/*
 * Drives the login screen: it switches between a credentials fragment and a web sign-up fragment,
 * requests OAuth2 tokens for the entered ID and password, and then walks a fixed chain of web
 * requests whose results all arrive in onGet. Each finished request starts the next one: login
 * history, profile, weight records, fat records, basic info and account. When the account lacks a
 * birth date or the profile is missing, a one-time key is fetched and the web sign-up fragment
 * opens. Errors show in a common dialog and go back to the credentials fragment while it exists.
 * The final move to the main or pairing screen uses a lock-guarded flag, so a move requested while
 * paused is replayed in onResume.
 */
package com.epson.pulsenseview.controller;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Menu;
import android.webkit.CookieManager;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.application.AuthApp;
import com.epson.pulsenseview.application.WebAppOneTimeKey;
import com.epson.pulsenseview.application.WebAppUsers;
import com.epson.pulsenseview.application.WebAppUsersApp.GetUserProfile;
import com.epson.pulsenseview.application.WebPFBasicInfo;
import com.epson.pulsenseview.application.WebPFFatRecords;
import com.epson.pulsenseview.application.WebPFWeightRecords;
import com.epson.pulsenseview.application.WebPfUsers;
import com.epson.pulsenseview.application.loginHistory.LoginHistoryApp;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.constant.HelpUrl;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.entity.sqlite.WorkAccountRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkBodyFatRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkBodyWeightRecordEntity;
import com.epson.pulsenseview.entity.web.Oauth2AuthToken;
import com.epson.pulsenseview.entity.webresponse.WebOneTimeKeyEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.AgainSplashHelper;
import com.epson.pulsenseview.helper.DialogHelper;
import com.epson.pulsenseview.helper.ErrorCountHelper;
import com.epson.pulsenseview.helper.WebResponseListener;
import com.epson.pulsenseview.model.helper.UserAccountManager;
import com.epson.pulsenseview.model.helper.UserDefault;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkAccountRecordModel;
import com.epson.pulsenseview.model.sqlite.WorkBodyFatRecordsModel;
import com.epson.pulsenseview.model.sqlite.WorkBodyWeightRecordsModel;
import com.epson.pulsenseview.utility.ClassUtils;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.PermanentPreferencesUtils;
import com.epson.pulsenseview.utility.PreferencesUtils;
import com.epson.pulsenseview.view.BaseFragment;
import com.epson.pulsenseview.view.dialog.CommonDialog;
import com.epson.pulsenseview.view.dialog.CommonDialog.CommonDialogListener;
import com.epson.pulsenseview.view.login.LoginSignupFragment;
import com.epson.pulsenseview.view.login.LoginSignupWebFragment;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class LoginSignupActivity extends BaseBCRActivity implements
        LoginSignupFragment.OnButtonLoginListener,
        LoginSignupFragment.OnButtonRegisterListener 
{

	/**
	 * Credentials fragment currently shown; it becomes null once the web sign-up fragment replaces
	 * it, and after that the error dialogs notify no fragment.
	 */
	LoginSignupFragment loginSignupFragment = null;
	/**
	 * Web sign-up fragment; it is created on the first one-time key and then kept, so later keys
	 * reuse it through a replace transaction.
	 */
	private LoginSignupWebFragment loginSignupWebFragment = null;

	/**
	 * A new instance is made for each login press and kept here while its token request is
	 * outstanding.
	 */
	private AuthApp authApp = null;
	/**
	 * Cleared when the web sign-up fragment opens; nothing in this class sets it back to true.
	 */
	private boolean enableBackButton = true;
	/**
	 * Credentials from the last login press, written to preferences only after a token response
	 * parses successfully.
	 */
	private String loginId;
	private String password;

	/**
	 * True between onPause and onResume; while set, startActivity(Class) stores the target instead
	 * of launching it.
	 */
	private boolean postponeTransition = false;
	/**
	 * Guards postponeTransition and nextActivityclass so a pause cannot slip in between the flag
	 * check and the launch.
	 */
	private Object lock = new Object();
	/**
	 * Target screen recorded while paused; onResume launches it, finishes this activity and clears
	 * it.
	 */
	private Class<?> nextActivityclass = null;
 
	public interface OnAfterCreateAccountListener {
		public void onAfterCreateAccount(boolean isSuccess);
	}
	
	/**
	 * When set, onGet stops walking the login chain and only reports whether the profile request
	 * after account creation succeeded.
	 */
	private LoginSignupActivity.OnAfterCreateAccountListener onAfterCreateAccountListner;
	
	public void setOnAfterCreateAccountListner(LoginSignupActivity.OnAfterCreateAccountListener onAfterCreateAccountListner){
		this.onAfterCreateAccountListner = onAfterCreateAccountListner;
	}
	
	/***************************************************************
	 * Fragment
	 ***************************************************************/
	void openFragment(BaseFragment fragment) {
		// Adds rather than replaces, so a fragment already in R.id.main stays until closeFragment
		// removes it.
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.main, fragment);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.commit();
	}

	void reopenFragment(BaseFragment fragment) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Replace removes whatever occupies R.id.main; this is how an existing web fragment is
		// shown again with a new key.
		transaction.replace(R.id.main, fragment);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.commit();
	}

	void closeFragment(BaseFragment fragment) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.remove(fragment);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
		transaction.commit();
	}

	/**
	 * Returns from web sign-up to the credentials fragment, reusing the kept instance or making a
	 * new one.
	 */
	public void closeSignupWeb() {
		if (loginSignupFragment == null) {
			loginSignupFragment = new LoginSignupFragment();
		}

		openFragment(loginSignupFragment);

		// Removal runs in its own transaction after the add is committed. loginSignupWebFragment
		// stays referenced, so the next one-time key goes through reopenFragment.
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.remove(loginSignupWebFragment);
		transaction.commit();
	}
    
	
	/***************************************************************
	 * LifeCycle
	 ***************************************************************/

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtils.d(LogUtils.m()+":@"+ClassUtils.toHashCodeHexString(this));
		super.onCreate(savedInstanceState);

		// Sets the process default locale and this activity's resources to the system locale
		// before the layout inflates, so resources resolve in the device language.
		final Locale localeDefault = Resources.getSystem().getConfiguration().locale;
		Locale.setDefault(localeDefault);   //アプリのLocaleが子機のLocaleと一致

		//アプリのLocaleが変わったことを通知し、更新させる
    	Configuration config = new Configuration();
		config.locale = localeDefault;
		getResources().updateConfiguration(config, null);

		setContentView(R.layout.activity_login_signup);
		// Drops any state saved by an earlier session and the WebView session cookie, so each
		// login starts fresh.
		Global.getSaveState().clearAll();
		  
		// クッキー削除
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeSessionCookie();  // セッションCookieがあれば削除する

		// On a fresh start the credentials fragment is added. After recreation the framework
		// restores the fragment in R.id.main, so only the matching field is reattached and the
		// other stays null.
		if (savedInstanceState == null) {
			loginSignupFragment = new LoginSignupFragment();
			openFragment(loginSignupFragment);
		} else {
			BaseFragment fragment = ((BaseFragment) getSupportFragmentManager()
					.findFragmentById(R.id.main));
			if (fragment instanceof LoginSignupFragment) {
				loginSignupFragment = (LoginSignupFragment) fragment;
			} else if (fragment instanceof LoginSignupWebFragment) {
				loginSignupWebFragment = (LoginSignupWebFragment) fragment;
			}
		}		
		
		AgainSplashHelper.startActivity(this, savedInstanceState);
	}

	@Override
	public void onPause(){
		// Locking makes the flag change atomic with respect to startActivity(Class).
		synchronized (lock) {
			LogUtils.d(LogUtils.m()+":@"+ClassUtils.toHashCodeHexString(this));
			postponeTransition = true;
	
			super.onPause();
		}
	}

	@Override
	public void onResume(){
		synchronized (lock) {
			LogUtils.d(LogUtils.m()+":@"+ClassUtils.toHashCodeHexString(this));
			super.onResume();
			
			// Replays a move requested while paused: it launches the stored screen, finishes this
			// activity and clears the target so it is not launched twice.
			if( nextActivityclass != null ){
				startActivity(new Intent(this, nextActivityclass));
				finish();
				nextActivityclass = null;
			}
			postponeTransition= false;
		}
	}

	@Override
	public void onDestroy() {
		LogUtils.d(LogUtils.m()+":@"+ClassUtils.toHashCodeHexString(this));
		
		AgainSplashHelper.onDestroy(this);
		super.onDestroy();
	}

	/* (非 Javadoc)
     * @see android.app.Activity#dispatchKeyEvent(android.view.KeyEvent)
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	int action = event.getAction();
    	int keyCode = event.getKeyCode();
    	// Every back key press is consumed here on ACTION_DOWN, so the default back behaviour does
    	// not run from this screen; other keys pass through.
    	switch(keyCode){
    	case KeyEvent.KEYCODE_BACK:
    		if(action == KeyEvent.ACTION_DOWN){
    			return true;	// おさない
    		}
    		break;
    	}
    	return super.dispatchKeyEvent(event);
    }

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.login_signup, menu);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Once the web sign-up fragment is open, back returns false instead of reaching the
		// default handling.
		if (!enableBackButton) {
			if(keyCode == KeyEvent.KEYCODE_BACK) {
				// backボタンは、おさない
				return false;
			}else{
				return super.onKeyDown(keyCode, event);
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/***************************************************************
	 * Listener
	 ***************************************************************/

	@Override
	public void onButtonClicked(String loginId, String password) {
		// On a login press, saved state and the session cookie are cleared again and the
		// credentials are kept for storage after success. They are then sent for tokens, and the
		// reply lands in onPostExecuteWebResponse.
		Global.getSaveState().clearAll();
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeSessionCookie();
		this.loginId = loginId;
		this.password = password;
		authApp = new AuthApp(this);
		authApp.requestHoleTokens(loginId, password, new WebResponseListener() {
			@Override
			public void onPostExecute(WebResponseEntity entity) {
				LoginSignupActivity.this.onPostExecuteWebResponse(entity);
			}
		});
	}

	@Override
	public void onButtonClicked(String key) {
		LogUtils.d(LogUtils.m());

		if (loginSignupWebFragment == null) {
			loginSignupWebFragment = new LoginSignupWebFragment();
			loginSignupWebFragment.setOneTimeKey(key);
			openFragment(loginSignupWebFragment);

			closeFragment(loginSignupFragment);
			loginSignupFragment = null;
		} else {
			loginSignupWebFragment.setOneTimeKey(key);
			reopenFragment(loginSignupWebFragment);
		}

		enableBackButton = false;
	}

	/**
	 * Handles the token reply, which has three outcomes. No response (a null entity or status 0)
	 * shows a communication-failure dialog, an API error shows its mapped error, and otherwise the
	 * body is parsed and the session stored.
	 */
	public void onPostExecuteWebResponse(final WebResponseEntity entity) {

		LogUtils.d(LogUtils.m()+":"+(entity!=null ? entity.getEpsonWebRequestCode() : "null"));
		Gson gson = new Gson();
		if (entity == null || entity.getStatusCode() == 0) {
			// 応答なし
			DialogHelper.openCommonDialog(this, LocalError.WEB_COMMUNICATION_FAIL,
					new CommonDialogListener() {

						@Override
						public void onButtonClick(CommonDialog dialog, int which) {
							LogUtils.d(LogUtils.m()+":which:"+which);
							if(loginSignupFragment != null){
								loginSignupFragment.onPostExecuteWebResponse(entity, true);
							}
						}

						@Override
						public void onCancel() {
							if(loginSignupFragment != null){
								loginSignupFragment.onPostExecuteWebResponse(entity, true);
							}
						}

						@Override
						public void onDetailButtonClick(LocalError localError) {
							ErrorDetailWebActivity.start(LoginSignupActivity.this,
                                    HelpUrl.getHelpLocalErrorURL(localError));
						}

					});

		} else {
			if(entity.isApiError()){
				LocalError localError = entity.getLocalError();
				// For the refresh-token request the dialog uses the second error mapping instead
				// of the first.
				if(entity.getEpsonWebRequestCode() == EpsonWebRequestCode.GET_REFRESH_TOKEN){
					localError = entity.getLocalError2();
				}
				LogUtils.d(LogUtils.m()+":"+localError);
				DialogHelper.openCommonDialog(this, localError, new CommonDialogListener(){

					@Override
					public void onButtonClick(CommonDialog dialog, int which) {
						LogUtils.d(LogUtils.m()+":which:"+which);
						if(loginSignupFragment != null){
							loginSignupFragment.onPostExecuteWebResponse(entity, true);
						}
					}

					@Override
					public void onCancel() {
						if(loginSignupFragment != null){
							loginSignupFragment.onPostExecuteWebResponse(entity, true);
						}
					}

					@Override
					public void onDetailButtonClick(LocalError localError) {
						ErrorDetailWebActivity.start(LoginSignupActivity.this,
                                HelpUrl.getHelpLocalErrorURL(localError));
					}

				});
			}else{
				Oauth2AuthToken authToken = null;
				try {
					// Body bytes are decoded as UTF-8 JSON. A parse failure leaves authToken null
					// and falls into the branch below, which only hands the entity back to the
					// fragment.
					authToken = gson.fromJson(new String(entity.getBody(),
							"UTF-8"), Oauth2AuthToken.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if (authToken == null) {
					if(loginSignupFragment != null){
						loginSignupFragment.onPostExecuteWebResponse(entity, true);
					}
					return;
				}
	
				// Stores the user ID, the access token with the current time and its expires_in,
				// and the refresh token before any further request runs.
				UserDefault.setUserId(authToken.getSubject_id());
				UserDefault.setAccessToken(authToken.getAccess_token(), Calendar
						.getInstance(), authToken.getExpires_in());
				UserDefault.setRefreshToken(authToken.getRefresh_token());
	
				// ログイン記録
				PreferencesUtils.setString("loginId", loginId);
				PreferencesUtils.setString("password", password);
				// Compares with the last user who logged in on this install. Example: stored "A"
				// and token subject "B" delete the cached login data, store "B" and clear the four
				// pairing entries. Subject "A" sets activation_step to 3, so the pairing screen is
				// skipped later. With nothing stored, neither branch runs.
				String lastUserId = PermanentPreferencesUtils.getString("last_userId");
				if (lastUserId != null 
				&& !authToken.getSubject_id().equals(lastUserId)) {
					UserAccountManager.deleteCacheLogin();
					PermanentPreferencesUtils.setString("last_userId", authToken
							.getSubject_id());

					PreferencesUtils.setString("pairing_device_uuid", null);
					PreferencesUtils.setString("pairing_device_name", null);
					PreferencesUtils.setString("device_serial_no", null);
					PreferencesUtils.setString("BleManager.last_summary_ready_date", null);
				} else if(authToken.getSubject_id().equals(lastUserId)) {
					// activation step 3 has finished
					// 初期設定完了一回して、次は再ログインです。ペアリング設定をスキップします。
					PreferencesUtils.setInt("activation_step", 3);		
				}
				
				// Then records the login; its completion starts the profile request that begins
				// the onGet chain.
				ErrorCountHelper.initDate();
				addLoginHistory();
				return;
			}
		}
	}

	

	/**
	 * Starts the same profile request as loadProfileInfo.
	 */
	public void startAfterProc() {
		LogUtils.d(LogUtils.m()+":UserID="+UserDefault.getUserId()+":");
		WebAppUsers webPfUsers = new WebAppUsers(this);
		webPfUsers.loadData(true);

	}

	@Override
	public void onGet(LocalError localError, WebResponseEntity entity) {
		LogUtils.d(LogUtils.m()+":localError:"+localError+":"+entity.getEpsonWebRequestCode());
		// Account-creation mode. Only an OK GET_PROFILE counts as success, and it is also
		// processed into local data. Any error reports false, and other request codes with no
		// error report nothing. It returns without touching the login chain.
		if(onAfterCreateAccountListner != null){
			LogUtils.d(LogUtils.m()+":After create account.");
			if(localError == LocalError.ERROR_NONE){
				if (entity.getEpsonWebRequestCode() == EpsonWebRequestCode.GET_PROFILE) {
					if(entity.isOk()){
						new GetUserProfile().responseProcessing(entity);
						onAfterCreateAccountListner.onAfterCreateAccount(true);
					}else{
						onAfterCreateAccountListner.onAfterCreateAccount(false);
					}
				}
			}else{
				onAfterCreateAccountListner.onAfterCreateAccount(false);
			}
			return;
		}
		if (localError == LocalError.ERROR_NONE) {
			// One-time key parsed from the body; on a parse failure the chain stops here.
			if (entity.getEpsonWebRequestCode() == EpsonWebRequestCode.GET_ONE_TIME_KEY) {

				WebOneTimeKeyEntity oneTimeKeyEntiy = null;
				Gson gson = new Gson();
				try {
					oneTimeKeyEntiy = gson.fromJson(new String(entity.getBody(),
							"UTF-8"), WebOneTimeKeyEntity.class);
				} catch (JsonSyntaxException e1) {
					e1.printStackTrace();
					return;
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
					return;
				}
				onButtonClicked(oneTimeKeyEntiy.getOnetime_key());

			} else if (entity.getEpsonWebRequestCode() == EpsonWebRequestCode.GET_PROFILE) {
				WebPFWeightRecords pfWeightRecords = new WebPFWeightRecords(this);
				// Requests up to 100 weight records from offset 0 in ascending order; the chain
				// continues at GET_WEIGHT.
				pfWeightRecords.loadData(true, null, null, 100, 0, "asc");

			} else if (entity.getEpsonWebRequestCode() == EpsonWebRequestCode.GET_WEIGHT) {

				// The first row of selectRecent becomes current_weight, and an empty result stores
				// null. The same fetch then runs for fat.
				List<WorkBodyWeightRecordEntity> list = WorkBodyWeightRecordsModel.selectRecent(Database.open(true));

				if (list.size() > 0) {
					PreferencesUtils.setString("current_weight", list.get(0).getValue());
				} else {
					PreferencesUtils.setString("current_weight", null);
				}

				WebPFFatRecords pfFatRecords = new WebPFFatRecords(this);
				pfFatRecords.loadData(true, null, null, 100, 0, "asc");

	
			} else if (entity.getEpsonWebRequestCode() == EpsonWebRequestCode.GET_FAT) {
				// Same as for weight: the first row, or null, goes into current_fat, and then
				// basic info is requested.
				List<WorkBodyFatRecordEntity> list = WorkBodyFatRecordsModel.selectRecent(Database.open(true));

				if (list.size() > 0) {
					PreferencesUtils.setString("current_fat", list.get(0).getValue());
				} else {
					PreferencesUtils.setString("current_fat", null);
				}
				
				WebPFBasicInfo pfBasicInfo = new WebPFBasicInfo(this);
				pfBasicInfo.loadData(true, true);
				
			} else if (entity.getEpsonWebRequestCode() == EpsonWebRequestCode.GET_BASIC_INFO) {
				WebPfUsers pfUsers = new WebPfUsers(this);
				pfUsers.loadData(true, true);
			} else if (entity.getEpsonWebRequestCode() == EpsonWebRequestCode.GET_ACCOUNT) {
				// A birth date on the first account row means registration is done. Without it, a
				// one-time key is requested so the user completes sign-up on the web. An empty
				// table starts nothing further.
				List<WorkAccountRecordEntity> list = WorkAccountRecordModel.selectAll(Database.open(true));

				if (list.size() > 0) {
					if (list.get(0).getDateOfBirth() != null) {
						Global.getSaveState().clearAll();
						
						// activation step 3 has finished
						if (PreferencesUtils.getInt("activation_step") == 3){
							startActivity(MainActivity.class);
						} else if(PreferencesUtils.getString("pairing_device_uuid") != null
								&& PreferencesUtils.getString("pairing_device_name") != null
								&& PreferencesUtils.getString("device_serial_no") != null
								&& PreferencesUtils.getString("BleManager.last_summary_ready_date") != null){
							// ペアリングデバイス設定済み
							startActivity(MainActivity.class);
						}else{
							startActivity(PairingActivity.class);
						}

					} else {
						new WebAppOneTimeKey(this).loadData(true);
					}
				}
				
				// Progress closes once the account step ends, whichever branch ran.
				DialogHelper.closeNetworkProgress();
			}
		} else {
			// A missing profile after login is treated as an account still to be registered rather
			// than as an error, and leads to web sign-up through a one-time key.
			if(entity.getEpsonWebRequestCode() == EpsonWebRequestCode.GET_PROFILE && 
		      entity.getLocalError() == LocalError.WEB_PROFILE_NOT_FOUND){
				// プロフィールNotFound
				new WebAppOneTimeKey(this).loadData(true);
				
			} else {
				// Any other failure shows the mapped error. The button or cancel hands the entity
				// back to the credentials fragment if it is still shown.
				DialogHelper.openCommonDialog(this, localError, new CommonDialogListener(){
					
									@Override
									public void onButtonClick(CommonDialog dialog, int which) {
										LogUtils.d(LogUtils.m()+":which:"+which);
										if(loginSignupFragment != null){
											loginSignupFragment.onPostExecuteWebResponse(entity, true);
										}
									}
					
									@Override
									public void onCancel() {
										if(loginSignupFragment != null){
											loginSignupFragment.onPostExecuteWebResponse(entity, true);
										}
									}
					
									@Override
									public void onDetailButtonClick(LocalError localError) {
										ErrorDetailWebActivity.start(LoginSignupActivity.this,
                                                HelpUrl.getHelpLocalErrorURL(localError));
									}
					
								});
			}
			DialogHelper.closeNetworkProgress();
		}
	}
	
	/**
	 * Launches the screen and finishes this activity at once, or stores the screen for onResume
	 * while paused. Calls made during the pause overwrite each other, so only the last one is
	 * launched.
	 */
	private void startActivity(Class<?> activityclass){
		synchronized (lock) {
			if(!postponeTransition){
				startActivity(new Intent(this, activityclass));
				finish();
				nextActivityclass = null;
			}else{
				nextActivityclass = activityclass;
			}
		}
	}
	
	private void addLoginHistory(){
		// Profile loading waits for the history call to return. Its result is ignored, so a failed
		// history entry still continues the login.
		new LoginHistoryApp(this).addData(new WebResponseListener() {
			@Override
			public void onPostExecute(WebResponseEntity  resultMessage) {
				loadProfileInfo();
			}
		});
	}
	
	/**
	 * Profile request whose GET_PROFILE result starts the chain in onGet.
	 */
	final void loadProfileInfo() {
		WebAppUsers webPfUsers = new WebAppUsers(this);
		webPfUsers.loadData(true);
	}

}
