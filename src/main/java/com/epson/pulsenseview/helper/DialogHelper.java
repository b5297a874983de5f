/*
 * Shows and hides the app's dialogs from one static helper: fragment-based error, social-network
 * and rotate dialogs, plain AlertDialogs for Twitter posting failures, and CommonDialog
 * confirmations built from a LocalError or a title. The network progress dialog and the firmware
 * update progress dialog are each held in a static field guarded by one shared lock. Opening one
 * while it is already held does nothing, and closing one dismisses it through DismissAction, which
 * moves the work onto the main thread. Some close paths also unlock OnClickStopper, which the
 * Twitter dialogs unlock when they are dismissed.
 */
package com.epson.pulsenseview.helper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.application.HttpModified;
import com.epson.pulsenseview.constant.CommonDialogType;
import com.epson.pulsenseview.constant.HelpUrl;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.controller.IResultListener;
import com.epson.pulsenseview.sns.twitter.TwitterErrorDialogListener;
import com.epson.pulsenseview.sns.twitter.TwitterRetryDialogListener;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.view.dialog.CommonDialog;
import com.epson.pulsenseview.view.dialog.CommonDialog.CommonDialogListener;
import com.epson.pulsenseview.view.dialog.ErrorDialog;
import com.epson.pulsenseview.view.dialog.ErrorDialog.ErrorDialogListener;
import com.epson.pulsenseview.view.dialog.FirmwareUpdateProgressDialog;
import com.epson.pulsenseview.view.dialog.RebootConfirmDialog;
import com.epson.pulsenseview.view.dialog.RotateErrorDialog;
import com.epson.pulsenseview.view.dialog.SnsSelectDialog;

public class DialogHelper {
	/**
	 * Single monitor shared by the network and firmware open/close methods, so a check-then-create
	 * or check-then-dismiss on either field cannot interleave with another thread.
	 */
	private static final Object lock = new Object();
	/**
	 * The network progress dialog currently shown, or null; set only in openNetworkAlert and
	 * cleared only by the two closeNetworkAlert variants.
	 */
	private static Dialog networkAlert = null;
	/**
	 * The firmware update progress dialog currently shown, or null; callers can read it through
	 * getFirmupdatekAlert.
	 */
	private static Dialog firmupdatekAlert = null;

	public static final int POSITION_MIDDLE = 0; // 中央位置
	public static final int POSITION_TOP = 1; // 上位置
	public static final int POSITION_BOTTOM = 2; // 下位置

	/**
	 * Returns the live instance or null, read without taking the lock.
	 */
	public static Dialog getFirmupdatekAlert() {
		return firmupdatekAlert;
	}

	/**
	 * エラーダイアログを出す
	 * @param manager
	 * @param errorTitle
	 * @param errorMessage
	 * @param errorDialogListener
	 */
	public static void openErrorDialog(FragmentManager manager, String errorTitle, String errorMessage, ErrorDialogListener errorDialogListener) {
		// An errorDialogListener of null leaves the dialog with no listener; it is still shown
		// under its class's simple name as the fragment tag.
		final ErrorDialog dialog = ErrorDialog.newInstance(errorTitle, errorMessage);
		
		if(errorDialogListener != null){
			dialog.setListener(errorDialogListener);
		}
		
		dialog.show(manager, ErrorDialog.class.getSimpleName());
	}

