/*
 * Hosts the settings menu panel, which slides in and out over a mask, and shows one settings form
 * at a time as a child fragment in R.id.settings_child_fragment. A menu click builds a form,
 * checks isMenuOpened and OnClickStopper.lock, and hands the form to openSettingForm, which
 * records it in child. updateView, onHttpComplete, onCompleteSettingPref and onBackKeyPressed then
 * pass the call to that child when it implements the matching interface. The isClose flag tracks
 * the panel: close() and moveRight set it, moveLeft clears it, and the form and logout items
 * respond only while it is false. When the view is destroyed, isClose and the child's class name
 * are copied into the Global save-state bundle, so a language-change restart can rebuild the same
 * form.
 */
package com.epson.pulsenseview.view.setting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.androidquery.AQuery;
import com.epson.pulsenseview.R;
import com.epson.pulsenseview.constant.ChangeAppState;
import com.epson.pulsenseview.constant.HelpUrl;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.controller.ErrorDetailWebActivity;
import com.epson.pulsenseview.controller.IHardKeyListener;
import com.epson.pulsenseview.controller.ISettingController;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.DialogHelper;
import com.epson.pulsenseview.helper.MotionEventSplittingHelper;
import com.epson.pulsenseview.helper.NewBadgeHelper;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.helper.SettingAnimationHelper;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.view.BaseFragment;
import com.epson.pulsenseview.view.dialog.CommonDialog;
import com.epson.pulsenseview.view.dialog.LogoutConfirmDialog;

/**
 * Acts as setting controller, hard-key listener and view for the whole settings area, and passes
 * most callbacks to the current child when that child implements the same interface.
 */
