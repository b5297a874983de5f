/*
 * Shows a mask layer on the activity's R.id.content through the static addMask and removeMask
 * calls, and finds it by TAG so that at most one is added. A retry flag lives in the Global
 * save-state bundle keyed by TAG: addMask sets it when its commit throws IllegalStateException,
 * and resumeMask adds the mask again while the flag is set. onDestroy clears that bundle.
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

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.SettingAnimationHelper;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.view.BaseFragment;

/**
 * 設定画面のマスク表示用
 */
public class SettingBaseMaskFragment extends BaseFragment {
	/**
	 * Serves both as the fragment tag and as the Global save-state key.
	 */
	private static final String TAG = SettingBaseMaskFragment.class.getName();

	private static final String KEY_RETRY = "retry";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// parse view
		View fragmentView = inflater.inflate(R.layout.setting_base_mask_layout, container, false);

		// A fresh view gets moveRight; a view recreated from saved state gets setRight instead.
		if (savedInstanceState == null) {
			// 右に表示状態にする
			SettingAnimationHelper.moveRight(fragmentView);
		}
		else {
			// 右に表示状態にする
			SettingAnimationHelper.setRight(fragmentView);
		}

		return fragmentView;
	}

	@Override
	public void onDestroy() {
		// Drops the stored retry flag along with the mask.
		Global.getSaveState().clear(TAG);
		super.onDestroy();
	}

	/**
	 * 状態復帰時の処理
	 * retry フラグが立ってるとき再追加する
	 */
	public static void resumeMask(BaseFragment baseFragment) {
		if (isRetry()) {
			addMask(baseFragment);
		}
	}

	/**
	 * Mask追加
	 */
	public static void addMask(BaseFragment baseFragment) {

		// The flag is cleared first, so a successful add, or a mask that is already present,
		// leaves no retry pending.
		setRetry(false);

		try {
			FragmentActivity fa = baseFragment.getActivity();
			FragmentManager fm = fa.getSupportFragmentManager();
			Fragment maskFragment = fm.findFragmentByTag(TAG);
			// Adds nothing when a mask with TAG already exists, so repeated calls keep a single
			// mask.
			if (maskFragment == null) {
				FragmentTransaction fragmentTransaction = fm.beginTransaction();
				fragmentTransaction.add(R.id.content, new SettingBaseMaskFragment(), TAG);
				fragmentTransaction.commit();
			}
		} catch (IllegalStateException e) {
			LogUtils.d(SettingBaseMaskFragment.class.getSimpleName() + "#" + "addMask " + e.getMessage()
					+ "  Retry at onResume.");
			// The commit threw, which happens when the activity state is already saved; the flag
			// makes the next resumeMask call add the mask again.
			setRetry(true);
		}
	}

	/**
	 * Mask削除
	 */
	public static void removeMask(BaseFragment baseFragment) {

		setRetry(false);

		FragmentActivity fa = baseFragment.getActivity();
		FragmentManager fm = fa.getSupportFragmentManager();
		Fragment maskFragment = fm.findFragmentByTag(TAG);

		if (maskFragment != null) {
			FragmentTransaction fragmentTransaction = fm.beginTransaction();
			fragmentTransaction.remove(maskFragment);
			// Removal uses commitAllowingStateLoss, so it does not throw after the state has been
			// saved and needs no retry.
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	/**
	 * retry フラグ取得(設定されていなければfalseを返却)
	 */
	private static boolean isRetry() {
		Bundle bundle = Global.getSaveState().getBundle(TAG);
		// Returns false when the key was never set.
		return bundle.getBoolean(KEY_RETRY, false);
	}

	/**
	 * retry フラグ設定
	 */
	private static void setRetry(boolean retry) {
		Bundle bundle = Global.getSaveState().getBundle(TAG);
		bundle.putBoolean(KEY_RETRY, retry);
	}

}
