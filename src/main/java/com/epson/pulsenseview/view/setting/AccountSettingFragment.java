/*
 * Shows the account settings screen, where the stored login id is displayed and buttons open a
 * login-id or password sub-screen in a child container. On view creation, unless a close was
 * already requested, it asks the host activity (as ISettingController) to open the MAIL_ADDRESS
 * setting and shows a network progress dialog. The outcome arrives in onCompleteSettingPref, which
 * goes to an open child first or else handles success or error here. Closing is posted to the main
 * looper and ends in the parent SettingsFragment's onChildFragmentClosed. OnClickStopper lock and
 * unlock calls stop repeated taps from stacking sub-screens or closing twice.
 */
package com.epson.pulsenseview.view.setting;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.androidquery.AQuery;
import com.epson.pulsenseview.R;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.controller.IHardKeyListener;
import com.epson.pulsenseview.controller.ISettingController;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.helper.DialogHelper;
import com.epson.pulsenseview.helper.MotionEventSplittingHelper;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.PreferencesUtils;
import com.epson.pulsenseview.view.BaseFragment;
import com.epson.pulsenseview.view.dialog.CommonDialog;

/**
 * 設定画面（アカウントに関する設定）の移動先画面。
 * 
 * <br> <br>
 * 
 * 以下のViewをコントロール
 * <br>
 * -[BACK]
 * <br>
 * -[EMAIL ADDRESS]
 * <br>
 * -[PASSWORD]
 * 
 */
public class AccountSettingFragment extends BaseFragment implements IHardKeyListener, ISettingController , IView {

    /** AndroidQuery */
	private	AQuery						aq;

	//--- 設定値
	private String	login_id;
	/**
	 * Read from preferences in updateView and replaced by "" when missing; only login_id is
	 * displayed.
	 */
	private String	password;
	private String	old_password;

	//--- 表示関連
	private boolean	isDarty = false;	/* 設定値が変更されたかどうか */
	/**
	 * Set once a close has been requested by the back button, the back key or the error dialog. It
	 * is saved across recreation so onCreateView skips the retry, and onCompleteSettingPref closes
	 * the screen after a success only when it is true.
	 */
	boolean			isClose = false;	/* 画面が閉められたかどうか */

	//--- 子Fragment
	private IView	child = null;

	//--- onCreateView情報
	private	LayoutInflater inflater;
	/**
	 * Kept from onCreateView; onStart only checks whether savedInstanceState is null.
	 */
	private	ViewGroup		container;
	private	Bundle			savedInstanceState;

