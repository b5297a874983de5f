/*
 * Hosts one child screen in R.id.content next to a side menu, and swaps the child when a menu
 * entry is tapped or toggles the child's menu when that screen type is already shown. The child
 * field is the shared state: most listener callbacks are passed on to it when it implements the
 * matching interface, and isMenuOpened, closeMenu and the click handlers pick their action by its
 * type. updateView first asks the child to refresh and then refreshes the menu header from
 * preferences and local storage: nickname, profile picture, the workout-log entry and the NEW
 * badges. When the view is rebuilt without a system bundle, onDestroyView has written the child's
 * class name to a Global save-state bundle, and onCreateView reads it back to recreate that child;
 * with no stored bundle a MainFragment is started instead.
 */
package com.epson.pulsenseview.view.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.epson.pulsenseview.DebugMenuActivity;
import com.epson.pulsenseview.R;
import com.epson.pulsenseview.application.hrtrend.IHRTrendListener;
import com.epson.pulsenseview.application.input.IInputDataListener;
import com.epson.pulsenseview.application.meter.IMeterDataGetListener;
import com.epson.pulsenseview.application.meter.IRtHeartrateGraphListener;
import com.epson.pulsenseview.application.meter.IRtHeartrateMeterListener;
import com.epson.pulsenseview.application.workout.IWorkoutListener;
import com.epson.pulsenseview.application.workoutpulse.IWorkoutPulseListener;
import com.epson.pulsenseview.constant.ChangeAppState;
import com.epson.pulsenseview.constant.InputAction;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.controller.IHardKeyListener;
import com.epson.pulsenseview.controller.ISettingController;
import com.epson.pulsenseview.controller.MainActivity;
import com.epson.pulsenseview.entity.hrtrend.HRTrendServiceResponseEntity;
import com.epson.pulsenseview.entity.meter.RtHeartrateGraphEntity;
import com.epson.pulsenseview.entity.meter.RtHeartrateMeterEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.entity.workout.WorkoutServiceResponseEntity;
import com.epson.pulsenseview.entity.workoutPulse.WorkoutPulseServiceResponseEntity;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.AndroidManifestHelper;
import com.epson.pulsenseview.helper.EnvironmentPreferenceHelper;
import com.epson.pulsenseview.helper.MotionEventSplittingHelper;
import com.epson.pulsenseview.helper.NewBadgeHelper;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.helper.WorkOutCheckHelper;
import com.epson.pulsenseview.model.local.FileStorage;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.PreferencesUtils;
import com.epson.pulsenseview.view.BaseFragment;
import com.epson.pulsenseview.view.eventmarker.EventMarkerFragment;
import com.epson.pulsenseview.view.hrtrend.HRTrendFragment;
import com.epson.pulsenseview.view.mainapp.MainFragment;
import com.epson.pulsenseview.view.workout.WorkoutLogMainFragment;

import java.util.Locale;

