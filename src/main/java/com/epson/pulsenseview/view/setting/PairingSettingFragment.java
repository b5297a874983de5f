/*
 * Runs the pairing page nested inside SettingsFragment: it shows the paired device name, reveals
 * the edit, stop and delete buttons one tap at a time, and releases the pairing on delete. The add
 * controls open PairingDeviceSearchFragmentEx in R.id.container, asking first to turn Bluetooth on
 * if it is off. Each tap handler first takes an OnClickStopper lock and either releases it itself
 * or leaves it to the dialog or animation callbacks. Removing a child can fail with
 * IllegalStateException; that result is saved with the instance state and the removal is retried
 * in onCreateView.
 */
package com.epson.pulsenseview.view.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.androidquery.AQuery;
import com.epson.pulsenseview.R;
import com.epson.pulsenseview.application.firmwareupdate.FirmwareUpdateApp;
import com.epson.pulsenseview.application.meter.MeterGraphApp;
import com.epson.pulsenseview.application.meter.RtHeartrateApp;
import com.epson.pulsenseview.ble.controller.BleBinder;
import com.epson.pulsenseview.controller.IHardKeyListener;
import com.epson.pulsenseview.controller.MainActivity;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.MotionEventSplittingHelper;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.PreferencesUtils;
import com.epson.pulsenseview.view.BaseFragment;
import com.epson.pulsenseview.view.dialog.BleEnablingDialog;
import com.epson.pulsenseview.view.dialog.BleEnablingDialog.IBleEnablingListener;
import com.epson.pulsenseview.view.pairing.PairingDeviceSearchFragmentEx;

import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;

import org.apache.commons.lang3.StringUtils;

/**
 * ペアリングメニュー
 * 
 */