	/*
	 * =======================================================================
	 * 共通
	 * =======================================================================
	 */
	@Override
	public void onCreate( Bundle savedInstanceState ){
		super.onCreate( savedInstanceState );

		// フラグメント切り替え時の状態保持
		if( savedInstanceState != null ){
			// The keys must match those written in onSaveInstanceState; a recreated screen keeps
			// its dirty and closing state.
			this.isDarty = savedInstanceState.getBoolean( "isDarty" );
			this.isClose = savedInstanceState.getBoolean( "isClose" );
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// フラグメント切り替え時の状態保持
		outState.putBoolean( "isDarty", this.isDarty );
		outState.putBoolean( "isClose", this.isClose );

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		this.inflater = inflater;
		this.container = container;
		this.savedInstanceState = savedInstanceState;

		// レイアウト読込み
		View view = inflater.inflate(R.layout.fragment_account_setting, container, false);

		// aquery生成
		FragmentActivity activity = getActivity();
		// updateView returns early until aq exists, so calls made before the view is built only
		// reach the child.
		this.aq = new AQuery( activity , view );

		//--- これ以降、AQuery alias is available

		// 戻るボタン
		this.aq.id(R.id.buttonBack).clicked(this, "onBackButtonClicked");

		// メールアドレス設定ボタン
		this.aq.id(R.id.buttonEmailAddress).clicked(this, "onButtonEmailAddressClicked");

		// パスワード設定ボタン
		this.aq.id(R.id.buttonPassword).clicked(this, "onButtonPasswordClicked");

		// 表示更新
		this.updateView();

		// 親画面に戻す以外にこの画面が開いているときはリトライ
		if( !this.isClose ){
			// The retry casts the activity to ISettingController and starts a mail-address load
			// with a progress dialog; the result comes back through onCompleteSettingPref.
			retry();
		}

		// 画面初期化
		this.updateView();

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();

		// モーションイベントの分割を無効化
		MotionEventSplittingHelper.disable(getView());

		if ( this.savedInstanceState != null ){
			return;
		}

	}

	@Override
	public void onResume() {
		SettingBaseMaskFragment.resumeMask( this );

		super.onResume();

	}


	/*
	 * =======================================================================
	 * イベントリスナ：Viewへのイベント
	 * =======================================================================
	 */

	/**
	 * 戻るボタンイベント
	 * 
	 * @param v
	 */
	public void onBackButtonClicked( View v ){

		// When lock returns false the tap is dropped, so a second tap during a transition does not
		// request a second close.
		if( !OnClickStopper.lock(this) )return;
		LogUtils.d( "onBackButtonClicked" );

		// close only posts a Runnable, so isClose and updateView run before the parent is told.
		close();		//戻る！
		isClose = true;
		updateView();
	}

	/**
	 * メールアドレス設定ボタンイベント
	 * 
	 * @param v
	 */
	public void onButtonEmailAddressClicked( View v ){
		LogUtils.d( LogUtils.m() );

		LoginIDSettingFragment subFragment = new LoginIDSettingFragment();

		// Both checks must pass: the lock must accept the new fragment, and no
		// LoginIDSettingFragment may already be the child. Without the second check, a repeated
		// tap would stack another copy; a rejected subFragment is simply discarded.
		if(   OnClickStopper.lock( subFragment )
				&& !( this.child instanceof LoginIDSettingFragment )
		){


			//--- 子Fragment追加
			this.getChildFragmentManager()
			.beginTransaction()
			.add( R.id.base_container_fragment , subFragment )
			.setTransition( FragmentTransaction.TRANSIT_FRAGMENT_OPEN )
			.commit();

			//--- Fragment保持
			this.child = subFragment;

		}
	}

	/**
	 * パスワード設定ボタンイベント
	 * 
	 * @param v
	 */
	public void onButtonPasswordClicked( View v ){
		LogUtils.d( LogUtils.m() );

		PasswordSettingFragment subFragment = new PasswordSettingFragment();

		// Same guard as the email button, so only one PasswordSettingFragment can be open at a
		// time.
		if ( OnClickStopper.lock( subFragment )
				&& !(this.child instanceof PasswordSettingFragment ) ){


			//--- 子Fragment追加
			this.getChildFragmentManager()
			.beginTransaction()
			.add( R.id.base_container_fragment , subFragment )
			.setTransition( FragmentTransaction.TRANSIT_FRAGMENT_OPEN )
			.commit();

			//--- Fragment保持
			this.child = subFragment;
		}
	}


	/*
	 * =======================================================================
	 * イベントリスナ：子Fragment系
	 * =======================================================================
	 */

	/**
	 * 直接の子供画面からの戻り値。
	 * 押されたボタンとかを教えてもらう
	 * @param childFragment 関係者(LoginIDSettingFragment or PasswordSettingFragment)
	 * @param isDarty 設定値が変更された場合
	 */
	public void onChildFragmentClosed( Fragment childFragment , boolean isDarty ){
		// Called by the child when it finishes. It removes the child with the close transition,
		// clears the reference and merges its dirty flag, then releases the click lock taken when
		// the child opened.
		LogUtils.d( LogUtils.m() );

		// 子Fragmentの削除
		this.getChildFragmentManager()
		.beginTransaction()
		.remove( childFragment )
		.setTransition( FragmentTransaction.TRANSIT_FRAGMENT_CLOSE )
		.commit();

		// 子Fragment参照削除
		this.child = null;

		// Dirtyの反映
		if( isDarty == true ){
			// The flag only ever turns true here; a later child closing without changes does not
			// clear it.
			this.isDarty = true;
		}

		OnClickStopper.unlock();

		// 画面更新
		this.updateView();

	}


	/*
	 * =======================================================================
	 * 表示情報更新
	 * =======================================================================
	 */
	/**
	 * 表示の更新
	 */
	@Override
	public void updateView() {

		// 直接の子供に任せる
		if( this.child != null ){
			// The child is refreshed before the aq check, so it updates even when this view is not
			// built yet.
			this.child.updateView();
		}

		// Viewがなければ処理しない
		if( this.aq == null )return;

		//---  表示
		// 設定値取得
		this.login_id	= PreferencesUtils.getString( "login_id" );
		this.password	= PreferencesUtils.getString( "password" );
		this.old_password	= PreferencesUtils.getString( "old_password" );

		LogUtils.d( "login_id = " + login_id );

		// Missing preferences become "", so the text view and later string use never see null.
		if( this.login_id == null ) this.login_id = "";
		if( this.password == null ) this.password = "";
		if( this.old_password == null ) this.old_password = "";

		// メールアドレス表示
		(this.aq.id(R.id.textEmailAddress)).text(this.login_id);

	}

	//--- IViewとしてのメソッド

	@Override
	public void onHttpComplete(LocalError e, WebResponseEntity entity) {
		// While a child is open the HTTP result goes only to it, and this screen is not refreshed.
		if( this.child instanceof IView ){
			((IView)this.child).onHttpComplete(e, entity);
			return;
		}

		this.updateView();
	}

	@Override
	public void showError( String message ){}


	/**
	 * リトライ
	 */
	private void retry(){
		//通信中マスク開始
		((ISettingController)this.getActivity()).onOpenSettingPref(SettingPrefType.MAIL_ADDRESS);
		// The progress dialog opened here is closed by closeNetworkProgress2 in
		// onCompleteSettingPref.
		DialogHelper.openNetworkProgress(getActivity());
	}

	/**
	 * 親フラグメント([SettingsFragment])への閉鎖依頼
	 */
	final void close(){
		// The close runs on a later pass of the main looper, after the current click or callback
		// has returned.
		Handler handler = new Handler( Looper.getMainLooper() );
		handler.post( new Runnable(){

			@Override
			public void run() {
				Fragment fragment = AccountSettingFragment.this.getParentFragment();

				// Inside the Runnable, this is the Runnable itself, so the lock is taken on it and
				// on the parent fragment, not on this fragment.
				OnClickStopper.lock(this);
				OnClickStopper.lock( fragment );

				if( fragment instanceof SettingsFragment ){
					AccountSettingFragment.this.closeThisFragment();
				} else {
					// If the parent is not a SettingsFragment (including null once detached), the
					// exception is thrown on the main thread.
					throw new BadLogicException( "SettingsFragment not found." );
				}
			}
		} );

	}

	/**
	 * 親フラグメントに自身の閉鎖を通知
	 */
	final void closeThisFragment(){
		((SettingsFragment)this.getParentFragment()).onChildFragmentClosed( this );
	}

	/*
	 * =======================================================================
	 * アニメーション、遷移
	 * =======================================================================
	 */
	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		Animation result = null;


		// Zoom in when opening and zoom out when closing; other transitions fall back to super,
		// which may give null.
		if ( transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN && enter ){
			result = AnimationUtils.loadAnimation(getActivity(), R.anim.base_zoom_enter);
		} else if ( transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE && ! enter ){
			result = AnimationUtils.loadAnimation(getActivity(), R.anim.base_zoom_exit);
		} else{
			result = super.onCreateAnimation(transit, enter, nextAnim);
		}

		// アニメーション処理完了後に通知
		if ( result != null ){
			// Only a non-null animation is passed to unlock; with no animation, no unlock happens
			// here.
			OnClickStopper.unlock( result );
		}

		return result;
	}