public class SettingBaseFragment extends BaseFragment
		implements IHRTrendListener, IInputDataListener, IMeterDataGetListener,
				   IRtHeartrateGraphListener, IRtHeartrateMeterListener,
				   IWorkoutListener, IWorkoutPulseListener,
		IHardKeyListener, ISettingController, IView {

	/**
	 * The fragment now shown in R.id.content. It is set when a child is added, replaced or found
	 * again after a restore, and every forwarding callback and menu method reads it; it is null
	 * until initializeChildFragment sets it.
	 */
	private BaseFragment child;
	/**
	 * Bound to this fragment's inflated layout in onCreateView, so updateView and the menu setup
	 * only work after inflation.
	 */
	private AQuery aq;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// 現在のチャイルドのクラス名を保存
		if (child != null) {
			// Only the class name is stored; initializeChildFragment later rebuilds the child from
			// it through a no-argument constructor, so none of the child's own fields travel this
			// way.
			String className = this.child.getClass().getCanonicalName();
			outState.putString("className", className);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container,
							 Bundle savedInstanceState)
	{
		// parse view
		View fragmentView = inflater.inflate(
				R.layout.setting_layout,
				container,
				false);

		FragmentActivity fa = getActivity();

		// モーションイベントの分割を無効化
		MotionEventSplittingHelper.disable(fragmentView);

		// create aquery from fragmentView
		aq = new AQuery(fa, fragmentView);

		// setting top version
		aq.id(R.id.setting_top_version).getTextView()
				.setText(AndroidManifestHelper.getResourceSettingTopVersionString());

		// 言語情報取得
		String laq = PreferencesUtils.getString("language");

		// With no stored language preference, a tag such as "ja-JP" is built from the device
		// locale's language and country codes.
		if( laq == null )
		{
			// 初回起動は　端末設定より
			Locale loc = Locale.getDefault();
			laq = loc.getLanguage()+"-"+loc.getCountry();
		}

		// initialize main menu
		initializeMenu(savedInstanceState);

		// initialize child page
		initializeChildFragment(savedInstanceState);

		// プリファレンス反映
		updateView();

		// The menu handlers, the child and the header contents are all set before the view is
		// returned; updateView ran last so that the child it forwards to already exists.
		return fragmentView;
	}

	@Override
	public void onDestroyView() {
		// Records the child's class name in the Global save state before the view goes away, so a
		// later onCreateView with no system bundle can restore the same child.
		saveGlobalInstanceState();
		super.onDestroyView();
	}

	/**
	 * プリファレンス反映処理
	 *
	 * TODO updateViewの設計が崩れかけている。
	 */
	@Override
	public void updateView() {

		Activity activity = getActivity();
		// Returns at once while no live activity is attached, so neither the child refresh nor the
		// AQuery updates below run on a detached or closing screen.
		if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
			return;
		}

		// 子がIViewを実装していれば更新
		if (this.child instanceof IView) {
			((IView) this.child).updateView();
		}

		// The nickname is read from preferences on every call, so a value saved elsewhere appears
		// the next time updateView runs, for example from onOpenSettingBase or after a back key.
		String nickname = PreferencesUtils.getString("nickname");
		LogUtils.d("nickname = "+ nickname);
		aq.id(R.id.userNameText).text(nickname);


		// アイコン
		final String filename = "profile-pic";
		Bitmap bmp_def;
		// The picture is read from local storage under a fixed file name. A missing file shows the
		// placeholder image; an existing file whose read returns null leaves the icon showing
		// whatever it showed before.
		if( FileStorage.exists(filename) == true )
		{
			// プロフィール画像
			byte[] dat = FileStorage.readBytes(filename);

			if( dat != null )
			{
				// The first 16 bytes are logged as two rows of eight only when the data is that
				// long; shorter data is not logged.
				if( dat.length >= 16 )
				{
					LogUtils.d(String.format("%02X %02X %02X %02X %02X %02X %02X %02X", dat[0], dat[1],dat[2],dat[3],dat[4],dat[5],dat[6] , dat[7]));
					LogUtils.d(String.format("%02X %02X %02X %02X %02X %02X %02X %02X", dat[8], dat[9],dat[10],dat[11],dat[12], dat[13],dat[14] , dat[15]));
				}

				// BitmapFactory returns null for data it cannot decode, and that result is passed
				// to the icon as it is.
				bmp_def = BitmapFactory.decodeByteArray( dat, 0, dat.length );
				aq.id(R.id.userIcon).image(bmp_def);
			}
		}
		else
		{
			// アイコンが無い
			aq.id(R.id.userIcon).image( R.drawable.noimage );
		}

		// The workout log entry is hidden only when the workout check fails while a device is
		// paired; every other combination keeps it visible.
		if( WorkOutCheckHelper.workOutCheck() == false
		 && Global.getBle().isPairing() == true )
		{
			// 消す
			aq.id(R.id.work_out_log).visibility( View.GONE );
		}
		else
		{
			// あらわす
			aq.id(R.id.work_out_log).visibility( View.VISIBLE );
		}

		// ニューBadge
		if( NewBadgeHelper.getNewBadgeStateWristBand() == true )
		{
			// サイド部分にNEWを出す
			aq.id(R.id.NewsignDevice).visibility(View.VISIBLE);

		}
		else
		{
			// サイド部分にNEWを出す
			aq.id(R.id.NewsignDevice).visibility(View.INVISIBLE);
		}

		// Like the wristband badge above, this NEW marker uses INVISIBLE rather than GONE, so the
		// side menu keeps its space whether or not the badge is shown.
		if( NewBadgeHelper.getNewBadgeStateInfomation() == true )
		{
			// サイド部分にNEWを出す
			aq.id(R.id.NewsignInfomation).visibility(View.VISIBLE);
		}
		else
		{
			// サイド部分にNEWを出す
			aq.id(R.id.NewsignInfomation).visibility(View.INVISIBLE);
		}

	}

	/**
	 * 状態を保存する
	 */
	public void saveGlobalInstanceState() {
		// Reuses onSaveInstanceState to write into the Global bundle keyed by this class's name
		// instead of a system bundle; initializeChildFragment reads the same key.
		Bundle bundle = Global.getSaveState().getBundle(getClass().getName());
		onSaveInstanceState(bundle);
	}

	/**
	 * メニュー領域の初期化
	 */
	private void initializeMenu(final Bundle savedInstanceState)
	{
		// Each entry gets a click handler that AQuery binds by method name, plus the shared
		// OnClickStopper touch listener, so these strings must match the public method names
		// below.
		aq.id(R.id.metering_monitor).clicked(this, "onMeterClicked").getView().setOnTouchListener(OnClickStopper.ON_TOUCH_STOP_LISTENER);

		// ワークアウトログ
		aq.id(R.id.work_out_log).clicked(this, "onWorkOutLogClicked")
				.clickable(true).getView().setOnTouchListener(OnClickStopper.ON_TOUCH_STOP_LISTENER);

		// イベントマーカー
		// USA・カナダならイベントマーカーはとじる
		if( EnvironmentPreferenceHelper.getCountry()!= EnvironmentPreferenceHelper.CountryType.USA
				&& EnvironmentPreferenceHelper.getCountry()!= EnvironmentPreferenceHelper.CountryType.CANADA ) {

			// The event marker entry is wired only when the stored country is neither USA nor
			// Canada; for those two it is hidden and made unclickable.
			aq.id(R.id.event_marker).clicked(this, "onEventMarkerClicked")
					.clickable(true).getView().setOnTouchListener(OnClickStopper.ON_TOUCH_STOP_LISTENER);
		}
		else
		{
			if( EnvironmentPreferenceHelper.getCountry()== EnvironmentPreferenceHelper.CountryType.USA
				|| EnvironmentPreferenceHelper.getCountry()== EnvironmentPreferenceHelper.CountryType.CANADA ) {

				aq.id(R.id.event_marker).visibility(View.GONE).clickable(false);
			}
		}

		// HR Trend
		aq.id(R.id.heart_rate_trend).clicked(this, "onHRTrendClicked")
				.clickable(true).getView().setOnTouchListener(OnClickStopper.ON_TOUCH_STOP_LISTENER);

		// 設定
		aq.id(R.id.settings).clicked(this, "onSettingsClicked").getView().setOnTouchListener(OnClickStopper.ON_TOUCH_STOP_LISTENER);
		// ヘルプ
		aq.id(R.id.help).clicked(this, "onHelpClicked").getView().setOnTouchListener(OnClickStopper.ON_TOUCH_STOP_LISTENER);
		// インフォメーション
		aq.id(R.id.information).clicked(this, "onInformationClicked").getView().setOnTouchListener(OnClickStopper.ON_TOUCH_STOP_LISTENER);

		// デバッグ ボタンの表示
		if( Global.isDefiniteDebug() )
		{
			// The debug entry is wired only when Global reports a definite debug build; otherwise
			// it is removed from the layout.
			aq.id(R.id.debug).clicked(this, "onDebugClicked").getView().setOnTouchListener(OnClickStopper.ON_TOUCH_STOP_LISTENER);
		}
		else
		{
			// 消す
			aq.id(R.id.debug).visibility(View.GONE);
		}
	}

	/**
	 * チャイルドフラグメントの初期化処理
	 */
	private void initializeChildFragment(final Bundle savedInstanceState)
	{
		// A null bundle means the child fragment manager has nothing to restore, so the child is
		// created here; with a bundle the manager restores the child itself and only the reference
		// is picked up again.
		if (savedInstanceState == null)
		{
			BaseFragment fragment = null;
			Bundle newArguments = new Bundle(); //Arguments Create

			// 保存された状態があるときだけ
			if(  Global.getSaveState().hasBundle(getClass().getName()) )
			{
				// Rebuilds whichever child saveGlobalInstanceState recorded. For example, if
				// HRTrendFragment was shown, its class name is read back and a fresh
				// HRTrendFragment is instantiated.
				Bundle bundle = Global.getSaveState().getBundle(getClass().getName());

				// クラス名取得
				String className = bundle.getString("className");

				try {
					LogUtils.d("create fragment by class name");
					// If the class cannot be found or accessed, the exception is printed, fragment
					// stays null and no child is added.
					fragment = createByClassName(className);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
			else
			{
				// 最初はメインがはいっていないといけない

				MainFragment mainFragment = new MainFragment();

				mainFragment.suppressOpenAnimation();

				fragment = mainFragment;
			}


			// アプリ状態変更を子に引き渡す
			if (getArguments() != null && getArguments().containsKey(ChangeAppState.KEY_CHANGE_APP_STATE)) {
				// Copies the app-state change value from this fragment's arguments to the child;
				// without it the child receives an empty Bundle.
				newArguments.putString(ChangeAppState.KEY_CHANGE_APP_STATE, this.getArguments().getString( ChangeAppState.KEY_CHANGE_APP_STATE ) );
			}

			//ベースへ差し込み
			if( fragment != null )
			{
				//フラグメントに差し込みと付加情報付与
				fragment.setArguments(newArguments);
				// The commit runs later, but child is assigned at once, so callbacks that arrive
				// before the transaction runs already target the new fragment.
				getChildFragmentManager().beginTransaction().add(R.id.content, fragment).commit();

				// 子はこれです。
				this.child = fragment;
			}
		}
		else
		{
			// 既存の子を取得
			BaseFragment fragmentByTag = (BaseFragment)getChildFragmentManager().findFragmentById(R.id.content);
			// The fragment restored in R.id.content becomes the child; if none is found, child is
			// left as it was.
			if ( fragmentByTag != null )
			{
				this.child = fragmentByTag;
			}
		}

	}

	/**
	 * class名でフラグメントを生成
	 */
	private BaseFragment createByClassName(String className) throws ClassNotFoundException, IllegalAccessException {
		// Instantiates through the public no-argument constructor. An InstantiationException is
		// printed and turned into a null result, which the caller treats as no child.
		Class<?> fragmentClass = Class.forName(className);
		try {
			// 無引数コンストラクタのみ呼べるはず
			return (BaseFragment) fragmentClass.newInstance();
		} catch (java.lang.InstantiationException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 計測画面を開く
	 */
	private void openMeterForm(BaseFragment meterFragment)
	{
		// Uses replace, which removes every fragment in R.id.content before adding the meter
		// fragment, and then records that fragment as the child.
		LogUtils.d(LogUtils.m() + " call");

		// チャイルドフラグメントを置き換える
		getChildFragmentManager().beginTransaction().replace(R.id.content, meterFragment).commit();
		// 子切替
		this.child = meterFragment;
	}

	/**
	 * 設定画面を開く
	 */
	private void openSettingForm(BaseFragment settingFragment)
	{
		// Removes only the tracked child and adds the new fragment in one transaction. The field
		// switches right after the commit, so later clicks compare against the new type.
		LogUtils.d(LogUtils.m());


		// 既存オブジェクトリムーブ、新しいものを追加する
		getChildFragmentManager().beginTransaction()
				.remove( this.child )
				.add(R.id.content, settingFragment).commit();

		// 子切替
		this.child = settingFragment;
	}

	/**
	 * 計測画面クリック
	 */
	public void onMeterClicked(View v)
	{
		LogUtils.d(LogUtils.m() + " call");
		// Acts only when OnClickStopper.lock accepts this fragment and, unlike the other entries,
		// does not require the menu to be open. If a MainFragment is already shown, its config
		// button action runs; otherwise a new MainFragment replaces the child.
		if (OnClickStopper.lock(this))
		{
			if (this.child instanceof MainFragment)
			{
				((MainFragment) this.child).onConfigButtonClick();
			}
			else
			{
				openMeterForm(new MainFragment());
			}
		}
	}

	/**
	 * ワークアウトログクリック
	 */
	public void onWorkOutLogClicked(View v)
	{
		LogUtils.d(LogUtils.m() + " call");
		// Every menu entry follows this pattern: the click is ignored unless the child's menu is
		// open and the lock is granted. If that screen type is already the child, its menu is
		// toggled; otherwise a new instance takes its place.
		if (isMenuOpened() && OnClickStopper.lock(this))
		{
			if (this.child instanceof WorkoutLogMainFragment)
			{
				((WorkoutLogMainFragment) this.child).switchOpenClose();
			}
			else
			{
				openSettingForm(new WorkoutLogMainFragment());
			}
		}
	}

	/**
	 * イベントマーカークリック　
	 */
	public void onEventMarkerClicked(View v)
	{
		LogUtils.d(LogUtils.m() + " call");
		if (isMenuOpened() && OnClickStopper.lock(this))
		{
			if (this.child instanceof EventMarkerFragment)
			{
				((EventMarkerFragment) this.child).checkClose();
			} else
			{
				openSettingForm(new EventMarkerFragment());
			}
		}
	}

	/**
	 * HRTrend クリック
	 */
	public void onHRTrendClicked(View v)
	{
		LogUtils.d(LogUtils.m() + " call");
		if (isMenuOpened() && OnClickStopper.lock(this))
		{
			if (this.child instanceof HRTrendFragment)
			{
				((HRTrendFragment) this.child).switchOpenClose();
			} else
			{
				openSettingForm(new HRTrendFragment());
			}
		}
	}

	/**
	 * Help クリック
	 */
	public void onHelpClicked(View v)
	{
		LogUtils.d(LogUtils.m() + " call");
		if (isMenuOpened() && OnClickStopper.lock(this))
		{
			if (this.child instanceof HelpFragment)
			{
				((HelpFragment)this.child).switchOpenClose();
			}
			else
			{
				openSettingForm(new HelpFragment());
			}
		}
	}

	/**
	 * インフォメーションクリック
	 */
	public void onInformationClicked(View v)
	{
		LogUtils.d(LogUtils.m() + " call");
		if (isMenuOpened() && OnClickStopper.lock(this))
		{
			if (this.child instanceof InformationFragment)
			{
				((InformationFragment)this.child).switchOpenClose();
			} else
			{
				openSettingForm(new InformationFragment());
			}
		}
	}

	/**
	 * 設定クリック
	 */
	public void onSettingsClicked(View v)
	{
		LogUtils.d(LogUtils.m() + " call");
		if (isMenuOpened() && OnClickStopper.lock(this))
		{
			// When SettingsFragment is already shown, a tap runs its own settings handler. Opening
			// it fresh also cancels the sequence controller's sequence, which relies on the host
			// activity being MainActivity.
			if (this.child instanceof SettingsFragment)
			{
				// 設定ボタンをおした場合
				((SettingsFragment)this.child).onSettingsClicked();
			} else
			{
				// 設定画面をひらく
				openSettingForm(new SettingsFragment());

				// シーケンスをキャンセルする
				((MainActivity) getActivity()).getSequenceController().canceSequenced();
			}
		}
	}

	/**
	 * Debug menu クリック
	 */
	public void onDebugClicked(View v)
	{
		// Starts the debug menu activity directly, without checking the menu state or the click
		// lock.
		Intent intent = new Intent(getActivity(), DebugMenuActivity.class);
		getActivity().startActivity(intent);
	}

	/**
	 * ================================================ イベントリスナ
	 */

	/**
	 * Http完了
	 */
	@Override
	public void onHttpComplete(LocalError localError, WebResponseEntity entity) {

		// Each event callback below passes the event on only when the child implements the
		// matching interface, and otherwise drops it; HTTP completion is routed by the IView
		// check.
		if (this.child instanceof IView) {
			((IView) this.child).onHttpComplete(localError, entity);
		}
	}

	/**
	 * Input処理完了
	 */
	@Override
	public void onComplete(InputAction action, LocalError localError, WebResponseEntity entity) {

		if (this.child instanceof IInputDataListener) {
			((IInputDataListener) this.child).onComplete(action, localError, entity);
		}
	}

	@Override
	public void onUpdateGraph(RtHeartrateGraphEntity rtHeartrateGraphEntity) {
		if (this.child instanceof IRtHeartrateGraphListener) {
			((IRtHeartrateGraphListener) this.child).onUpdateGraph(rtHeartrateGraphEntity);
		}
	}

	@Override
	public void onUpdateMeter(RtHeartrateMeterEntity rtHeartrateMeterEntity) {
		if (this.child instanceof IRtHeartrateMeterListener) {
			((IRtHeartrateMeterListener) this.child).onUpdateMeter(rtHeartrateMeterEntity);
		}
	}

	/**
	 * 設定変更完了
	 */
	@Override
	public void onCompleteSettingPref(SettingPrefType type, LocalError error) {

		// Logs the setting type and error before passing them on to the child.
		LogUtils.d(LogUtils.m() + ":" + type + ":" + error);

		if (this.child instanceof ISettingController) {
			((ISettingController) this.child).onCompleteSettingPref(type, error);
		}
	}

	/**
	 * Open and close notifications are accepted and ignored.
	 */
	@Override
	public void onOpenSettingPref(SettingPrefType type) {

	}

	@Override
	public void onCloseSettingPref(SettingPrefType type) {

	}

	/**
	 * METER取得完了
	 */
	@Override
	public void onGetMeterData() {
		if (this.child instanceof IMeterDataGetListener) {
			((IMeterDataGetListener) this.child).onGetMeterData();
		}
	}

	/**
	 * エラー
	 */
	@Override
	public void showError(String errorMsg) {

	}

	/**
	 * 設定画面が開いた時の処理
	 */
	public void onOpenSettingBase() {
		// Refreshes the header each time the settings panel opens, so nickname or picture changes
		// are shown.
		LogUtils.d(LogUtils.m());

		// ユーザー情報の更新 ニックネームの反映処理など
		updateView();
	}

	/**
	 * 戻るキー押下時
	 */
	@Override
	public boolean onBackKeyPressed() {
		// Every path returns false; with no child there is nothing to pass the key on to.
		if (this.child == null) {
			return false;
		}

		LogUtils.d("onBackKeyPressed child=" + child.toString());

		// The key is passed on only while the child still has a view, and after the child handles
		// it the header is refreshed from preferences.
		if (this.child instanceof IHardKeyListener && this.child.getView() != null) {
			((IHardKeyListener) this.child).onBackKeyPressed();
			updateView();
			return false;
		}
		LogUtils.d("onBackKeyPressed child" + "にはいなかった。");
		return false;
	}

	/**
	 * HRTrendの受信結果が返る
	 */
	@Override
	public void onResponseHRTrend(HRTrendServiceResponseEntity responseEntity) {

		if (this.child instanceof IHRTrendListener) {
			((IHRTrendListener)this.child).onResponseHRTrend(responseEntity);
		}

	}

	/**
	 * ワークアウトログの受信結果が返る
	 */
	@Override
	public void onResponseWorkout(WorkoutServiceResponseEntity responseEntity) {

		if (this.child instanceof IWorkoutListener) {
			((IWorkoutListener)this.child).onResponseWorkout(responseEntity);
		}
	}

	/**
	 * WorkoutPulseの受信結果が返る
	 */
	@Override
	public void onResponseWorkoutPulse(WorkoutPulseServiceResponseEntity responseEntity) {

		if (this.child instanceof IWorkoutPulseListener) {
			((IWorkoutPulseListener)this.child).onResponseWorkoutPulse(responseEntity);
		}
	}

	/**
	 * メニューが開いているかどうか
	 */
	public boolean isMenuOpened() {

		// Reports the menu state of the seven known child types; any other type, or a null child,
		// counts as closed, which also blocks the gated click handlers.
		if (this.child instanceof MainFragment) {
			return ((MainFragment)this.child).isMenuOpened();
		}

		if (this.child instanceof WorkoutLogMainFragment) {
			return ((WorkoutLogMainFragment)this.child).isMenuOpened();
		}

		if (this.child instanceof EventMarkerFragment) {
			return ((EventMarkerFragment)this.child).isMenuOpened();
		}

		if (this.child instanceof HRTrendFragment) {
			return ((HRTrendFragment)this.child).isMenuOpened();
		}

		if (this.child instanceof SettingsFragment) {
			return ((SettingsFragment)this.child).isMenuOpened();
		}

		if (this.child instanceof HelpFragment) {
			return ((HelpFragment)this.child).isMenuOpened();
		}

		if (this.child instanceof InformationFragment) {
			return ((InformationFragment)this.child).isMenuOpened();
		}

		return false;
	}

	/**
	 * メニューを閉じる
	 */
	public void closeMenu() {

		// Does nothing when the menu is already closed; otherwise it calls the same toggle that
		// the click handler for that child type uses, which closes the open menu.
		if (!isMenuOpened()) {
			// すでに閉じている
			return;
		}
		if (this.child instanceof MainFragment) {
			((MainFragment)this.child).onConfigButtonClick();
		}
		else if (this.child instanceof WorkoutLogMainFragment) {
			((WorkoutLogMainFragment)this.child).switchOpenClose();
		}
		else if (this.child instanceof EventMarkerFragment) {
			((EventMarkerFragment)this.child).checkClose();
		}
		else if (this.child instanceof HRTrendFragment) {
			((HRTrendFragment)this.child).switchOpenClose();
		}
		else if (this.child instanceof SettingsFragment) {
			((SettingsFragment)this.child).onSettingsClicked();
		}
		else if (this.child instanceof HelpFragment) {
			((HelpFragment)this.child).switchOpenClose();
		}
		else if (this.child instanceof InformationFragment) {
			((InformationFragment)this.child).switchOpenClose();
		}
	}

}