public class SettingsFragment extends BaseFragment
implements ISettingController, IHardKeyListener, IView
{
	private Bundle savedInstanceState;

	// タスク終了後の画面遷移を示す値
	boolean isClose = false;

	/**
	 * The form currently shown in the child container, or null. openSettingForm and
	 * initializeChildFragment set it, and only a successful removal in onChildFragmentClosed
	 * clears it.
	 */
	private BaseFragment child;

	private LayoutInflater inflater;

	private ViewGroup container;

	/**
	 * Stays null until onCreateView creates it, which is why updateView returns early while it is
	 * null.
	 */
	private AQuery aq;

	/**
	 * Holds the child whose removal commit threw IllegalStateException, until onResume retries the
	 * removal.
	 */
	private Fragment mCloseFragment;



	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Restores the panel flag after recreation; on a fresh creation isClose keeps its false
		// default.
		if (null != savedInstanceState)
		{
			isClose = savedInstanceState.getBoolean("isClose");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putBoolean("isClose", isClose);
		if (null != child)
		{
			// The canonical class name lets initializeChildFragment rebuild the same form by
			// reflection. Nothing is written when no child is open, so a later rebuild reads a
			// null name.
			outState.putString("className", child.getClass().getCanonicalName());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		this.inflater = inflater;
		this.container = container;

		this.savedInstanceState = savedInstanceState;

		Bundle bundle = getArguments();

		NewBadgeHelper.redrawNewBadge(aq);

		final View view = inflater.inflate(R.layout.main_settings_fragment, container, false);

		// 設定メニューごとのセットアップ
		final FragmentActivity context = getActivity();
		MotionEventSplittingHelper.disable(view);
		aq = new AQuery(context, view);

		// AQuery binds each click handler by its method name string, so the handler methods below
		// must keep their names and their public single-View signatures.
		initializeMenu(savedInstanceState);

		if (getArguments() != null)
		{
			// Only a language-change restart rebuilds the form that was open before; any other
			// arguments leave the child area empty.
			if ("change.language".equals(bundle.getString(ChangeAppState.KEY_CHANGE_APP_STATE)))
			{
				initializeChildFragment(savedInstanceState, bundle);
			}
		}

		// Only a first creation with no arguments slides the panel left and removes the mask; a
		// recreation or a language change skips this step.
		if ((savedInstanceState == null) && (bundle == null))
		{
			SettingAnimationHelper.moveLeft(view);
			SettingBaseMaskFragment.removeMask(this);
		}

		FragmentManager fragmentManager = getChildFragmentManager();
		// A pairing dialog restored by the child manager is retargeted at this fragment, so its
		// results come here after recreation.
		Fragment pairingSettingDialog = fragmentManager.findFragmentById(R.id.pairing_setting_dialog);
		if (pairingSettingDialog != null) {
			pairingSettingDialog.setTargetFragment(this, 0);
		}

		// Both badgeCheck and updateView use aq, so they must run after aq is assigned above.
		badgeCheck();

		updateView();

		return view;
	}

	/**
	 * メニュー初期化
	 */
	private void initializeMenu(Bundle savedInstanceState) {

		// 閉じるボタン
		aq.id(R.id.settings_indicator)
		.clicked(this, "onBackButtonClicked");

		// アカウント
		aq.id(R.id.main_settings_id_account)
		.clicked(this, "onAccountClicked")
		.getView()
		.setOnTouchListener(OnClickStopper.ON_TOUCH_STOP_LISTENER);

		// ログアウト
		aq.id(R.id.main_settings_id_logout)
		.clicked(this, "onLogOutClicked")
		.getView()
		.setOnTouchListener(OnClickStopper.ON_TOUCH_STOP_LISTENER);

		// プロフィール
		aq.id(R.id.main_settings_id_profile)
		.clicked(this, "onProfileClicked")
		.getView()
		.setOnTouchListener(OnClickStopper.ON_TOUCH_STOP_LISTENER);

		// 目標
		aq.id(R.id.main_settings_id_target)
		.clicked(this, "onTargetClicked")
		.getView()
		.setOnTouchListener(OnClickStopper.ON_TOUCH_STOP_LISTENER);

		// デバイス
		aq.id(R.id.main_settings_id_device)
		.clicked(this, "onDeviceClicked")
		.getView()
		.setOnTouchListener(OnClickStopper.ON_TOUCH_STOP_LISTENER);

		// ペアリング
		aq.id(R.id.main_settings_id_pairing)
		.clicked(this, "onPairingClicked")
		.getView()
		.setOnTouchListener(OnClickStopper.ON_TOUCH_STOP_LISTENER);

		// 連携
		aq.id(R.id.main_settings_id_cooperation)
		.clicked(this, "onCooperationClicked")
		.getView()
		.setOnTouchListener(OnClickStopper.ON_TOUCH_STOP_LISTENER);

		// 環境設定
		aq.id(R.id.main_settings_id_environment)
		.clicked(this, "onEnvironmentClicked")
		.getView()
		.setOnTouchListener(OnClickStopper.ON_TOUCH_STOP_LISTENER);

		// 連絡先
		aq.id(R.id.main_settings_id_mail)
		.clicked(this, "onMailClicked")
		.getView()
		.setOnTouchListener(OnClickStopper.ON_TOUCH_STOP_LISTENER);
	}

	/**
	 * NEWバッジのチェック
	 */
	private void badgeCheck() {
		NewBadgeHelper.redrawNewBadge(aq);
		// The indicator shows the reversed drawable while the profile NEW badge is pending. The
		// device item shows its badge only while the wrist-band badge is pending; INVISIBLE keeps
		// the badge's layout space.
		if(NewBadgeHelper.getNewBadgeState()){

			// ProfileのNewバッチを表示
			aq.id(R.id.settings_indicator).background(R.drawable.btn_settings_indicator_reverse);

		}else{
			aq.id(R.id.settings_indicator).background(R.drawable.btn_settings_indicator);
		}

		if(NewBadgeHelper.getNewBadgeStateWristBand()){

			// WristBandのNewバッチを表示
			aq.id(R.id.main_settings_icon_device_newbadge).visibility(View.VISIBLE);

		}else{
			aq.id(R.id.main_settings_icon_device_newbadge).visibility(View.INVISIBLE);
		}
	}


	/**
	 * 画面が開放される時の終了処理です。
	 * 画面の状態を保存します。
	 */
	@Override
	public void onDestroyView()
	{
		// State is saved before super so that initializeChildFragment can find the child's class
		// name when the view is rebuilt.
		saveGlobalInstanceState();
		super.onDestroyView();
	}

	public void saveGlobalInstanceState()
	{
		Bundle saveState = Global.getSaveState().getBundle(getClass().getName());

		// Reuses onSaveInstanceState, so the global copy holds the same isClose and className keys
		// as the framework bundle.
		onSaveInstanceState(saveState);
	}

	private void initializeChildFragment(Bundle savedInstanceState, Bundle bundle)
	{
		Bundle saveState;
		BaseFragment fragment = null;

		// Without a framework bundle the form is built anew: from the globally saved class name
		// when one exists, otherwise as the environment settings form.
		if (null == savedInstanceState)
		{
			if (Global.getSaveState().hasBundle(getClass().getName()))
			{
				saveState = Global.getSaveState().getBundle(getClass().getName());
				LogUtils.d(saveState + " : " + bundle);
				try {
					LogUtils.d("create fragment by class name");
					String className = saveState.getString("className");
					LogUtils.d(String.valueOf(className));
					fragment = createByClassName(className);
				} catch (ClassNotFoundException exception) {
					exception.printStackTrace();
				} catch (IllegalAccessException exception) {
					exception.printStackTrace();
				}
			} else {
				fragment = new EnvironmentSettingFragment();
			}

			LogUtils.d("FragmentSetting");
			// The new form receives the same arguments, which carry the change-state key.
			fragment.setArguments(bundle);
			// TRANSIT_NONE makes the rebuilt form appear without the open transition that
			// openSettingForm uses.
			getChildFragmentManager().beginTransaction().add(R.id.settings_child_fragment, fragment).setTransition(FragmentTransaction.TRANSIT_NONE).commit();

			child = fragment;
		}
		else
		{
			LogUtils.d("Else In");
			// With a framework bundle the manager has already restored the child, so it is only
			// looked up and recorded here.
			Fragment f = getChildFragmentManager().findFragmentById(R.id.settings_child_fragment);
			if(null != f)
			{
				fragment = (BaseFragment) f;
				child = fragment;
			}
		}

	}

	private BaseFragment createByClassName(String className) throws ClassNotFoundException, IllegalAccessException {
		// The class needs an accessible no-argument constructor; an InstantiationException is
		// logged and the method returns null instead of throwing.
		Class fragmentClass = Class.forName(className);
		try {
			return (BaseFragment)fragmentClass.newInstance();
		} catch (java.lang.InstantiationException e) {
			e.printStackTrace();
		}
		return null;
	}

	private void openSettingForm(Fragment fragment)
	{
		LogUtils.d(LogUtils.m());

		// add, not replace, is used, so each call stacks another form in the container; child
		// tracks only the latest one.
		getChildFragmentManager().beginTransaction().add(R.id.settings_child_fragment, fragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
		child = (BaseFragment) fragment;
	}

	public void onAccountClicked(View view)
	{
		LogUtils.d(LogUtils.m()+ " call");
		AccountSettingFragment accountSettingFragment
			= new AccountSettingFragment();

		if(isMenuOpened() == false) {
			// The form is built before the checks so OnClickStopper can lock on it. A click while
			// isClose is true, or while the lock is held, opens nothing.
			if (OnClickStopper.lock(accountSettingFragment) == true) {
				openSettingForm(accountSettingFragment);
				accountSettingFragment.updateView();
			}
		}
	}

	public void onLogOutClicked(View view)
	{
		if(isMenuOpened() == false) {

			// Locks on the clicked view rather than on a form, because logout opens only a
			// confirmation dialog.
			if (OnClickStopper.lock(view) == true) {
				LogUtils.d(LogUtils.m()+ " call");
				confirmLogout();
			}
		}
	}

	private void confirmLogout() {
		final LogoutConfirmDialog dialog = new LogoutConfirmDialog();


		// Showing the dialog through the child fragment manager ties it to this fragment's
		// lifecycle.
		dialog.show(getChildFragmentManager(), "");
	}

	public void onProfileClicked(View view)
	{
		LogUtils.d(LogUtils.m()+ " call");
		ProfileSettingFragment profileSettingFragment
			= new ProfileSettingFragment();

		if(isMenuOpened() == false) {
			if (OnClickStopper.lock(profileSettingFragment) == true) {
				openSettingForm(profileSettingFragment);
				profileSettingFragment.updateView();
			}
		}
	}

	public void onTargetClicked(View view)
	{
		LogUtils.d(LogUtils.m()+ " call");
		TargetSettingFragment targetSettingFragment
			= new TargetSettingFragment();

		if(isMenuOpened() == false) {
			if (OnClickStopper.lock(targetSettingFragment) == true) {
				openSettingForm(targetSettingFragment);
				targetSettingFragment.updateView();
			}
		}
	}

	public void onDeviceClicked(View view)
	{
		LogUtils.d(LogUtils.m()+ " call");
		WristBandSettingFragment deviceSettingFragment
			= new WristBandSettingFragment();

		if(isMenuOpened() == false) {
			if (OnClickStopper.lock(deviceSettingFragment) == true) {
				openSettingForm(deviceSettingFragment);
				deviceSettingFragment.updateView();
			}
		}
	}

	public void onPairingClicked(View view) {
		LogUtils.d(LogUtils.m()+ " call");
		PairingSettingFragment pairingSettingFragment
				= new PairingSettingFragment();

		if(isMenuOpened() == false) {
			if (OnClickStopper.lock(pairingSettingFragment) == true) {
				openSettingForm(pairingSettingFragment);
				((IView) pairingSettingFragment).updateView();
			}
		}
	}
	public void onCooperationClicked(View view)
	{
		LogUtils.d(LogUtils.m()+ " call");
		CooperationFragment cooperationFragment
			= new CooperationFragment();

		if(isMenuOpened() == false) {
			if (OnClickStopper.lock(cooperationFragment) == true) {
				openSettingForm(cooperationFragment);
				cooperationFragment.updateView();
			}
		}
	}

	public void onEnvironmentClicked(View view)
	{
		LogUtils.d(LogUtils.m()+ " call");
		EnvironmentSettingFragment environmentSettingFragment
			= new EnvironmentSettingFragment();

		if(isMenuOpened() == false) {
			if (OnClickStopper.lock(environmentSettingFragment) == true) {
				openSettingForm(environmentSettingFragment);
				environmentSettingFragment.updateView();
			}
		}
	}

	public void onMailClicked(View view)
	{
		LogUtils.d(LogUtils.m()+ " call");
		MailSettingFragment mailSettingFragment
			= new MailSettingFragment();

		if(isMenuOpened() == false) {
			if (OnClickStopper.lock(mailSettingFragment) == true) {
				openSettingForm(mailSettingFragment);
				mailSettingFragment.updateView();
			}
		}
	}

	public void onSettingsClicked() {

		// Toggles the panel. When isClose is true it slides left and removes the mask; otherwise
		// it slides right and adds the mask, as close() does but without notifying the parent.
		if(isClose == true) {
			LogUtils.d("true");
			SettingAnimationHelper.moveLeft(getView());
			SettingBaseMaskFragment.removeMask(this);
			isClose = false;
		} else {
			LogUtils.d("false");
			SettingAnimationHelper.moveRight(getView());
			SettingBaseMaskFragment.addMask(this);
			isClose = true;
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Finishes a close that threw IllegalStateException earlier. The field is cleared
		// first. If the retry fails again, onChildFragmentClosed sets it again.
		if (null != mCloseFragment)
		{
			final Fragment closeFragment = mCloseFragment;
			mCloseFragment = null;
			onChildFragmentClosed(closeFragment);
		}
	}

	public void onBackButtonClicked(View view) {
		// Locks on this fragment. When isClose is false it runs close(), which already sets
		// isClose, and then refreshes the badges.
		if(OnClickStopper.lock(this) == true) {
			LogUtils.d("onBackButtonClicked");
			if (isClose == true) {
				SettingAnimationHelper.moveLeft(getView());
				SettingBaseMaskFragment.removeMask(this);
				isClose = false;
			} else {
				close();
				isClose = true;
				updateView();
			}
		}
	}


	/**
	 * (non-Javadoc)
	 * @see IView#updateView()
	 */
	@Override
	public void updateView()
	{
		// The child is refreshed first. Because aq is null until onCreateView, an earlier call
		// refreshes only the child.
		if (child instanceof IView)
		{
			((IView) child).updateView();
		}

		if (aq == null)
		{
			return;
		}
        badgeCheck();
	}

	/**
	 * 子フラグメントを閉じます。
	 * 閉じられない状態の場合は onResume で再度閉じます。
	 */
	public void onChildFragmentClosed(final Fragment childFragment)
	{
		try
		{
			// commit throws IllegalStateException once the fragment state has been saved, for
			// example while paused; in that case the fragment is kept for onResume.
			getChildFragmentManager()
				.beginTransaction()
				.remove(childFragment)
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
				.commit();

			// updateView runs before child is cleared, so the closing form still gets one last
			// refresh.
			updateView();

			child = null;
		}
		catch (IllegalStateException exception)
		{
			LogUtils.d("onChildFragmentClosed:e = " + exception.toString());
			mCloseFragment = childFragment;
		}
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim)
	{
		LogUtils.d("transit:" + transit + ":enter:" + enter);

		Animation animation;

		// An entering open transition and an exiting close transition use the settings slide
		// animations; any other case uses the superclass, which may return null.
		if ((transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN) && enter)
		{
			animation =  AnimationUtils.loadAnimation(getActivity(),
					R.anim.settings_fragment_in);
		} else if ((transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE) && !enter)
		{
			animation =  AnimationUtils.loadAnimation(getActivity(),
					R.anim.settings_fragment_out);
		} else
		{
			animation = super.onCreateAnimation(transit, enter, nextAnim);
		}

		if (null != animation)
		{
			// The click lock is released through the animation that is about to play, so when no
			// animation exists this step is skipped.
			OnClickStopper.unlock(animation);
		}

		return animation;
	}

	@Override
	public void onHttpComplete(LocalError error, WebResponseEntity response)
	{
		// A child that implements IView handles the response alone; this fragment refreshes itself
		// only when there is no such child.
		if(child instanceof IView) {
			((IView) child).onHttpComplete(error, response);
			return;
		}
		updateView();
	}

	/**
	 * 終了
	 */
	private void close()
	{
		// The panel moves and isClose is set before the parent check, so a parent that is not a
		// SettingBaseFragment causes a throw after these changes have already happened.
		SettingAnimationHelper.moveRight(getView());
		SettingBaseMaskFragment.addMask(this);
		isClose = true;

		final Fragment fragment = getParentFragment();

		// The parent must be a SettingBaseFragment. It is notified through onOpenSettingBase, and
		// the indicator is then redrawn from the profile badge state.
		if (fragment instanceof SettingBaseFragment)
		{
			((SettingBaseFragment)fragment).onOpenSettingBase();

			// Setting画面を閉じた際にNewのバッチを表示させるかの判定処理
			if(NewBadgeHelper.getNewBadgeState()){

				// ProfileのNewバッチを表示
				aq.id(R.id.settings_indicator).background(R.drawable.btn_settings_indicator_reverse);

			}else{
				aq.id(R.id.settings_indicator).background(R.drawable.btn_settings_indicator);
			}

		}
		else
		{
			throw new BadLogicException("SettingBaseFragment not found.");
		}
	}

	/**
	 * Does nothing; this interface callback needs no work in this fragment.
	 */
	@Override
	public void onOpenSettingPref(SettingPrefType settingPrefType)
	{

	}

	@Override
	public void onCloseSettingPref(SettingPrefType type)
	{

	}

	@Override
	public void showError(String message)
	{

	}

	@Override
	public void onCompleteSettingPref(SettingPrefType type, LocalError error) {

		LogUtils.d(LogUtils.m());
		// Refreshes before passing the call on. When the child is not a controller, updateView
		// runs a second time below.
		updateView();

		if (child instanceof ISettingController)
		{
			LogUtils.d(LogUtils.m()+ ":child");
			((ISettingController)child).onCompleteSettingPref(type, error);
		}
		else
		{
			updateView();

			LogUtils.d(LogUtils.m()+error);

			// On success the panel closes only if isClose is already true. On failure a dialog
			// opens, and each of its outcomes resets isClose to false so the menu items respond
			// again.
			if (error == LocalError.ERROR_NONE)
			{
				LogUtils.d("onCompleteSettingPref:OK");
				if (isClose == true)
				{
					LogUtils.d("onCompleteSettingPref:isClose");
					close();
				}
			} else {
				LogUtils.d("onCompleteSettingPref:NG");
				DialogHelper.openCommonDialog(getActivity(), error, new CommonDialog.CommonDialogListener() {
					@Override
					public void onButtonClick(CommonDialog dialog, int which) {
						isClose = false;
					}

					@Override
					public void onCancel() {
						isClose = false;
					}

					@Override
					public void onDetailButtonClick(LocalError error) {
						// Opens the help page for this error before resetting the flag.
						ErrorDetailWebActivity.start(SettingsFragment.this.getActivity(), HelpUrl.getHelpLocalErrorURL(error));
						isClose = false;
					}
				}, false);
			}
		}
	}

	@Override
	public boolean onBackKeyPressed()
	{
		LogUtils.d("onBackKeyPressed isClose=" + isClose + " child=" + child);
		// A child that listens for hard keys receives the key and false is returned; every other
		// path returns true.
		if (child instanceof IHardKeyListener)
		{
			((IHardKeyListener)child).onBackKeyPressed();
			return false;
		}
		else if (isClose == true) {
			LogUtils.d("onBackKeyPressed 設定画面が表示されています。");
			// The parent is cast without a check, so it must be a SettingBaseFragment; the key is
			// handled by its meter handler with a null view.
			final SettingBaseFragment parent = (SettingBaseFragment)getParentFragment();
			parent.onMeterClicked(null);
			return true;
		}
		else if (OnClickStopper.lock(this)== true) {
			LogUtils.d("onBackKeyPressed 設定画面は表示されていません。");
			close();
			isClose = true;
		}
		return true;
	}

	/**
	 * Returns isClose itself, so the form items open only while isClose is false.
	 */
	public boolean isMenuOpened() {
		return isClose;
	}
}