	/**
	 * Builds a non-cancelable retry dialog, so it can only be closed with Cancel or Retry, and
	 * each of those calls the matching listener method.
	 */
	public static void openTwitterRetryDialog(Context context, String errorMessage, final TwitterRetryDialogListener listener) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getResources().getString(R.string.error_msg_sns_post_fail_twitter));
		builder.setMessage(errorMessage);
		builder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					listener.onNegativeButtonClick();
				}
			}
		});
		builder.setPositiveButton(R.string.msg_retry, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					listener.onPositiveButtonClick();
				}
			}
		});
		// Any dismissal, by either button, releases OnClickStopper, so taps elsewhere are accepted
		// again once the dialog is gone.
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				OnClickStopper.unlock();
			}
		});

		final AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * The dialog is cancelable; pressing OK calls onPositiveButtonClick and then, because the
	 * click dismisses the dialog, onDismiss also calls onNegativeButtonClick, so a listener sees
	 * both calls in that order, while back or outside cancel gives only the negative call.
	 */
	public static void openTwitterErrorDialog(Context context, String errorMessage, final TwitterErrorDialogListener listener) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getResources().getString(R.string.dialog_title_notice));
		builder.setMessage(errorMessage);
		builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					listener.onPositiveButtonClick();
				}
			}
		});
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				OnClickStopper.unlock();
				if (listener != null) {
					listener.onNegativeButtonClick();
				}
			}
		});

		final AlertDialog dialog = builder.create();
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * Sns選択ダイアログを開く
	 * 
	 * @param fragmentManager
	 * @param resultListener
	 */
	public static void openSnsSelectDialog(FragmentManager fragmentManager, IResultListener resultListener) {
		// The result of the selection is passed to the listener through IResultListener rather
		// than returned.
		SnsSelectDialog dialog = SnsSelectDialog.newInstance();
		dialog.setListener(resultListener);
		dialog.show(fragmentManager, SnsSelectDialog.class.getSimpleName());
	}

	/**
	 * ネットワークダイアログ
	 * @param context
	 */
	public static void openNetworkProgress(Context context) {
		// Logs the full call stack so each open can be matched with its close in the debug log.
		LogUtils.d(LogUtils.m() + " " + Log.getStackTraceString(new Throwable()));
		openNetworkAlert(context, POSITION_MIDDLE);
	}

	/**
	 * Dismisses the network dialog and always unlocks OnClickStopper, even when no dialog was
	 * open.
	 */
	public static void closeNetworkProgress() {
		LogUtils.d(LogUtils.m() + " " + Log.getStackTraceString(new Throwable()));
		closeNetworkAlert();
	}

    /**
     * ネットワークダイアログを閉じる。<br>
     *  closeNetworkProgressと異なり、OnClickStopperのロックは解除しない。
     */
    public static void closeNetworkProgress2() {
        LogUtils.d(LogUtils.m() + " " + Log.getStackTraceString(new Throwable()));
        closeNetworkAlert2();
    }

	public static void closeFirmupdateProgress() {
		LogUtils.d(LogUtils.m() + " " + Log.getStackTraceString(new Throwable()));
		closeFirmupdateAlert();
	}
	/**
	 * Shows the firmware progress dialog centered; a second call while one is held is ignored.
	 */
	public static void openFirmupdateProgress(Context context) {
			openFirmupdateAlert(context, POSITION_MIDDLE);
	}

	/**
	 * Same dialog as openNetworkProgress but shifted down a quarter of the screen height, and
	 * without the stack-trace log.
	 */
	public static void openNetworkProgressForSplash(Context context) {
		openNetworkAlert(context, POSITION_BOTTOM);
	}

	/**
	 * Closes through the same path as closeNetworkProgress, so it also unlocks OnClickStopper.
	 */
	public static void closeNetworkProgressForSplash() {
		closeNetworkAlert();
	}

	/**
	 * ネットワークダイアログを開く
	 * @param context
	 * @param position
	 */
	private static void openNetworkAlert(Context context, int position) {
		synchronized (lock) {
			// Only one network dialog exists at a time; the position of a later call is ignored
			// while one is shown.
			if (networkAlert == null) {
				networkAlert = new Dialog(context);
				// The title feature must be requested before setContentView below, because Android
				// rejects feature requests once content has been added.
				networkAlert.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
				// setFlags(flags, mask) turns on FLAG_FULLSCREEN and turns off
				// FLAG_LAYOUT_IN_SCREEN and FLAG_DIM_BEHIND, since those two are in the mask but
				// not in the flags.
				networkAlert.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				networkAlert.setContentView(R.layout.progress_dialog);
				// A ColorDrawable of 0 is fully transparent, so only the progress layout is
				// visible.
				networkAlert.getWindow().setBackgroundDrawable(new ColorDrawable(0));

				WindowManager.LayoutParams lp = networkAlert.getWindow().getAttributes();
				DisplayMetrics metrics = context.getResources().getDisplayMetrics();

				// lp.y is an offset from the gravity position; with a 1920-pixel-high screen, TOP
				// moves the dialog 480 pixels up and BOTTOM 480 down, while MIDDLE and unknown
				// values leave it centered.
				switch (position) {
				case POSITION_MIDDLE:
					// 何もしない
					break;
				case POSITION_TOP:
					lp.y = lp.y - metrics.heightPixels / 4;
					break;
				case POSITION_BOTTOM:
					lp.y = lp.y + metrics.heightPixels / 4;
					break;
				default:
					break;
				}

				networkAlert.getWindow().setAttributes(lp);
				// Not cancelable, so only closeNetworkProgress or its variants can remove it.
				networkAlert.setCancelable(false);
				networkAlert.show();
			}
		}
	}

	/**
	 * ネットワークダイアログを閉じる
	 */
	private static void closeNetworkAlert() {
		synchronized (lock) {
			if (networkAlert != null) {
				// The field is cleared right away even when DismissAction only posts the dismissal
				// to the main thread, so a new open can create a fresh dialog before the old one
				// has gone.
				new DismissAction(networkAlert).run();
				networkAlert = null;
			}
			OnClickStopper.unlock();
		}
	}

    /**
     * ネットワークダイアログを閉じる（OnClickStopperのロックは解除しない）
     */
    private static void closeNetworkAlert2() {
        // Same as closeNetworkAlert but leaves OnClickStopper locked, for flows that keep blocking
        // taps after the progress dialog closes.
        synchronized (lock) {
            if (networkAlert != null) {
                new DismissAction(networkAlert).run();
                networkAlert = null;
            }
        }
    }



	/**
	 * ファームウェア更新ダイアログを開く
	 * @param context
	 * @param position
	 */
	private static void openFirmupdateAlert(Context context, int position) {
		synchronized (lock) {
			if (firmupdatekAlert == null) {
				final FirmwareUpdateProgressDialog dialog = new FirmwareUpdateProgressDialog(context);
				firmupdatekAlert =dialog;

				// The position is handed to the dialog itself, which applies it;
				// openFirmupdateProgress always passes POSITION_MIDDLE.
				dialog.setPosition(position);
				dialog.setCancelable(false);
				dialog.show();
			}
		}
	}

	/**
	 * ファームウェア更新ダイアログを閉じる
	 */
	private static void closeFirmupdateAlert() {
		// Unlike closeNetworkAlert, this never touches OnClickStopper.
		synchronized (lock) {
			if (firmupdatekAlert != null) {
				new DismissAction(firmupdatekAlert).run();
				firmupdatekAlert = null;
			}
		}
	}

	/**
	 * Dismisses a dialog on the main thread no matter which thread calls run.
	 */
	static class DismissAction implements Runnable {

		private Dialog dialog;

		public DismissAction(Dialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void run() {
			// Off the main thread, the same object is posted to a main-looper Handler and run
			// again there, where this check then passes.
			if (Looper.getMainLooper() != Looper.myLooper()) {
				new Handler(Looper.getMainLooper()).post(this);
				return;
			}

			try {
				// A dialog that is neither showing nor has an active window is only logged, so
				// closing one that has already gone is harmless.
				if(this.dialog.isShowing()
						|| (this.dialog.getWindow() != null && this.dialog.getWindow().isActive())) {
					this.dialog.dismiss();
				} else {
					// Dialogが表示されていない場合
					LogUtils.d("DismissAction#run Not showing dialog.");
				}
			} catch (Exception e) {
				// Exceptions from dismiss, such as a window whose activity has already finished,
				// are printed and not passed on to the caller.
				e.printStackTrace();
			}
		}

	}

	/**
	 * 再起動を確認するダイアログを表示する。
	 */
	public static void openRebootConfirmDialog(final FragmentActivity activity) {
		new RebootConfirmDialog(activity);
	}

	/**
	 * 「ネットワークに接続されていません」等の確認ダイアログを開くためにこのメソッドを使用してください。
	 * 
	 * @deprecated see {@link #openCommonDialog(FragmentActivity, LocalError, CommonDialogListener)}
	 * @param activity
	 * @param listener
	 */
	@Deprecated
	public static void openCommonDialog(FragmentActivity activity, CommonDialogType type, LocalError localError, CommonDialogListener listener) {
		// Always uses the default title (null) and the OK/detail button flag set to true.
		final CommonDialog dialog = CommonDialog.newInstance(activity, type, localError, null, true);
		if (listener != null) {
			dialog.setListener(listener);
		}

		dialog.show();
	}

	public static CommonDialog openCommonDialog(FragmentActivity activity, //
			LocalError localError, //
			CommonDialogListener listener) {
		// Takes the dialog type from localError.getDialogType(), with no alternate title and the
		// OK/detail button enabled.
		return openCommonDialog(activity, localError, listener, null, true);
	}

	public static void openCommonDialogForOkAndDetail(FragmentActivity activity, LocalError localError, CommonDialogListener listener) {
		openCommonDialogForOkAndDetail(activity, localError, listener, null, true);
	}

	public static CommonDialog openCommonDialog(FragmentActivity activity, //
			LocalError localError, //
			CommonDialogListener listener, //
			boolean withOkDetailButton) {
		return openCommonDialog(activity, localError, listener, null, withOkDetailButton);
	}

	/**
	 * 「ネットワークに接続されていません」等の確認ダイアログを開くためにこのメソッドを使用してください。
	 * 
	 * <pre>
	 * このダイアログの操作結果はCommonDialogListenerにより取得します。
	 * 確認や選択等のダイアログではないので、アプリ独自のIResultListenerは渡しません。
	 * </pre>
	 * 
	 * @deprecated
	 */
	@Deprecated
	public static void openCommonDialog(FragmentActivity activity, //
			final CommonDialogType type, //
			final LocalError localError, //
			final int minerCode, //
			CommonDialogListener listener) {
		// Changes the caller's LocalError in place; the new minor code stays on that object after
		// the dialog closes.
		localError.setMinerCode(minerCode);
		final CommonDialog dialog = CommonDialog.newInstance(activity, type, localError, null, true);
		if (listener != null) {
			dialog.setListener(listener);
		}

		dialog.show();
	}

	public static CommonDialog openCommonDialog(FragmentActivity activity, //
			LocalError localError, //
			final int minerCode, //
			CommonDialogListener listener) {
		// Uses no alternate title code; see the five-argument overload for the minor code
		// handling.
		return openCommonDialog(activity, localError, minerCode, listener, null);
	}

	public static CommonDialog openCommonDialog(FragmentActivity activity, //
			LocalError localError, //
			CommonDialogListener listener, //
			String alternateDetailCode, //
			boolean withOkDetailButton) {

		final CommonDialog dialog = CommonDialog.newInstance(activity, //
				localError.getDialogType(), //
				localError, //
				alternateDetailCode, //
				withOkDetailButton //
		);
		if (listener != null) {
			dialog.setListener(listener);
		}
		// A non-null alternateDetailCode is both passed to newInstance and then set as the dialog
		// title.
		if (alternateDetailCode != null) {
			dialog.setTitle(alternateDetailCode);
		}

		dialog.show();
		return dialog;
	}

	public static CommonDialog openCommonDialog(FragmentActivity activity, final CommonDialogType type, //
			String title, //
			CommonDialogListener listener, //
			boolean cancelable) {
		// Passes null as the message, so only the title string is given to the dialog.
		final CommonDialog dialog = CommonDialog.newInstance(activity, type, title, null, cancelable);
		if (listener != null) {
			dialog.setListener(listener);
		}

		dialog.show();
		return dialog;
	}

	public static CommonDialog openCommonDialog(FragmentActivity activity, final CommonDialogType type, //
			String title, //
			String message, //
			CommonDialogListener listener, //
			boolean cancelable) {
		final CommonDialog dialog = CommonDialog.newInstance(activity, type, title, message, cancelable);
		if (listener != null) {
			dialog.setListener(listener);
		}

		dialog.show();
		return dialog;
	}

	public static CommonDialog openCommonDialog(FragmentActivity activity, final CommonDialogType type, //
			int titleId, //
			CommonDialogListener listener, //
			boolean cancelable) {
		// Resolves the string resource first and then delegates to the title-string overload.
		return openCommonDialog(activity, type, activity.getString(titleId), listener, cancelable);
	}

	public static CommonDialog openCommonDialogForOkAndDetail(FragmentActivity activity, LocalError localError, CommonDialogListener listener, String strTitle, boolean cancelable) {
		// Always uses the OK_DETAIL type, whatever type the LocalError carries.
		final CommonDialog dialog = CommonDialog.newInstance(activity, CommonDialogType.OK_DETAIL, localError, strTitle, cancelable);
		if (listener != null) {
			dialog.setListener(listener);
		}
		if (strTitle != null) {
			dialog.setTitle(strTitle);
		}

		dialog.show();
		return dialog;
	}

	public static CommonDialog openCommonDialogForSkipAndRetry(FragmentActivity activity, LocalError localError, String strTitle, CommonDialogListener listener, boolean cancelable) {
		final CommonDialog dialog = CommonDialog.newInstance(activity, CommonDialogType.SKIP_RETRY, localError, strTitle, cancelable);
		if (listener != null) {
			dialog.setListener(listener);
		}
		// The title is cleared even though strTitle was passed to newInstance.
		dialog.setTitle(null);

		dialog.show();
		return dialog;
	}

	public static CommonDialog openCommonDialog(FragmentActivity activity, //
			LocalError localError, //
			final int minerCode, //
			CommonDialogListener listener, //
			String alternateTitleCode) {

		// The dialog type is read before the minor code is written into localError, so the type
		// comes from the error as passed in.
		final CommonDialogType dialogType = localError.getDialogType();
		localError.setMinerCode(minerCode);

		final CommonDialog dialog = CommonDialog.newInstance(activity, dialogType, localError, alternateTitleCode, true);
		if (listener != null) {
			dialog.setListener(listener);
		}

		dialog.show();
		return dialog;

	}

	public static void openCanRotateErrorDialog(FragmentManager manager, LocalError localError) {
		RotateErrorDialog dialog = RotateErrorDialog.newInstance(localError);
		dialog.showDialog(manager);
	}

	public static CommonDialog openDataUpdateConfirm(final FragmentActivity activity, final CommonDialogListener listener, boolean cancelable) {
		final CommonDialog dialog = CommonDialog.newInstance(activity, //
				CommonDialogType.OK_DETAIL, //
				activity.getString(R.string.app_data_migration_or_sensor_update_complete_message), //
				null, //
				cancelable //
		);
		// Forwards all three callbacks, so a null listener is allowed and the clicks are then
		// ignored.
		dialog.setListener(new CommonDialogListener() {

			@Override
			public void onButtonClick(CommonDialog dialog, int id) {
				if (listener != null) {
					listener.onButtonClick(dialog, id);
				}
			}

			@Override
			public void onDetailButtonClick(LocalError localError) {
				if (listener != null) {
					listener.onDetailButtonClick(localError);
				}
			}

			@Override
			public void onCancel() {
				if (listener != null) {
					listener.onCancel();
				}
			}

		});
		dialog.show();
		return dialog;
	}

	public static CommonDialog openHttpModifiedInfomationConfirm(FragmentActivity activity, final CommonDialogListener listener, boolean cancelable) {
		final CommonDialog dialog = CommonDialog.newInstance(activity, //
				CommonDialogType.LATER_NOW, //
				activity.getString(R.string.common_dialog_latest_news_message), //
				null, //
				cancelable //
		);
		dialog.setListener(new CommonDialogListener() {

			@Override
			public void onButtonClick(CommonDialog dialog, int id) {
				// Only the OK button opens the news URL in an external viewer and marks the latest
				// information as browsed; every button press, OK included, is then forwarded to
				// the listener.
				if (id == dialog.getOkButtonId()) {
					Uri uri = Uri.parse(HelpUrl.getNewsURL());
					Intent i = new Intent(Intent.ACTION_VIEW, uri);
					dialog.getContext().startActivity(i);
					HttpModified.setLastUpdateInfomationBrowsed(true);
				}
				if (listener != null) {
					listener.onButtonClick(dialog, id);
				}
			}

			@Override
			public void onDetailButtonClick(LocalError localError) {
				if (listener != null) {
					listener.onDetailButtonClick(localError);
				}
			}

			@Override
			public void onCancel() {
				if (listener != null) {
					listener.onCancel();
				}
			}

		});
		dialog.show();
		return dialog;
	}
}
