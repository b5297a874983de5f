/*
 * Lists three heart-rate alert targets plus Cancel and maps the tapped row to a timing code. For a
 * chosen target it tells the target fragment the dialog has closed, then passes the code to the
 * listener. The target fragment must be a WristBandSettingFragment, and the listener must be set
 * before a non-cancel row is tapped.
 */
package com.epson.pulsenseview.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.helper.AndroidUiHelper;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.view.setting.WristBandSettingFragment;

/**
 * 心拍アラート通知時刻選択
 *
 */
public class NoticeTimingDialog extends DialogFragment {
	
	public interface OnSelectNoticeTimingListener {

		/**
		 * 通知時刻が選択された時のイベント
		 * @param noticeTiming
		 */
		void onSelectNoticeTiming(int noticeTiming);
	}
	
	public static final int NOTICE_TIMEG_BOTH = 0;
	public static final int NOTICE_TIMEG_OVER = 1;
	public static final int NOTICE_TIMEG_UNDER = 2;
	private static final int NOTICE_TIMEG_CANCEL = -1;
	
	OnSelectNoticeTimingListener mListener;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		//強制的にデフォルト設定のみにする
		AndroidUiHelper.forceDefaultConfiguration(getActivity());
		
		// ビルダー生成
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		// ダイアログに通知対象を選択するようタイトルを付ける
		builder.setTitle(R.string.setting_arousal_notice_dialog_title);
		

		// Row position maps to a code through this array, not through the constants' values: row 0
		// gives OVER (1), row 1 UNDER (2), row 2 BOTH (0) and row 3 the private CANCEL (-1). The
		// items below must stay in the same order.
		final int[] which = new int[]{NOTICE_TIMEG_OVER,NOTICE_TIMEG_UNDER,NOTICE_TIMEG_BOTH,NOTICE_TIMEG_CANCEL};
		
		CharSequence[] items = new CharSequence[]{		
				getActivity().getString(R.string.setting_arousal_notice_cool_down),
				getActivity().getString(R.string.setting_arousal_notice_warming_up), 
				getActivity().getString(R.string.setting_arousal_notice_both),
				getActivity().getString(R.string.common_cancel)
		};								
		
		builder.setItems(items, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which2) {
				
				WristBandSettingFragment fragment = (WristBandSettingFragment) getTargetFragment();
				
				int noticeTiming = which[which2];
				// Only the Cancel row releases the OnClickStopper lock in this handler; a chosen
				// target instead calls onDialogClosed and then the listener.
				if(noticeTiming != NOTICE_TIMEG_CANCEL) {
					fragment.onDialogClosed();
					mListener.onSelectNoticeTiming(noticeTiming);
				} else {
					OnClickStopper.unlock();
				}
			}
		});
		return builder.create();
		
	}
	
	/**
	 * 通知時刻選択のイベント通知リスナー登録
	 * @param listener
	 */
	public void setOnNoticeTimingListener(OnSelectNoticeTimingListener listener) {
		this.mListener = listener;
	}

	/**
	 * Closing by back press or outside touch also releases the lock.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		OnClickStopper.unlock();
	}
}
