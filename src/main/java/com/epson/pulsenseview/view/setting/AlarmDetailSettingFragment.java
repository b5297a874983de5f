/*
 * Edits one alarm: enable flag, time, repeat days and window minutes, all kept as strings and
 * reset to defaults each time the view is created. The time comes from InputTimeSelectorDialog and
 * the window from AddWindowTimeDialog, while the days come from a child
 * AlarmRepeatSettingFragment. Each commit sets isDarty, refreshes through updateView and releases
 * the OnClickStopper lock. Done builds a WorkAlarmSettingRecordEntity and hands it to the parent
 * AlarmSettingFragment's onChildFragmentClosed. Cancel and the back key hand over null instead.
 */
package com.epson.pulsenseview.view.setting;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.androidquery.AQuery;
import com.epson.pulsenseview.R;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.controller.IHardKeyListener;
import com.epson.pulsenseview.entity.sqlite.WorkAlarmSettingRecordEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;
import com.epson.pulsenseview.helper.EnvironmentPreferenceHelper;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.view.BaseFragment;
import com.epson.pulsenseview.view.dialog.AddWindowTimeDialog;
import com.epson.pulsenseview.view.dialog.InputTimeSelectorDialog;

/**
 * アラーム詳細設定画面
 * 
 * アラームの有効/無効、時刻、繰り返し曜日、窓時間を設定する。
 * 
 */
public class AlarmDetailSettingFragment extends BaseFragment implements IHardKeyListener, IView {

	/**
	 * The checked-change listener keeps enableFlag at "1" or "0" to match this switch.
	 */
	private Switch	switchOnOff;
	String		enableFlag;
	/**
	 * Kept as "HH:mm"; the time dialog's result is cut to its first two colon-separated parts.
	 */
	String		alarmTime;
	/**
	 * Seven '1'/'0' characters; updateView reads index 0 as Sunday, 6 as Monday and so on down to
	 * 1 as Saturday.
	 */
	String		moveDay;
	/**
	 * Window length in minutes as text, shown with the minute unit suffix.
	 */
	String		checkWindow;

	//--- 子Fragment
	IView	child	= null;

	//--- 表示関連
	boolean		isDarty = false;	/* 設定値が変更されたかどうか */
	private AQuery					aq;
	/**
	 * Set when the back key requests a close; unlike the account screen, it is not saved in the
	 * bundle.
	 */
	private boolean	isClose	= false;	/* 画面が閉められたかどうか */


