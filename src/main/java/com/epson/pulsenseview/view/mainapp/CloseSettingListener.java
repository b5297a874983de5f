/*
 * Handles the result of a confirm dialog about the settings drawer on behalf of MainFragment, and
 * MainFragment.onConfigButtonClick also calls onPositiveButtonClick directly with a null tag. A
 * non-positive close releases the OnClickStopper lock. A positive click first closes an open input
 * screen and stops there. Otherwise it slides the main view right, masks it, fixes portrait, marks
 * the drawer open in MainFragmentContext and asks the parent SettingBaseFragment to open.
 */
package com.epson.pulsenseview.view.mainapp;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.DialogFragment;

import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.helper.SettingAnimationHelper;
import com.epson.pulsenseview.view.dialog.ConfirmDialog;
import com.epson.pulsenseview.view.setting.SettingBaseFragment;
import com.epson.pulsenseview.view.setting.SettingBaseMaskFragment;

class CloseSettingListener implements ConfirmDialog.ConfirmDialogListener {
	final MainFragment mainFragment;

	CloseSettingListener(final MainFragment mainFragment) {
		this.mainFragment = mainFragment;
	}

	@Override
	public void onClose(DialogFragment dialog, int which) {
		// Only non-positive closes unlock here; after a positive button the lock is left to the
		// code that onPositiveButtonClick runs.
		if (which != DialogInterface.BUTTON_POSITIVE) {
			OnClickStopper.unlock();
		}
	}

	@Override
	public void onPositiveButtonClick(String tag) {
		// ----- Drawer is closed ----- //
		if (!mainFragment.mainFragmentContext.isCloseInput()){
			if (mainFragment.inputFragment != null){
				// Input画面がナビバーの上に出来た場合
				mainFragment.closeInputFragment(true);
			}
			// While input is open the drawer is never opened, even when inputFragment is null and
			// nothing was closed.
			return;
		}
		/*
		 * Main 画面のナビゲーションドロワから、設定のそれぞれを表示する。
		 * */
		SettingAnimationHelper.moveRight(mainFragment.view);
		SettingBaseMaskFragment.addMask(mainFragment);
		// ----- 縦画面に固定 ----- //
		mainFragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mainFragment.mainFragmentContext.setClose(true);

		final Fragment parent = mainFragment.getParentFragment();
		mainFragment.navibarFragment.updateNewIcon();
		// The view has already moved and the drawer is flagged open when this check fails and
		// BadLogicException is thrown.
		if (!(parent instanceof SettingBaseFragment)) {
			throw new BadLogicException("SettingBaseFragment not found.");
		}
		final SettingBaseFragment settingBase = (SettingBaseFragment) parent;
		settingBase.onOpenSettingBase();
	}
}
