/*
 * Hosts the main meter screen. It creates the navibar and meter graph child fragments and overlays
 * input and calendar fragments on the activity's content frame. It routes the back key through the
 * open layers and forwards data callbacks to the matching child. The open or closed state of the
 * drawer, input, calendar, event marker and other flags lives in a MainFragmentContext taken from
 * MainActivity. That state is saved to the Bundle and restored in onCreateView. OnClickStopper
 * locks guard the open actions, and an input close asked for while paused is deferred to onResume.
 */
package com.epson.pulsenseview.view.mainapp;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.epson.pulsenseview.R;
import com.epson.pulsenseview.application.IHttpModifiedListener;
import com.epson.pulsenseview.application.input.BaseInputApp;
import com.epson.pulsenseview.application.input.IInputDataListener;
import com.epson.pulsenseview.application.meter.IMeterDataGetListener;
import com.epson.pulsenseview.application.meter.IRtHeartrateGraphListener;
import com.epson.pulsenseview.application.meter.IRtHeartrateMeterListener;
import com.epson.pulsenseview.ble.utility.SimpleDate;
import com.epson.pulsenseview.constant.ChangeAppState;
import com.epson.pulsenseview.constant.InputAction;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.controller.IHardKeyListener;
import com.epson.pulsenseview.controller.MainActivity;
import com.epson.pulsenseview.entity.meter.RtHeartrateGraphEntity;
import com.epson.pulsenseview.entity.meter.RtHeartrateMeterEntity;
import com.epson.pulsenseview.entity.webresponse.HttpModifiedResultEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.helper.SettingAnimationHelper;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.view.BaseFragment;
import com.epson.pulsenseview.view.calendar.CalendarFragmentUtil;
import com.epson.pulsenseview.view.calendar.ICalendarEventListener;
import com.epson.pulsenseview.view.calendar.SimpleCalendarFragment;
import com.epson.pulsenseview.view.dialog.ConfirmDialog;
import com.epson.pulsenseview.view.eventmarker.EventMarkerFragment;
import com.epson.pulsenseview.view.input.IInputFragmentEventListener;
import com.epson.pulsenseview.view.input.InputFragment;
import com.epson.pulsenseview.view.mainapp.meter_graph.IStressGraphEventMarkerTapListener;
import com.epson.pulsenseview.view.mainapp.meter_graph.MeterGraphFragment;
import com.epson.pulsenseview.view.mainapp.meter_graph.function_group.OperationLayerFunctionGroup;
import com.epson.pulsenseview.view.setting.IView;
import com.epson.pulsenseview.view.setting.SettingBaseFragment;
import com.epson.pulsenseview.view.setting.SettingBaseMaskFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainFragment extends BaseFragment implements IHttpModifiedListener,
        IInputDataListener, IMeterDataGetListener, IRtHeartrateMeterListener, IRtHeartrateGraphListener, IHardKeyListener, IInputFragmentEventListener,
        MeterNavibarFragment.INavibarBtnClickListener,
		IStressGraphEventMarkerTapListener,
		OperationLayerFunctionGroup.IOperationBtnClickListener,
		IView {
	/**
	 * Each Bundle key pairs with one MainFragmentContext flag written in onSaveInstanceState and
	 * read back in the restore branch of onCreateView.
	 */
	private static final String KEY_SAVE_CLOSE = "MainFragmentContext.isClose";
	private static final String KEY_SAVE_CLOSE_EVENT_MARKER = "MainFragmentContext.closeEventMarker";
	private static final String KEY_SAVE_CLOSE_INPUT = "MainFragmentContext.closeInput";
	private static final String KEY_SAVE_CLOSE_CALENDAR = "MainFragmentContext.closeCalendar";
	private static final String KEY_SAVE_CLOSE_RTHEARTRATE = "MainFragmentContext.closeRtHeartrate";
	private static final String KEY_SAVE_SHOWED_OPERATION_MODE = "MainFragmentContext.showedOperationMode";
	private static final String KEY_SAVE_OPEN_TARGET = "MainFragmentContext.openTargetReach";

	/**
	 * Read only when onCreateView builds a fresh view: true slides the view left and removes the
	 * settings mask, false places it left without animation.
	 */
	private boolean isOpenAnimation = true;

	private final static String KEY_SAVE_APP_CLOSE_DIALOG_OPEN = "app_close_dialog_open";
	/**
	 * Saved under KEY_SAVE_APP_CLOSE_DIALOG_OPEN; when restored as true, onCreateView calls
	 * openApplicationCloseDialog.
	 */
	private boolean isCloseDialogOpen = false;

	/**
	 * Root view, moved between left and right by SettingAnimationHelper; it is package-private so
	 * CloseSettingListener can move it too.
	 */
	View					 view;
	private AQuery			 aq;
	MeterNavibarFragment 	 navibarFragment;
	MeterGraphFragment 		 meterGraphFragment;
	/**
	 * Non-null while an input screen is open: the back key, onHttpComplete and onComplete all
	 * route to it then.
	 */
	InputFragment 		 	 inputFragment;
	private SimpleCalendarFragment calendarFragment;
	MainFragmentContext mainFragmentContext;

	/*
	 * 子画面が onPause 中、保留となっているクローズをキューに保持しておく。
	 * */
	private boolean isPaused = true;
	/**
	 * isPaused starts true, so a close asked for before the first onResume is also reserved; this
	 * flag is set by closeInputFragment while paused and consumed once in onResume.
	 */
	private boolean isCloseReservation = false;

	/**
	 * The back key consults it first when it implements IHardKeyListener; closeEventMarker removes
	 * it and resets it to null.
	 */
	private EventMarkerFragment eventMarkerFragment;

	/** Constructor */
	public MainFragment() {
	}

	public MainFragmentContext getMainFragmentContext() {
		return this.mainFragmentContext;
	}

	/**
	 * Takes effect only if called before onCreateView creates a fresh view, because the flag is
	 * read only in that branch.
	 */
	public void suppressOpenAnimation() {
		this.isOpenAnimation = false;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		LogUtils.d(""+LogUtils.m());
		super.onSaveInstanceState(outState);
		// The flags come from the shared MainFragmentContext rather than from fields, so their
		// defaults on restore are decided by the getBoolean calls in onCreateView.
		outState.putBoolean(KEY_SAVE_CLOSE, mainFragmentContext.isClose());
		outState.putBoolean(KEY_SAVE_CLOSE_EVENT_MARKER, mainFragmentContext.isCloseEventMarker());
		outState.putBoolean(KEY_SAVE_CLOSE_INPUT, mainFragmentContext.isCloseInput());
		outState.putBoolean(KEY_SAVE_CLOSE_CALENDAR, mainFragmentContext.isCloseCalendar());
		outState.putBoolean(KEY_SAVE_CLOSE_RTHEARTRATE, mainFragmentContext.isCloseRtHeartrate());
		outState.putBoolean(KEY_SAVE_APP_CLOSE_DIALOG_OPEN, isCloseDialogOpen);
		outState.putBoolean(KEY_SAVE_SHOWED_OPERATION_MODE, mainFragmentContext.isShowedOperationMode());
		outState.putBoolean(KEY_SAVE_OPEN_TARGET, mainFragmentContext.isOpenTargetReach());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/*
		 * MainActivity から MainFragmentContext を取得して初期化する。
		 * */
		mainFragmentContext = ((MainActivity)getActivity()).getMainFragmentContext();
		// init runs on every onCreate, including recreation; onCreate precedes onCreateView, so
		// the restored values set later in onCreateView overwrite what init set.
		mainFragmentContext.init();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_mainapp, container, false);
		aq = new AQuery(getActivity(), view);
		final FragmentManager fm = getChildFragmentManager();

		// A null Bundle means a first creation, which builds new children; otherwise the system
		// has re-added them and they are looked up instead.
		if (savedInstanceState == null) {
			navibarFragment = new MeterNavibarFragment();
			meterGraphFragment = new MeterGraphFragment();
			/*
			 * ChangeAppState の指定があれば、子Fragmentへ Bundle 経由で引き渡す。
			 * */
			Bundle bdnle = new Bundle();
			// Only KEY_CHANGE_APP_STATE is copied; without it the children get an empty Bundle.
			if (this.getArguments() != null && this.getArguments().containsKey(ChangeAppState.KEY_CHANGE_APP_STATE)) {
				bdnle.putString(ChangeAppState.KEY_CHANGE_APP_STATE, this.getArguments().getString(ChangeAppState.KEY_CHANGE_APP_STATE));
			}

			// The same Bundle instance goes to both children.
			navibarFragment.setArguments(bdnle);
			meterGraphFragment.setArguments(bdnle);
			// The commit runs asynchronously, so the children are wired below through the
			// references held here, not looked up from the manager.
			FragmentTransaction tarnsaction = fm.beginTransaction();
			tarnsaction.replace(R.id.meter_navibar_container, navibarFragment);
			tarnsaction.replace(R.id.meter_graph_container, meterGraphFragment);
			tarnsaction.commit();

			/* set left position */
			if (isOpenAnimation){
				// Slides in from the settings position and removes the mask that
				// CloseSettingListener added when the drawer opened.
				SettingAnimationHelper.moveLeft(view);
				SettingBaseMaskFragment.removeMask(this);
			}
			else{
				SettingAnimationHelper.setLeft(view);
			}

			LogUtils.d(LogUtils.m()+":"+eventMarkerFragment);

		} else {
			// After recreation the child manager already holds the children in their containers,
			// so creating new ones would duplicate them.
			navibarFragment = (MeterNavibarFragment) fm.findFragmentById(R.id.meter_navibar_container);
			meterGraphFragment = (MeterGraphFragment) fm.findFragmentById(R.id.meter_graph_container);

			/*
			 * 表示中のFragmentを再取得する
			 * */
			final Fragment fragment = this.getFragmentManager().findFragmentById(R.id.activity_main_contents_frame);
			// Overlays are added to the parent manager's content frame, so the fragment on top
			// there shows which overlay was open; only input or calendar are recognised.
			if(fragment instanceof InputFragment){
				this.inputFragment = (InputFragment) fragment;
			}
			else if(fragment instanceof SimpleCalendarFragment){
				this.calendarFragment = (SimpleCalendarFragment) fragment;
				// The listener is a field of this new instance, so the restored calendar must be
				// given it again.
				this.calendarFragment.setListener(mCalendarEventListener);
			}

			// sets restored states
			mainFragmentContext.setClose(savedInstanceState.getBoolean(KEY_SAVE_CLOSE, false));
			// A missing key counts as closed for the event marker, input and calendar, and as not
			// closed for the real-time heart rate flag.
			mainFragmentContext.setCloseEventMarker(savedInstanceState.getBoolean(KEY_SAVE_CLOSE_EVENT_MARKER, true));
			mainFragmentContext.setCloseRtHeartrate(savedInstanceState.getBoolean(KEY_SAVE_CLOSE_RTHEARTRATE));
			mainFragmentContext.setCloseInput(savedInstanceState.getBoolean(KEY_SAVE_CLOSE_INPUT, true));
			mainFragmentContext.setCloseCalendar(savedInstanceState.getBoolean(KEY_SAVE_CLOSE_CALENDAR, true));
			mainFragmentContext.setShowedOperationMode(savedInstanceState.getBoolean(KEY_SAVE_SHOWED_OPERATION_MODE, true));
			mainFragmentContext.setOpenTargetReach(savedInstanceState.getBoolean(KEY_SAVE_OPEN_TARGET, false));

			/*
			 * メニューを開けていた場合は、画面位置をアクティブなものにする
			 * */
			if ( mainFragmentContext.isClose() ) {
				// isClose true means the settings drawer was open, so the view is placed right
				// without animation.
				SettingAnimationHelper.setRight(view);
			} else {
				SettingAnimationHelper.setLeft(view);
			}

			/*
			 * 再取得したFragmentに各種パラメータをセットし直す
			 * */
			if (this.inputFragment != null){
				this.inputFragment.setMainFragmentContext(mainFragmentContext);
				this.inputFragment.setInputFragmentEventListener(this);
			}
			if (this.calendarFragment != null){
				this.calendarFragment.setMainFragmentContext(mainFragmentContext);
			}

			/*
			 * アプリ終了ダイアログの復元
			 * */
			if ( savedInstanceState.getBoolean(KEY_SAVE_APP_CLOSE_DIALOG_OPEN, false) ) {
				// Despite the name, this finishes the activity at once rather than reopening a
				// dialog.
				this.openApplicationCloseDialog();
			}

			LogUtils.d(LogUtils.m()+":"+eventMarkerFragment);

		}

		// Setup fragment layout.
		navibarFragment.addClickListener(this);
		// Shared by both branches: listeners and context are set again on every view creation
		// because restored children do not carry them over.
		navibarFragment.setMainFragmentContext(mainFragmentContext);
		meterGraphFragment.setNavibarFragment(navibarFragment);
		meterGraphFragment.setMainFragmentContext(mainFragmentContext);

		/*
		 * add internal event listeners
		 * */
		meterGraphFragment.addStressGraphEventMarkerTapListener(this);
		meterGraphFragment.addOperationBtnClickListener(this);

		// Registers the root view with the TouchEventHandler singleton.
		TouchEventHandler.get().setOnTouchListener(view);
		return view;
	}

	@Override
	public void onPause() {
		// isPaused makes closeInputFragment reserve the close instead of committing a transaction
		// while paused.
		this.isPaused = true;
		super.onPause();
	}

	@Override
	public void onResume() {
		LogUtils.d(LogUtils.m());
		// The mask is resumed before super.onResume and before isPaused is cleared.
		SettingBaseMaskFragment.resumeMask(this);
		super.onResume();
		this.isPaused = false;

		LogUtils.d(LogUtils.m() + ":eventMarkerFragment=" + eventMarkerFragment);
		if(eventMarkerFragment != null){
			this.eventMarkerFragment.setMainFragment(this);
		}

		/* キューに保持した処理の実行 */
		if (this.isCloseReservation){
			// The flag is cleared before posting, so one reservation yields one close; the posted
			// Runnable runs on the main looper after onResume returns and closes without
			// animation.
			this.isCloseReservation = false;
		    new Handler().post(new Runnable(){
				@Override
				public void run(){
					closeInputFragment(false);
				}
			});
		}
	}

	/**
	 * アクティビティを終了し、ロケールをシステムの設定に戻す。
	 */
	private void openApplicationCloseDialog(){
		// Finishes the activity, then sets the JVM default Locale and this fragment's resources
		// configuration back to the system locale, passing null display metrics.
		this.getActivity().finish();

		Locale locale = this.getResources().getSystem().getConfiguration().locale;
		locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		this.getResources().updateConfiguration(config, null);

		return;
	}

	@Override
	public void onConfigButtonClick() {
		// Drawer closed: it is opened through the same path a positive dialog click takes. Drawer
		// open: the view slides back left and the mask is removed.
		if (!mainFragmentContext.isClose()) {
			new CloseSettingListener(this).onPositiveButtonClick(null);
			return;
		}
		SettingAnimationHelper.moveLeft(view);
		SettingBaseMaskFragment.removeMask(this);
		mainFragmentContext.setClose(false);
		// With the drawer closed, orientation is no longer forced to portrait; OrientationHelper
		// picks it from the context flags.
		OrientationHelper.decideRequestedOrientation(mainFragmentContext, this.getActivity());
	}

	@Override
	public void onCalendarButtonClick() {
		// The lock is released first because openCalendarFragment takes it again; immersive
		// operation mode is left before the calendar opens.
		OnClickStopper.unlock();
		if (meterGraphFragment.getFunctionGroup(OperationLayerFunctionGroup.class).isImmersiveMode()) {
			meterGraphFragment.getFunctionGroup(OperationLayerFunctionGroup.class).operationMode(false);
		}
		openCalendarFragment();
	}

	/**
	 * 初回接続エラー時は入力画面を閉じる。
	 */
	@Override
	public void onFirstConnectionError() {
		closeInputFragment(true);
	}

	public void updateSettingBase(){
		// This local is the parent fragment and shadows the inputFragment field.
		final Fragment inputFragment = this.getParentFragment();
		if (!(inputFragment instanceof SettingBaseFragment)) {
			throw new BadLogicException("SettingBaseFragment not found.");
		}
		((SettingBaseFragment) inputFragment).onOpenSettingBase();
	}

	/**
	 * @return menu opened or not.
	 */
	public boolean isMenuOpened() {
		// Returns the same flag that CloseSettingListener sets to true when the drawer opens.
		return mainFragmentContext.isClose();
	}

	/** open event marker */
	public void openEventMarker(String updateTime, String updateType) {
		// Only logs and releases the lock that onGraphTapEventMarker took; no fragment is shown.
		LogUtils.d("Open Event Marker");
		LogUtils.d("Skip. EventMarkerFragment: " + eventMarkerFragment);
		OnClickStopper.unlock();

	}

	/** close event marker */
	public void closeEventMarker(EventMarkerFragment eventMarkerFragment){
		LogUtils.d("Close Event Marker");

		// The field is replaced by the argument; with a null argument it logs a warning and leaves
		// the context flags untouched.
		this.eventMarkerFragment = eventMarkerFragment;
		if (this.eventMarkerFragment != null) {
			FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
			transaction.remove(this.eventMarkerFragment);
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
			transaction.commit();
			this.eventMarkerFragment = null;
		}
		else {
			LogUtils.w("Failed to close Event Marker.");
			return;
		}


		// Marks the marker closed only after a removal and lets OrientationHelper decide
		// orientation again.
		mainFragmentContext.setCloseEventMarker(true);
		OrientationHelper.decideRequestedOrientation(mainFragmentContext, this.getActivity());
	}

	/*
	 * 戻るキー押下時の処理。処理を消費した場合は true を返す。
	 * */
	@Override
	public boolean onBackKeyPressed() {

		// ----- close setting drawer ----- //
		if (mainFragmentContext.isClose()) {
			// Back closes the drawer only if the lock is free, but the key counts as consumed
			// either way.
			if (OnClickStopper.lock(this)) {
				onConfigButtonClick();
			}
			return true;
		}

		/*
		 * Event Marker 表示中は Event Marker 側の処理に委ねる
		 * */
		if (this.eventMarkerFragment instanceof IHardKeyListener && this.eventMarkerFragment.onBackKeyPressed()) {
			// Layers are tried in order: drawer, event marker, input, calendar, graph pager, and
			// finally finishing the activity.
			return true;
		}

		// ----- close input fragment ----- //
		if (inputFragment != null) {
			// The lock is keyed on the input fragment; both dialog outcomes release it, and the
			// input closes only on a positive choice.
			if (OnClickStopper.lock(inputFragment)) {
				showInputUpdateConfirmDialog(new ConfirmDialog.ConfirmDialogListener() {
					@Override
					public void onPositiveButtonClick(final String tag) {
						closeInputFragment(true);
						OnClickStopper.unlock();
					}

					@Override
					public void onClose(DialogFragment dialog, int which) {
						OnClickStopper.unlock();
					}
				});
			}
			return true;
		}

		// ----- close calendar fragment ----- //
		if (calendarFragment != null) {
			// The calendar closes with animation and no confirmation.
			closeCalendarFragment(true);
			return true;
		}

		// ----- calendar # view pager ----- //
		if (meterGraphFragment.onBackButton()) {
			return true;
		}
		// ----- close application ----- //
		openApplicationCloseDialog();
		// Returns false after finishing the activity, so the caller sees the key as not consumed.
		return false;
	}

	/** open input fragment */
	public void openInputFragment() {
		// A failed lock makes a second tap do nothing, so only one input screen is created; it
		// goes to the parent manager's content frame, not to a child container.
		if (OnClickStopper.lock(this)) {
			inputFragment = new InputFragment();
			inputFragment.setMainFragmentContext(mainFragmentContext);
			inputFragment.setInputFragmentEventListener(this);
			getFragmentManager().beginTransaction().add(R.id.activity_main_contents_frame, inputFragment)
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
			navibarFragment.changeInputState();
			mainFragmentContext.setCloseInput(false);
			// ----- notify slide button listeners ----- //
			for (final ISlideButtonListener listener : slideButtonListener) {
				// Listeners receive true here and false when the input closes.
				listener.onChangeStateSlideButton(true);
			}
		}
	}

	/** close input fragment */
	public void closeInputFragment(final boolean animation) {
		/*
		 * FragmentManager が取得できない場合は何もしない
		 * */
		if ( getFragmentManager() == null ) { return; }

		if (inputFragment != null) {
			// The lock result is not checked here; while paused the close is reserved and the lock
			// released right away.
			OnClickStopper.lock(inputFragment);
			/*
			 * onPause 中はクローズを予約し、onResume で実行する。
			 * */
			if (this.isPaused) {
				this.isCloseReservation = true; // キューに保持
				OnClickStopper.unlock();
				return;
			}
			if (animation) {
				// Removal is committed on the same parent manager the input was added to in
				// openInputFragment.
				getFragmentManager().beginTransaction().remove(inputFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE).commit();
			} else {
				getFragmentManager().beginTransaction().remove(inputFragment).commit();
			}
			navibarFragment.changeRestoreState();
			// クローズ時に実際に反映すべき input action をデフォルトに戻す
			BaseInputApp.setInputAction(null);
			// Clears the input action and marks the input closed before telling the slide
			// listeners and refreshing the new-mark icon.
			mainFragmentContext.setCloseInput(true);
			for (final ISlideButtonListener listener : slideButtonListener) {
				listener.onChangeStateSlideButton(false);
			}
			navibarFragment.updateNewIcon();
			// Clearing the field last makes later back-key presses and callbacks skip the input
			// layer.
			inputFragment = null;
		}
	}

	/** open calendar fragment */
	private void openCalendarFragment() {
		// The calendar opens on the year and month of the meter graph's current target, turned
		// into a string by CalendarFragmentUtil.
		if (OnClickStopper.lock(this)) {
			calendarFragment = new SimpleCalendarFragment(mCalendarEventListener);
			calendarFragment.setMainFragmentContext(mainFragmentContext);
			final SimpleDate simpleDate = new SimpleDate(mainFragmentContext.getTermMeterGraph()
					.getTarget());
			final String targetDate = CalendarFragmentUtil.numberDateToStr(
					simpleDate.getYear(), simpleDate.getMonth());
			calendarFragment.setCalendarShowDate(targetDate);
			getFragmentManager().beginTransaction().add(R.id.activity_main_contents_frame, calendarFragment)
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
			// overwrite navi bar icons
			navibarFragment.changeCalendarState(mainFragmentContext.getCurrantMeterType());
			mainFragmentContext.setCloseCalendar(false);
		}
	}

	/** close calendar fragment */
	final void closeCalendarFragment(final boolean animation) {
		/*
		 * FragmentManager が取得できない場合は何もしない
		 * */
		if ( getFragmentManager() == null ) { return; }

		// close fragment
		if (null != calendarFragment) {
			if (animation) {
				getFragmentManager().beginTransaction().remove(calendarFragment)
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE).commit();
			} else {
				getFragmentManager().beginTransaction().remove(calendarFragment).commit();
			}
			// release
			calendarFragment = null;
			// The navibar leaves calendar state only when a calendar was actually removed.
			navibarFragment.changeRestoreState();
			navibarFragment.updateNewIcon();
			mainFragmentContext.setCloseCalendar(true);
		}
	}

	@Override
	public void onClickOperationMeter(View v) {
		// Unused.
	}
	
	@Override
	public void onClickOperationInput(View v) {
		openInputFragment();
	}
	
	@Override
	public void onClickOperationRealTimeHR(View v) {
		// Unused.		
	}
	
	@Override
	public void onClickOperationSns(View v) {
		// Unused.
	}

	@Override
	public void onClickOperationMeterGraph(View v) {
		// Unused. 		
	}

	@Override
	public void onClickOperationUpdate(View v) {
		// Unused.		
	}
	
	@Override
	public void onHttpComplete(final LocalError error, final WebResponseEntity entity) {
		// instanceof is false for null, so results arriving with no input open are dropped.
		if (inputFragment instanceof IView) {
			final IView iView = (IView) inputFragment;
			iView.onHttpComplete(error, entity);
		}
	}

	@Override
	public void onComplete(InputAction action, LocalError error, WebResponseEntity entity) {
		LogUtils.d(LogUtils.m());
		if (inputFragment instanceof IInputDataListener) {
			final IInputDataListener inputDataListener = (IInputDataListener) inputFragment;
			inputDataListener.onComplete(action, error, entity);
		}
	}

	@Override
	public void onGetMeterData() {
		// Forwards to the graph only if it implements the listener; otherwise the call is ignored.
		if (meterGraphFragment instanceof IMeterDataGetListener) {
			final IMeterDataGetListener getListener = (IMeterDataGetListener) meterGraphFragment;
			getListener.onGetMeterData();
		}
	}

	@Override
	public void onUpdateMeter(RtHeartrateMeterEntity entity) {
		if (meterGraphFragment instanceof IRtHeartrateMeterListener) {
			meterGraphFragment.onUpdateMeter(entity);
		}
	}

	@Override
	public void onUpdateGraph(RtHeartrateGraphEntity entity) {
		if (meterGraphFragment instanceof IRtHeartrateGraphListener) {
			meterGraphFragment.onUpdateGraph(entity);
		}
	}

	@Override
	public void onGraphTapEventMarker(final String updateTime, final String updateType) {
		// A tap during another locked action is dropped; in debug builds a toast shows the tapped
		// marker's values.
		if (!OnClickStopper.lock(this)) {
			return;
		}
		if (Global.isDebug()) {
			Toast.makeText(getActivity(),
					String.format("(Debug)Tap to event marker icon %s %s", updateTime, updateType),
					Toast.LENGTH_SHORT).show();
		}
		openEventMarker(updateTime, updateType);
	}
	
	/*
	 * implements IView
	 * */
	@Override
	public void updateView(){
		// Unused.
	}
	@Override
	public void showError(String errorMessage){
		// Unused.
	}
	

	@Override
	public boolean onUpdateBadge(final HttpModifiedResultEntity result) {
		if (meterGraphFragment instanceof IHttpModifiedListener) {
			final IHttpModifiedListener listener = (IHttpModifiedListener) meterGraphFragment;
			listener.onUpdateBadge(result);
		}
		// Always reports true, whether or not the graph handled the badge update.
		return true;
	}

	/*
	 * 左右 Arrow Button タップ時の処理
	 * */
	@Override
	public void onArrowLeftClick(){
		// Unused.
	}
	@Override
	public void onArrowRightClick(){
		// Unused.
	}
	
	@Override
	public void onTargetReachedMaskTap(){
		// Unused.
	}

	/*
	 * 各期間での長押し
	 * */
	@Override
	public void onTermLongTap(){
		// Unused.
	}
	
	private void showInputUpdateConfirmDialog(final ConfirmDialog.ConfirmDialogListener listener) {
		// 入力画面を表示していない場合は即allow
		if (inputFragment == null) {
			// With no input open, the listener's positive path runs at once with an empty tag.
			listener.onPositiveButtonClick("");
			return;
		}
		// 入力内容が更新されているかチェック
		if (inputFragment.isUpdate()) {
			// A dialog appears only when isUpdate reports edits; it is shown in the activity's
			// support manager under the tag input_away_confirm.
			final ConfirmDialog dialog = ConfirmDialog.newInstance(
					getActivity().getString(R.string.confirm_input_away_title),
					getActivity().getString(R.string.confirm_input_away_message),
					"");
			dialog.setListener(listener);
			dialog.show(
					getActivity().getSupportFragmentManager(),
					"input_away_confirm"
					);
		} else {
			listener.onPositiveButtonClick("");
		}
	}

	public static interface ISlideButtonListener {
		public void onChangeStateSlideButton(boolean sliding);
	}

	/**
	 * Listeners are never removed, and adding the same one twice notifies it twice.
	 */
	private List<ISlideButtonListener> slideButtonListener = new ArrayList<>();

	public void addSlideButtonListener(final ISlideButtonListener listener) {
		slideButtonListener.add(listener);
	}

	/** event from calendar  */
	private ICalendarEventListener mCalendarEventListener = new ICalendarEventListener() {
		@Override
		public void onSelectDate(final String date) {
			// A chosen date is passed to the graph first, then the calendar closes with animation.
			meterGraphFragment.onCalendarSelect(date);
			closeCalendarFragment(true);
		}
	};
}