	/*
	 * =======================================================================
	 * 共通⇒ライフサイクル
	 * =======================================================================
	 */
	@Override
	public void onCreate( Bundle savedInstanceState ){
		super.onCreate( savedInstanceState );

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		Animation result = null;


		// Slide in when opening and slide out when closing; other transitions use super.
		if ( transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN && enter ){
			result = AnimationUtils.loadAnimation(getActivity(), R.anim.base_slide_in_from_opposite);
		} else if( transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE && ! enter ){
			result = AnimationUtils.loadAnimation(getActivity(), R.anim.base_slide_out_to_opposite);
		} else {
			result = super.onCreateAnimation(transit, enter, nextAnim);
		}

		// アニメーション処理完了後に通知
		if ( result != null ){
			// Only a non-null animation is passed to unlock; with none, no unlock happens here.
			OnClickStopper.unlock( result );
		}

		return result;
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ){
		// レイアウト読込み
		View rootView = inflater.inflate( R.layout.fragment_works_alarm_detailsetting, container, false );

		// aquery生成
		FragmentActivity activity = getActivity();
		this.aq = new AQuery( activity , rootView );

		//--- これ以降、AQuery alias is available

		// 実行ボタン
		aq.id( R.id.buttonDone ).clicked( this, "onButtonDoneClicked" );

		// キャンセルボタン
		aq.id( R.id.buttonCancel ).clicked( this, "onButtonCancelClicked" );

		// ON/OFFボタン
		aq.id( R.id.buttonWorkAlarmSet ).clicked( this, "onButtonOnOffClicked" );

		// 時間ボタン
		aq.id( R.id.buttonWorkAlarmTime ).clicked( this, "onButtonAlarmTimeClicked" );

		// 繰り返しボタン
		aq.id( R.id.buttonWorkAlarmRepeat ).clicked( this, "onButtonAlarmRepeatClicked" );

		//アラーム追加窓時間ボタン
		aq.id( R.id.buttonWorkAlarmAddWindowTime ).clicked( this, "onButtonAlarmAddWindowTimeClicked" );


		// The listener is attached before setChecked(true), so that call runs it if the layout
		// started unchecked. The defaults assigned afterwards override enableFlag either way.
		switchOnOff = (Switch) rootView.findViewById( R.id.switchWorkAlarm );
		switchOnOff.setOnCheckedChangeListener(

				new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						LogUtils.d( "switchOnOff:onCheckedChanged" );
						if ( isChecked ) {
							enableFlag = "1";
						} else {
							enableFlag = "0";
						}
						isDarty = true;
					}
				}
				);

		switchOnOff.setChecked(true);

		//--- 各項目初期化
		enableFlag	= "1";
		alarmTime	= "07:00";
		moveDay		= "1111111";
		checkWindow	= "30";

		//--- 表示更新
		this.updateView();

		return rootView;
	}


	/*
	 * =======================================================================
	 * 共通⇒イベントリスナ
	 * =======================================================================
	 */
	/**
	 * 自ボタンイベント
	 * 
	 * @param view
	 */

	// ON/OFF
	public void onButtonOnOffClicked( View view ) {
		LogUtils.d( "onButtonOnOffClicked" );

		// Toggling the switch runs its listener, so tapping the row updates enableFlag and isDarty
		// the same as tapping the switch.
		switchOnOff.setChecked( ! switchOnOff.isChecked() );
	}

	// 時間
	public void onButtonAlarmTimeClicked( View view ) {
		LogUtils.d( "onButtonAlarmTimeClicked" );

		//--- 時刻設定Dialog
		InputTimeSelectorDialog timeSettingDialog = InputTimeSelectorDialog.newInstance(
				0,
				this.alarmTime
				);

		if( OnClickStopper.lock( timeSettingDialog ) ){

			//--- Dialogコールバック
			timeSettingDialog.setListener(
					new InputTimeSelectorDialog.OnCommitListener(){

						// アラーム時刻の設定をを反映して、画面更新
						@Override
						public void onCommit( int commitId , String timeString ) {
							// Keeps only hour and minute, e.g. "07:30:00" becomes "07:30". A
							// string without ':' would throw ArrayIndexOutOfBoundsException.
							String splitedTime[] = timeString.split( ":" );

							AlarmDetailSettingFragment.this.alarmTime =
									splitedTime[0] + ":" + splitedTime[1];
							LogUtils.d( "onButtonAlarmTimeClicked:alarmTime = " + AlarmDetailSettingFragment.this.alarmTime );
							AlarmDetailSettingFragment.this.isDarty = true;
							AlarmDetailSettingFragment.this.updateView();
							OnClickStopper.unlock();
						}

						// アラーム時刻を未更新で、ロック解除
						@Override
						public void onCanceled( int commitId , String timeString ) {
							OnClickStopper.unlock();
						}

					});

			timeSettingDialog.show( this.getActivity().getSupportFragmentManager() , InputTimeSelectorDialog.class.getSimpleName() );

		}
	}

	// 繰り返し
	public void onButtonAlarmRepeatClicked( final View view ){
		LogUtils.d( "onButtonAlarmRepeatClicked" );

		// Final so the commit listener can remove this same instance.
		final AlarmRepeatSettingFragment fragment = new AlarmRepeatSettingFragment();

		if( OnClickStopper.lock( fragment ) ){

			//--- パラメータ設定
			Bundle args = new Bundle();
			args.putString( "moveDay", this.moveDay );

			//--- Dialogコールバック
			fragment.setListener(
					new AlarmRepeatSettingFragment.OnCommitListener(){

						// 繰り返し曜日の設定を反映して、画面更新
						@Override
						public void onCommit( int commitId, String timeString ){

							// The committed string, despite its parameter name, is the
							// seven-character day mask and replaces moveDay unchanged.
							AlarmDetailSettingFragment.this.moveDay = timeString;

							// 子Fragmentを削除
							AlarmDetailSettingFragment.this.getChildFragmentManager()
							.beginTransaction()
							.remove( fragment )
							.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
							.commit();

							// 子削除
							AlarmDetailSettingFragment.this.child = null;

							AlarmDetailSettingFragment.this.isDarty = true;
							AlarmDetailSettingFragment.this.updateView();
							OnClickStopper.unlock();
						}

					});

			//--- Fragment準備
			fragment.setArguments( args );

			//--- 子Fragment追加
			this.getChildFragmentManager()
			.beginTransaction()
			.add( R.id.work_add_base_container, fragment)
			.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
			.commit();

			//--- Fragment保持
			this.child = fragment;
		}
	}


	// 窓時間ボタン
	public void onButtonAlarmAddWindowTimeClicked( View view ) {
		LogUtils.d( "onButtonAlarmAddWindowTimeClicked" );

		//--- 窓時間設定Dialog
		final AddWindowTimeDialog	addWindowTimeDialog
		= AddWindowTimeDialog.newInstance( this.checkWindow );

		if( OnClickStopper.lock( addWindowTimeDialog ) ){

			//--- Dialogコールバック
			addWindowTimeDialog.setListener(
					new AddWindowTimeDialog.OnCommitListener(){

						// 窓時間の設定を反映して、画面更新
						@Override
						public void onCommit( int commitId , String commitString ) {

							AlarmDetailSettingFragment.this.checkWindow = commitString;

							AlarmDetailSettingFragment.this.isDarty = true;
							AlarmDetailSettingFragment.this.updateView();
							OnClickStopper.unlock();
						}

						// 窓時間を未更新で、ロック解除
						@Override
						public void onCanceled( int commitId , float commitFloat ) {
							OnClickStopper.unlock();
						}

					});
			// The window dialog is shown on this fragment's own manager with this as target, while
			// the time dialog uses the activity's support manager.
			addWindowTimeDialog.setTargetFragment( this, 0 );
			addWindowTimeDialog.show(getFragmentManager(), "AddWindowTimeDialog");
		}
	}

	// 実行ボタン
	public void onButtonDoneClicked( View view ) {
		// The lock is taken on the button view rather than on this fragment, unlike Cancel and the
		// back key.
		if( !OnClickStopper.lock(view) )return;
		LogUtils.d( "onButtonDoneClicked" );

		//--- 作成結果作成
		AlarmSettingFragment	targetFragment = (AlarmSettingFragment)getParentFragment();
		WorkAlarmSettingRecordEntity record = new WorkAlarmSettingRecordEntity();
		record.setAlarmTime(alarmTime);
		record.setEnableFlag(enableFlag);
		record.setMoveDay(moveDay);
		record.setCheckWindow(checkWindow);
		// The record is built from the current fields whether or not isDarty is set, and is always
		// marked not deleted.
		record.setDeleteFlag("0");

		//--- 結果処理
		targetFragment.onChildFragmentClosed(this, record);

	}


	public void onButtonCancelClicked( View view ) {
		if( !OnClickStopper.lock(this) )return;
		LogUtils.d( "onButtonCancelClicked" );

		this.close();
	}

	/**
	 * 親フラグメント([AlarmSettingFragment])への閉鎖依頼
	 */
	private void close(){
		((AlarmSettingFragment)this.getParentFragment()).onChildFragmentClosed(
				this , null );
	}

	/*
	 * =======================================================================
	 * 表示情報更新
	 * =======================================================================
	 */
	@Override
	public void updateView() {
		// The time string is built before the view checks, so its conversion runs even when
		// nothing is displayed.
		String	loclaTime = null;

		// 表示するための文字列を準備
		if( EnvironmentPreferenceHelper.getTimeStyle()
		== EnvironmentPreferenceHelper.TimeStyleType.TIME_STYLE_24 ){
			loclaTime = this.alarmTime;
		} else{
			// In 12-hour style, seconds are appended before conversion, e.g. "07:00" becomes
			// "07:00:00", and then passed to getTimeStringUTC with false.
			loclaTime = DateTimeConvertHelper.getTimeStringUTC( this.alarmTime + ":00" , false );

		}

		// Viewがなければ処理しない
		if( this.aq == null )return;

		if( this.getActivity() == null ) return;

		// アラーム時間
		(this.aq.id(R.id.textSetAlarm)).text(
				loclaTime
				);

		// 繰り返し
		String	moveDayString = "";
		// "1111111" shows Every_Day. Otherwise names are added in Sunday-to-Saturday order by
		// reading indices 0,6,5,4,3,2,1 and the trailing space is trimmed. E.g. "1000001" gives
		// Sunday then Monday, and "0000000" gives "". A mask shorter than seven characters throws
		// StringIndexOutOfBoundsException.
		if( this.moveDay.equals( "1111111" ) ){
			moveDayString = this.getActivity().getString( R.string.Every_Day );
		} else{
			if( this.moveDay.charAt( 0 ) == '1' ){
				moveDayString += this.getActivity().getString( R.string.Sunday );
				moveDayString += " ";
			}
			if( this.moveDay.charAt( 6 ) == '1' ){
				moveDayString += this.getActivity().getString( R.string.Monday );
				moveDayString += " ";
			}
			if( this.moveDay.charAt( 5 ) == '1' ){
				moveDayString += this.getActivity().getString( R.string.Tuesday );
				moveDayString += " ";
			}
			if( this.moveDay.charAt( 4 ) == '1' ){
				moveDayString += this.getActivity().getString( R.string.Wednesday );
				moveDayString += " ";
			}
			if( this.moveDay.charAt( 3 ) == '1' ){
				moveDayString += this.getActivity().getString( R.string.Thursday );
				moveDayString += " ";
			}
			if( this.moveDay.charAt( 2 ) == '1' ){
				moveDayString += this.getActivity().getString( R.string.Friday );
				moveDayString += " ";
			}
			if( this.moveDay.charAt( 1 ) == '1' ){
				moveDayString += this.getActivity().getString( R.string.Saturday );
				moveDayString += " ";
			}
			moveDayString = moveDayString.trim();
		}
		(this.aq.id(R.id.textSetEveryDays)).text(
				moveDayString
				);

		(this.aq.id(R.id.textSetAlarmAddWindowTimeTitle)).text(
				this.checkWindow + this.getActivity().getString( R.string.Rec_Time_Unit_Min )
				);
	}

	@Override
	public boolean onBackKeyPressed() {
		LogUtils.d( "onBackKeyPressed isClose=" + isClose );

		// 部品にキー入力を受け流す
		if( this.child instanceof IHardKeyListener ){
			((IHardKeyListener)this.child).onBackKeyPressed();
			return false;
		}

		// When the lock is taken, close passes null to the parent, the same as Cancel.
		if( OnClickStopper.lock(this) ){
			LogUtils.d( "onBackKeyPressed 設定画面は表示されていません。" );
			close();
			isClose = true;
		}

		return true;
	}

	//--- IViewとしてのメソッド

	@Override
	public void onHttpComplete(LocalError e, WebResponseEntity entity) {}

	@Override
	public void showError(String message) {}
}
