/*
 * Builds a message dialog with one or two buttons, either from plain text or from a LocalError,
 * and routes presses and cancellation to a CommonDialogListener. Each newInstance fills the fields
 * and an AlertDialog.Builder. setButtons then maps the CommonDialogType to button labels, records
 * which button id means OK, cancel or detail, and attaches click, cancel and dismiss handlers.
 * show displays a dialog from that builder, so this object holds settings and the listener rather
 * than being the shown window. The handlers read listener when they fire, so setListener may be
 * called after newInstance.
 */
package com.epson.pulsenseview.view.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.constant.CommonDialogType;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.AndroidUiHelper;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.utility.LogUtils;

/**
 * エラーダイアログ
 */
public class CommonDialog extends Dialog
{
	private String message;
	private String errorid;
	/**
	 * Records which DialogInterface button id means OK, cancel or detail for this type. Ids the
	 * type does not use stay null; for example, an OK dialog sets only okButtonId.
	 */
	private Integer okButtonId;
	private Integer cancelButtonId;
	private Integer detailButtonId;
	private AlertDialog.Builder builder = null;

	LocalError localError;

	boolean detailButton = false;
	CommonDialogListener listener;
	/**
	 * When true, closing the dialog releases the OnClickStopper lock.
	 */
	boolean	isButtonUnlock = true;

	public CommonDialog(FragmentActivity activity)
	{
		super(activity);
	}

	public void setListener(CommonDialogListener listener)
	{
		this.listener = listener;
	}

	public String getErrorid()
	{
		return errorid;
	}

	public String getMessage()
	{
		return message;
	}

	public Integer getOkButtonId()
	{
		return okButtonId;
	}

	public Integer getCancelButtonId()
	{
		return cancelButtonId;
	}

	public Integer getDetailButtonId()
	{
		return detailButtonId;
	}

	public boolean isButtonUnlock()
	{
		return isButtonUnlock;
	}

	@SuppressLint("NewApi")
	public static CommonDialog newInstance(FragmentActivity activity, CommonDialogType type, String message, String title, boolean isButtonUnlock)
	{
		AndroidUiHelper.forceDefaultConfiguration(activity);

		CommonDialog dialog = new CommonDialog(activity);
		dialog.localError = null;
		dialog.errorid = null;
		dialog.message = message;
		dialog.builder = new AlertDialog.Builder(activity);
		dialog.isButtonUnlock = isButtonUnlock;

		if (title != null){
			dialog.builder.setTitle(title);
		}
		dialog.builder.setMessage(dialog.message);

		setButtons(dialog, type);

		dialog.builder.create();

		return dialog;
	}

	/**
	 * ダイアログの生成
	 * @param type
	 * @param localError	表示するエラー
	 */
	@SuppressLint("NewApi")
	public static CommonDialog newInstance(FragmentActivity activity, CommonDialogType type, LocalError localError, String title, boolean isButtonUnlock)
	{
		AndroidUiHelper.forceDefaultConfiguration(activity);

		CommonDialog dialog = new CommonDialog(activity);
		dialog.localError = localError;
		dialog.errorid = localError.getErrorCoodeString();

		// Format arguments are applied only when the error supplies them.
		if (localError.getFormatArgs() == null)
		{
			dialog.message = Global.getContext().getString(localError.getStringId());
		}
		else
		{
			dialog.message = Global.getContext().getString(localError.getStringId(), localError.getFormatArgs());
		}

		dialog.builder = new AlertDialog.Builder(activity);
		dialog.isButtonUnlock = isButtonUnlock;

		String text = "";

		// The first dash-separated part of the error code decides whether the code is shown. A
		// code like "3-1" gets the MSG_ERROR prefix and a new line, while one whose first part is
		// 0 does not. A first part that is not an integer makes parseInt throw.
		String[] splitErrorid = dialog.errorid.split("-");
		if (Integer.parseInt(splitErrorid[0]) > 0)
		{
			text = activity.getString(R.string.MSG_ERROR)+dialog.errorid+"\n";
		}
		if (type == CommonDialogType.SKIP_RETRY)
		{
			//type CommonDialogType.SKIP_RETRY は、標準のエラー文言以外を追加表示する仕様。
			dialog.message = title;
			text += title;
			// Clearing title keeps it out of the title bar, since it is already the body text.
			title = null;
		}
		else
		{
			text += dialog.message;
		}
		dialog.builder.setMessage(text);

		if (title != null)
		{
			dialog.builder.setTitle(title);
		}

		setButtons(dialog, type);

		dialog.builder.create();


		// Only logs; the dialog is built the same way for these errors.
		if (localError == LocalError.WEB_INVALID_GRANT_1 || localError == LocalError.WEB_INVALID_GRANT_2)
		{
			LogUtils.d("[USER INVALID] show user invalid alert");
		}

		return dialog;
	}

	public void show()
	{
		builder.show();
	}