	@Override
	public void onCloseSettingPref(SettingPrefType type) {
		// 未使用

	}

	@Override
	public boolean onBackKeyPressed() {
		LogUtils.d( "onBackKeyPressed" );

		// 部品にキー入力を受け流す
		if( this.child instanceof IHardKeyListener ){
			((IHardKeyListener)this.child).onBackKeyPressed();
			// Returns false when the child took the key, and true otherwise, even when the lock is
			// refused.
			return false;
		}

		if( OnClickStopper.lock(this) ){
			close();
			isClose = true;
		}

		return true;

	}

	@Override
	public void onOpenSettingPref(SettingPrefType type) {
	}

	@Override
	public void onCompleteSettingPref( SettingPrefType type , LocalError result ) {
		LogUtils.d( LogUtils.m() );

		// 対象の設定種別のみ処理
		if( type != SettingPrefType.MAIL_ADDRESS && type != SettingPrefType.PASSWORD ){
			// Results for other setting types are ignored entirely.
			return;
		}

		// 表示更新
		this.updateView();
		DialogHelper.closeNetworkProgress2();

		// 子も動作させる
		if( ( this.child instanceof ISettingController ) ){
			// An open child controller gets the result, and the success and error handling below
			// is skipped for this screen.
			LogUtils.d( LogUtils.m() + ":child" );
			((ISettingController)this.child).onCompleteSettingPref( type , result );
			return;
		}

		// 表示更新
		this.updateView();
		LogUtils.d( LogUtils.m() + result );
		DialogHelper.closeNetworkProgress2();
		// On success the screen closes only if a close was already requested; the retry from
		// onCreateView alone leaves it open. On failure a common dialog is shown, and every one of
		// its three responses closes the screen.
		if( result == LocalError.ERROR_NONE ){

			LogUtils.d("onCompleteSettingPref:OK");

			if( this.isClose ){
				LogUtils.d("onCompleteSettingPref:isClose");
				this.close();
			}
		} else{
			LogUtils.d("onCompleteSettingPref:NG");
			DialogHelper.openCommonDialog(getActivity(), result,
					new CommonDialog.CommonDialogListener(){
				@Override
				public void onDetailButtonClick( LocalError result ) {
					AccountSettingFragment.this.close();
					AccountSettingFragment.this.isClose = true;
				}

				@Override
				public void onButtonClick( CommonDialog commonDialog , int buttonId ) {
					AccountSettingFragment.this.close();
					AccountSettingFragment.this.isClose = true;
				}

				@Override
				public void onCancel() {
					AccountSettingFragment.this.close();
					AccountSettingFragment.this.isClose = true;
				}}, false);
		}
	}


}