public class PairingSettingFragment extends BaseFragment implements
		IHardKeyListener,
		IBleEnablingListener, IView {

	private boolean isDarty = false;
	/**
	 * Set to true once the back button or back key has asked the parent to close this page; saved
	 * with the instance state and logged by onBackKeyPressed.
	 */
	private boolean isClose = false;
	private AQuery aq;
	/**
	 * Read from Global once, when the fragment is constructed; onAddButtonClicked also reads
	 * Global.getBle() again to check the BLE service.
	 */
	private BleBinder ble = Global.getBle();
	/**
	 * True when the last attempt to remove a child fragment threw IllegalStateException, so that
	 * the removal is retried when the view is next created.
	 */
	private boolean closeChildFragmentFailed = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the flags after recreation; the keys must match the ones written in
		// onSaveInstanceState.
		if (savedInstanceState != null) {
			isDarty = savedInstanceState.getBoolean("isDarty");
			isClose = savedInstanceState.getBoolean("isClose");
			closeChildFragmentFailed = savedInstanceState
					.getBoolean("closeChildFragmentFailed");
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isDarty", isDarty);
		outState.putBoolean("isClose", isClose);
		outState.putBoolean("closeChildFragmentFailed",
				closeChildFragmentFailed);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.layout_setting_pairing_device_menu,
				container, false);

		final FragmentActivity activity = getActivity();
		aq = new AQuery(activity, v);

		// A null or empty name means no device is paired; initUI chooses the buttons from this
		// value.
		String device = ble.getPairingDeviceName();
		LogUtils.d("devicename = " + device);
		initUI(device);

		// AQuery calls these handlers by method name through reflection, so the handler methods
		// must stay public and keep the names given in these strings.
		aq.id(R.id.go_back_button).clicked(this, "onBackButtonClicked");
		aq.id(R.id.device_name_add_device).clicked(this, "onAddButtonClicked");
		aq.id(R.id.add_device_icon).clicked(this, "onAddButtonClicked");
		aq.id(R.id.edit_device_button).clicked(this, "onEditButtonClicked");
		aq.id(R.id.stop_device_button).clicked(this, "onStopButtonClicked");
		aq.id(R.id.delete_device_button).clicked(this, "onDeleteButtonClicked");
		// A dialog shown before recreation survives in the fragment manager, so the new fragment
		// instance re-registers itself to receive onBleEnabling and onBleEnablingCancel.
		BleEnablingDialog dialog = BleEnablingDialog
				.findInstance(getActivity().getSupportFragmentManager(),
						"BleEnablingDialog");
		if (dialog != null) {
			dialog.addListener(this);
		}
		LogUtils.d(LogUtils.m() + ":closeChildFragmentFailed = "
				+ closeChildFragmentFailed);
		// Retries a child removal that failed earlier, for example because commit ran after the
		// state had been saved.
		if (closeChildFragmentFailed) {
			Fragment child = getChildFragmentManager().findFragmentById(R.id.container);
			if (child != null) {
				closeChildFragment(child);
			}

		}

		return v;
	}

	@Override
	public void onStart() {
		super.onStart();

		MotionEventSplittingHelper.disable(getView());
	}

	@Override
	public void onResume() {
		SettingBaseMaskFragment.resumeMask(this);
		super.onResume();
	}

	/**
	 * デバイス名の有無に応じて各ボタンの表示を初期化する。 <引数> device : ペアリング中のデバイス名
	 */
	private void initUI(String device) {

		// For device "" the edit button and name field are hidden and the add controls are left as
		// they are; for device "X" the name shows "X" and the add controls are hidden and
		// disabled. In both cases stop and delete end up hidden, so the edit, stop, delete
		// sequence starts over.
		if (StringUtils.isEmpty(device)) {
			aq.id(R.id.edit_device_button).invisible();
			aq.id(R.id.device_name_field).invisible();

		} else {

			aq.id(R.id.edit_device_button).enabled(true).visible();
			aq.id(R.id.device_name_field).visible().text(device);
			aq.id(R.id.device_name_add_device).enabled(false).invisible();
			aq.id(R.id.add_device_icon).enabled(false).invisible();
		}
		aq.id(R.id.stop_device_button).invisible();
		aq.id(R.id.delete_device_button).invisible();
	}

	/**
	 * 戻るボタンを押すとこのフラグメントを閉じる。 <引数> v : 未使用(メニューのイベントリスナでの指定)
	 */
	public void onBackButtonClicked(View v) {
		LogUtils.d(LogUtils.m());

		// lock returns false while another tap is still being handled, and a tap that arrives then
		// is ignored.
		if (!OnClickStopper.lock(PairingSettingFragment.this)) {
			return;
		}

		// close only posts the work, so isClose is already true before the parent removes this
		// fragment.
		close();
		isClose = true;
	}

	/**
	 * このフラグメントを閉じる
	 * 
	 * <使い方>
	 * 
	 * <例> close();
	 * 
	 * <引数> なし
	 * 
	 * <返り値> なし
	 */
	private void close() {
		// Posting to the main looper runs the close after the current click or key event has
		// finished; the runnable throws BadLogicException if the parent is not a SettingsFragment.
		Handler handler = new Handler(Looper.getMainLooper());

		handler.post(new Runnable() {
			@Override
			public void run() {
				Fragment parent = getParentFragment();
				if ((parent instanceof SettingsFragment) == false) {
					throw new BadLogicException("SettingsFragment not found.");
				}

				closeThisFragment();
			}
		});
	}

	/**
	 * このフラグメントを閉じる
	 * 
	 * <使い方>
	 * 
	 * <例> closeThisFragment();
	 * 
	 * <引数> なし
	 * 
	 * <返り値> なし
	 */
	final void closeThisFragment() {
		((SettingsFragment) getParentFragment()).onChildFragmentClosed(this);
	}

	/**
	 * 子のFragmentをClose
	 * 
	 * <使い方>
	 * 
	 * <例>
	 * 
	 * <引数> childFragment : フラグメント
	 * 
	 * <返り値> なし
	 */
	public void closeChildFragment(Fragment childFragment) {
		LogUtils.d(LogUtils.m() + ":" + childFragment);
		try {
			// The search child is told to stop updating before it is removed.
			if (childFragment instanceof PairingDeviceSearchFragmentEx) {
				((PairingDeviceSearchFragmentEx) childFragment)
						.setUpdateStopped(true);
			}
			getChildFragmentManager().beginTransaction().remove(childFragment)
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE).commit();
			closeChildFragmentFailed = false;
		} catch (IllegalStateException e) {
			LogUtils.d(e.toString());
			// The flag is written to the instance state and checked again in onCreateView.
			closeChildFragmentFailed = true;
		}

		// グレーアウト状態をもとに戻すため
		initUI(ble.getPairingDeviceName());
	}

	/**
	 * オープン、クローズアニメーションを生成し、終了時にクリック抑止を解除する。
	 * 
	 * <引数> int transit - アニメーションの種類
	 * boolean enter - オープンアニメーション or クローズアニメーションの判別用
	 * int nextAnim - 次のアニメーション
	 * 
	 * <返り値> アニメーション
	 */
	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		Animation ani;

		// Opening plus entering slides in, and closing plus exiting slides out; every other
		// combination uses the superclass animation, which may be null.
		if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN && enter) {
			ani = AnimationUtils.loadAnimation(getActivity(),
					R.anim.setting_in_left_to_right);
		} else if (transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE && !enter) {
			ani = AnimationUtils.loadAnimation(getActivity(),
					R.anim.setting_out_left_to_right);
		} else {
			ani = super.onCreateAnimation(transit, enter, nextAnim);
		}

		if (ani != null) {
			OnClickStopper.unlock(ani);
		}

		return ani;
	}

	/**
	 * Editボタンを押すとStopボタンを表示 もう一度Editボタンを押すとStopとDeletボタンを非表示
	 * <使い方>
	 * 
	 * <例>
	 * 
	 * <引数> v : 未使用(メニューのイベントリスナでの指定)
	 * 
	 * <返り値> なし
	 */
	public void onEditButtonClicked(View v) {
		LogUtils.d(LogUtils.m());

		if (!OnClickStopper.lock(PairingSettingFragment.this)) {
			return;
		}

		// Each edit tap toggles: if stop is showing, stop and delete are both hidden; otherwise
		// stop is shown and delete stays hidden until stop is tapped.
		if (aq.id(R.id.stop_device_button).getView().getVisibility() == View.VISIBLE) {
			aq.id(R.id.stop_device_button).enabled(false).invisible();
			aq.id(R.id.delete_device_button).enabled(false).invisible();
			OnClickStopper.unlock();
			return;
		}

		aq.id(R.id.stop_device_button).enabled(true).visible();
		OnClickStopper.unlock();
		return;
	}

	/**
	 * Stopボタンを押すとDeletボタンを表示 もう一度Stopボタンを押すとDeletボタンを非表示
	 * <使い方>
	 * 
	 * <例>
	 * 
	 * <引数> v : 未使用(メニューのイベントリスナでの指定)
	 * 
	 * <返り値> なし
	 */
	public void onStopButtonClicked(View v) {
		LogUtils.d(LogUtils.m());

		if (!OnClickStopper.lock(PairingSettingFragment.this)) {
			return;
		}

		// Each stop tap toggles only the delete button, leaving the stop button showing.
		if (aq.id(R.id.delete_device_button).getView().getVisibility() == View.VISIBLE) {
			aq.id(R.id.delete_device_button).enabled(false).invisible();
			OnClickStopper.unlock();
			return;
		}

		aq.id(R.id.delete_device_button).enabled(true).visible();
		OnClickStopper.unlock();
		return;
	}

	/**
	 * Deletボタンを押すとペアリングが解除されます。
	 * <p>
	 * <使い方>
	 * 
	 * <例>
	 * 
	 * <引数> v : 未使用(メニューのイベントリスナでの指定)
	 * 
	 * <返り値> なし
	 */
	public void onDeleteButtonClicked(View v) {
		LogUtils.d(LogUtils.m());

		if (!OnClickStopper.lock(PairingSettingFragment.this)) {
			return;
		}

		FragmentActivity activity = getActivity();

		// A running sequence is cancelled only when the host is MainActivity; with any other host
		// this step is skipped.
		if (activity instanceof MainActivity) {
			((MainActivity) activity).getSequenceController().canceSequenced();
		}

		// Real-time heart rate is stopped before the pairing is released.
		RtHeartrateApp rtHeartrateApp = new RtHeartrateApp(activity);
		rtHeartrateApp.stop();

		// Every device-specific control is hidden, so only the add controls remain after the
		// pairing is released.
		aq.id(R.id.edit_device_button).enabled(false).invisible();
		aq.id(R.id.stop_device_button).enabled(false).invisible();
		aq.id(R.id.delete_device_button).enabled(false).invisible();
		aq.id(R.id.device_name_field).invisible();

		/* ペアリング解除実施 */
		ble.releasePairingInfo();

		/* 接続受付有効 */
		aq.id(R.id.device_name_add_device).enabled(true).visible();
		aq.id(R.id.add_device_icon).enabled(true).visible();

		// ファームウェア同期チェック条件指定を削除
		FirmwareUpdateApp.deleteNewIconCheckFactor();

		// 画面左上ファームNEWアイコンの更新
		updateNewIcon();

		/* メーターグラフのキャッシュ破棄 */
		MeterGraphApp.setCacheDeleteFlag();

		/* デバッグ用エラーカウントの破棄 */
		PreferencesUtils.remove("debug_error_count_ucount_nsent_data_count_date");
		// Debug error counters for the released device are cleared, so a newly paired device
		// starts from none.
		PreferencesUtils.remove("debug_error_count_unsent_device_data_count");
		PreferencesUtils.remove("debug_error_count_unsent_db_data_count");

		OnClickStopper.unlock();
		return;
	}

	/**
	 * プラスボタンを押すと検出画面を開く
	 * <p>
	 * <使い方>
	 * 
	 * <例>
	 * 
	 * <引数> v : 押されたビュー
	 * 
	 * <返り値> なし
	 */
	public void onAddButtonClicked(View v) {
		LogUtils.d("onAddButtonClicked");

		// Takes the lock with the tapped view as its argument, while the other handlers pass this
		// fragment.
		if (!OnClickStopper.lock(v)) {
			return;
		}

		// Service bound and Bluetooth on: open search at once. Service bound and Bluetooth off:
		// show the dialog. Service null: log and unlock. In the first two cases the method returns
		// while still holding the lock.
		if (Global.getBle().getBleService() != null && ble.isBleEnabled())
		{
			openPairingDeviceSearchFragment();
			return;
		}

		if (Global.getBle().getBleService() != null) {
			// Bluetooth is off: ask to turn it on; onBleEnabling opens the search screen.
			BleEnablingDialog dialog = BleEnablingDialog.newInstance();
			dialog.addListener(this);
			// The tag must match the one onCreateView uses to find this dialog again after
			// recreation.
			dialog.show(getActivity().getSupportFragmentManager(), "BleEnablingDialog");
			return;
		}

		LogUtils.w("PairingSettingFragment#onAddButtonClicked"
				+ " BleService Unbind.");
		OnClickStopper.unlock();
	}

	/***
	 * 
	 * 検出画面を開く<br>
	 * <br>
	 * <使い方>
	 * 
	 * <例>
	 * 
	 * <引数>
	 * 
	 * <返り値>
	 */
	public void openPairingDeviceSearchFragment() {

		// The child gets isSetting=true as its argument.
		Bundle args = new Bundle();
		args.putBoolean("isSetting", true);
		PairingDeviceSearchFragmentEx fragment = new PairingDeviceSearchFragmentEx();
		fragment.setArguments(args);
		// R.id.container is the slot that onBackKeyPressed, onCreateView and closeChildFragment
		// look up to find the child.
		getChildFragmentManager().beginTransaction().add(R.id.container, fragment)
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
	}

	@Override
	public void onBleEnabling(String from) {
		// The from argument is ignored; enabling Bluetooth always continues to the search screen.
		openPairingDeviceSearchFragment();

	}

	@Override
	public void onBleEnablingCancel(String from) {
		// Releases the lock that onAddButtonClicked kept while the dialog was showing.
		OnClickStopper.unlock();
	}

	/**
	 * ハードキーのバックボタンのリスナー
	 * <p>
	 * 子Fragmentが開かれていればそちらに処理を渡す。
	 * <p>
	 * <使い方>
	 * 
	 * <例>
	 * 
	 * <引数>
	 * 
	 * <返り値> 常にtrue
	 */
	@Override
	public boolean onBackKeyPressed() {
		LogUtils.d(LogUtils.m() + ":isClose=" + isClose);

		// An open child in the container gets the back key first.
		Fragment fragment = getChildFragmentManager().findFragmentById(R.id.container);

		// With no child, or a child that does not handle keys, this page closes itself if the lock
		// is free; either way it returns true, so the host never handles the key.
		if ((fragment == null)
				|| ((fragment instanceof IHardKeyListener) == false)) {
			if (OnClickStopper.lock(PairingSettingFragment.this)) {

				LogUtils.d(LogUtils.m() + ": Sub Fragment is closed.");
				close();
				isClose = true;
			}
			return true;
		}

		LogUtils.d(LogUtils.m() + ": Sub Fragment is opened.");
		IHardKeyListener l = (IHardKeyListener) fragment;
		// A child returning false has nothing to go back to, so this page closes and calls
		// updateNewIcon, which does nothing here.
		if (l.onBackKeyPressed()) {
			LogUtils.d(LogUtils.m() + ": Sub Fragment BackKey : done.");
		} else {
			if (OnClickStopper.lock(PairingSettingFragment.this)) {

				LogUtils.w(LogUtils.m() + ": Sub Fragment BackKey : nothing.");
				close();
				isClose = true;
				// New アイコン
				updateNewIcon();

			}
		}

		return true;
	}

	/**
	 * 画面左上ファームNEWアイコンの更新(このフラグメントでは何もしない)
	 */
	public void updateNewIcon() {}

	@Override
	public void updateView() {
		// Before onCreateView there is no view yet; onCreateView shows the paired device itself.
		if (aq != null) {
			// Shows the current pairing state again and hides the stop and delete buttons.
			initUI(ble.getPairingDeviceName());
		}
	}

	@Override
	public void onHttpComplete(LocalError localError, WebResponseEntity webResponseEntity) {
		// This page sends no web request.
	}

	@Override
	public void showError(String message) {
		// This page shows no web errors.
	}
}