	private static void setButtons(final CommonDialog dialog, CommonDialogType type)
	{
		int countButton = 1;
		int arg1 = 0;
		int arg2 = 0;

		// Reset first, so only SKIP_RETRY and OK_DETAIL turn the positive button into a detail
		// button.
		dialog.detailButton = false;

		switch (type)
		{
			case OK:
				countButton = 1;
				arg1 = R.string.BTN_OK;
				dialog.okButtonId = DialogInterface.BUTTON_POSITIVE;
				break;
			case SKIP_RETRY:
				countButton = 2;
				arg1 = R.string.BTN_SKIP;
				arg2 = R.string.BTN_RETRY;
				dialog.detailButton = true;
				// The positive button is Retry here but is recorded as the detail button, so
				// pressing it calls onDetailButtonClick before onButtonClick; okButtonId points at
				// Skip.
				dialog.okButtonId = DialogInterface.BUTTON_NEGATIVE;
				dialog.detailButtonId = DialogInterface.BUTTON_POSITIVE;
				break;
			case OK_DETAIL:
				countButton = 2;
				arg1 = R.string.BTN_OK;
				arg2 = R.string.BTN_DETAIL;
				dialog.detailButton = true;
				dialog.okButtonId = DialogInterface.BUTTON_NEGATIVE;
				dialog.detailButtonId = DialogInterface.BUTTON_POSITIVE;
				break;
			case CANCEL_OK:
				countButton = 2;
				arg1 = R.string.BTN_CANCEL_SMALL;
				arg2 = R.string.BTN_OK;
				dialog.cancelButtonId = DialogInterface.BUTTON_NEGATIVE;
				dialog.okButtonId = DialogInterface.BUTTON_POSITIVE;
				break;
			case LATER_NOW:
				countButton = 2;
				arg1 = R.string.BTN_LATER;
				arg2 = R.string.BTN_NOW;
				dialog.cancelButtonId = DialogInterface.BUTTON_NEGATIVE;
				dialog.okButtonId = DialogInterface.BUTTON_POSITIVE;
				break;
			default:
				break;
		}

		switch (countButton)
		{
			// Button[Cancel],OK Event
			case 2:
				// In two-button layouts the first label goes on the negative button and the second
				// on the positive one; for example, CANCEL_OK puts Cancel on negative and OK on
				// positive.
				dialog.builder.setNegativeButton(arg1, new DialogInterface.OnClickListener()
				{
					public final void onClick(DialogInterface dialogInterface, int paramAnonymousInt)
					{
						if (dialog.listener != null)
						{
							LogUtils.d(LogUtils.m());
							dialog.listener.onButtonClick(dialog, paramAnonymousInt);
						}
					}
				});
				dialog.builder.setPositiveButton(arg2, new DialogInterface.OnClickListener()
				{
					public final void onClick(DialogInterface dialogInterface, int paramAnonymousInt)
					{
						if (dialog != null)
						{
							LogUtils.d(LogUtils.m());

							// The detail notification comes before the general button callback,
							// and both see which as BUTTON_POSITIVE.
							if (dialog.detailButton == true && dialog.listener != null)
							{
								dialog.listener.onDetailButtonClick(dialog.localError);
							}
							if (dialog.listener != null)
							{
								dialog.listener.onButtonClick(dialog, paramAnonymousInt);
							}
						}
					}
				});
				break;
			// Button[OK] Event
			case 1:
				dialog.builder.setPositiveButton(arg1, new DialogInterface.OnClickListener()
				{
					public final void onClick(DialogInterface dialogInterface, int paramAnonymousInt)
					{
						if (dialog != null)
						{
							LogUtils.d(LogUtils.m());
							if (dialog.listener != null)
							{
								dialog.listener.onButtonClick(dialog, paramAnonymousInt);
							}
						}
					}
				});
				break;
			default:
				break;
		}

		// Back or an outside touch reaches only onCancel; onButtonClick is not called.
		dialog.builder.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			public final void onCancel(DialogInterface paramAnonymousDialogInterface)
			{
				LogUtils.d(LogUtils.m());

				if (dialog != null)
				{
					LogUtils.d(LogUtils.m());

					if (dialog.listener != null)
					{
						dialog.listener.onCancel();
					}
				}
			}
		});

		// AlertDialog buttons dismiss the dialog, so this runs after button presses as well as
		// after cancel.
		dialog.builder.setOnDismissListener(new OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialogInterface)
			{
				if (dialog.isButtonUnlock) {
					// ダイアログを閉じたときはボタンのロックを解除する
					OnClickStopper.unlock();
				}

				return;
			}
		});
	}

	/**
	 * エラーダイアログのイベントリスナ.
	 */
	public interface CommonDialogListener
	{
		/**
		 * ボタン押下時の処理.
		 *
		 * @param dialog
		 * @param which
		 */
		void onButtonClick(CommonDialog dialog, int which);

		/**
		 * [詳細]押下時の処理.
		 *
		 * @param localError
		 */
		void onDetailButtonClick(LocalError localError);

		/**
		 * ダイアログ外押下時の処理.
		 *
		 */
		void onCancel();
	}
}
