/*
 * Asks the user whether to turn on Bluetooth LE. On OK, it drives the enable request with retries
 * and a time limit, then tells the registered listeners how it ended. show records the tag and
 * skips showing when a BleEnablingDialog with that tag is already found in the FragmentManager.
 * The tag is saved in onSaveInstanceState and restored in onCreateDialog, so listener events keep
 * carrying it. OK opens a progress indicator and hands a BleEnablingCallback to
 * Global.getBle().enableBle; that callback later closes the progress and calls postBleEnabling or
 * postBleEnablingCancel. Cancel, back or an outside touch goes straight to postBleEnablingCancel.
 */
package com.epson.pulsenseview.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.ble.callback.BleCompletionCallback;
import com.epson.pulsenseview.constant.HelpUrl;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.controller.ErrorDetailWebActivity;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.AndroidUiHelper;
import com.epson.pulsenseview.helper.DialogHelper;
import com.epson.pulsenseview.utility.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BleEnablingDialog extends DialogFragment implements DialogInterface.OnClickListener
{
    /**
     * Listeners are kept only in this instance and are not part of the saved state, so a recreated
     * fragment starts with an empty list until addListener is called again.
     */
    private List<IBleEnablingListener> listeners = new ArrayList<IBleEnablingListener>();
    /**
     * Identifies this dialog in listener events; it is set in show and restored from saved state,
     * and stays null if neither has happened.
     */
    private String tag;

    private static final String KEY_SAVE_TAG = "tag";

    /**
     * インスタンスを生成する。
     *
     * @return
     */
    public static final BleEnablingDialog newInstance()
    {
        BleEnablingDialog dialog = new BleEnablingDialog();
        return dialog;
    }

    /**
     * 指定されたタグの{@link BleEnablingDialog}インスタンスを取得する。
     *
     * @param fm
     * @param tag
     * @return
     */
    public static final BleEnablingDialog findInstance(FragmentManager fm, String tag)
    {
        BleEnablingDialog instance = null;

        Fragment fragment = fm.findFragmentByTag(tag);

        // A fragment under the tag that is not a BleEnablingDialog yields null, just like no
        // fragment at all.
        if (fragment instanceof BleEnablingDialog)
        {
            instance = (BleEnablingDialog) fragment;
        }

        return instance;
    }

    /**
     * {@link BleEnablingDialog.IBleEnablingListener}を追加する。
     *
     * @param listener
     */
    public void addListener(IBleEnablingListener listener)
    {
        this.listeners.add(listener);
    }

    /**
     * {@link IBleEnablingListener#onBleEnabling(String)}を通知する。
     */
    final void postBleEnabling()
    {
        // Listeners are notified in the order they were added, and a listener added twice is
        // notified twice.
        for (IBleEnablingListener listener : listeners)
        {
            listener.onBleEnabling(tag);
        }
    }

    /**
     * {@link IBleEnablingListener#onBleEnablingCancel(String)}を通知する。
     */
    final void postBleEnablingCancel()
    {
        for (IBleEnablingListener listener : listeners)
        {
            listener.onBleEnablingCancel(tag);
        }
    }

    /**
     * ダイアログの生成(DialogFragmentでのダイアログは本メソッドで生成する)
     *
     * @param savedInstanceState
     * @return
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AndroidUiHelper.forceDefaultConfiguration(this.getActivity());

        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());

        String application = Global.getContext().getString(R.string.DEVICE_BLE_TYPE_NAME);
        builder.setMessage(Global.getContext().getString(R.string.MSG_BLE_ENABLE_CONFIRM, application));

        builder.setNegativeButton(R.string.BTN_CANCEL_SMALL, this);
		builder.setPositiveButton(R.string.BTN_OK, this);

        // keep tag
        if (savedInstanceState != null)
        {
            // After recreation the tag comes back from onSaveInstanceState; a fresh dialog keeps
            // the tag assigned in show.
            this.tag = savedInstanceState.getString(KEY_SAVE_TAG);
        }

        return builder.create();
    }

    /**
     * 表示する
     *
     * @param tag
     */
    @Override
    public void show(FragmentManager fm, String tag)
    {
        // keep tag
        this.tag = tag;

        // already exist dialog
        BleEnablingDialog dialog = findInstance(fm, tag);
        // If a BleEnablingDialog is already found under this tag, nothing is shown and no event
        // will come from this instance.
        if (dialog != null) return;

        super.show(fm, tag);
    }

    /**
     * ボタン押下時の処理
     */
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        switch (which)
        {
            // [Yes]ボタン押下(BUTTON_Yes)
            case AlertDialog.BUTTON_POSITIVE:
            {
                LogUtils.d("BleEnablingDialog push BUTTON_POSITIVE");

                // call ble enable
                FragmentActivity activity = this.getActivity();
                // The progress indicator opened here is closed by the callback on success or after
                // the final failure.
                DialogHelper.openNetworkProgress(activity);//ネットワークプログレス
                // Passing the activity lets the callback show an error dialog later without
                // holding the activity strongly.
                Global.getBle().enableBle(new BleEnablingCallback(this, activity));//Bleの有効化
                break;
            }
            // [Cancel]ボタン押下
            default:
            {
                // Any which value other than positive, here the negative button, is treated as
                // cancel.
                postBleEnablingCancel();
                break;
            }
        }



    }

	@Override
	public void onCancel(DialogInterface arg0)
	{
		super.onCancel(arg0);
		// Back or an outside touch is reported the same way as the Cancel button.
		postBleEnablingCancel();
	}

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_SAVE_TAG, tag);
    }

    /**
     * BLE有効ダイアログリスナー
     */
    public interface IBleEnablingListener
    {
        /**
         * BLEが有効になった場合に呼び出される。
         *
         * @param tag
         */
        void onBleEnabling(String tag);

        /**
         * BLE有効ダイアログでのキャンセルが押下された場合に呼び出される。
         *
         * @param tag
         */
        void onBleEnablingCancel(String tag);
    }

    /**
     * Handles the result of one enable request and all its retries. destroy records that a final
     * outcome has been delivered, so later results and the timeout are ignored. lock serialises
     * onComplete and onTimeout.
     */
    class BleEnablingCallback implements BleCompletionCallback
    {
        /**
         * retry starts at 0, and failures seen with retry 0 to 3 each schedule another attempt.
         * That gives up to four retries after the first request; the fifth failure gives up.
         */
        private static final int     RETRY_COUNT     = 4;
        private static final long    RETRY_INTERVAL  = 1000;
        /**
         * Time limit for the whole sequence, counted from construction rather than per attempt.
         */
        private static final long    RETRY_THYMEOUT  = 1000 * 10;

        private int retry;
        private Object lock;
        private boolean destroy;
        final BleEnablingDialog dialog;

        /**
         * Held weakly, so this reference alone does not keep the activity alive; it is checked
         * before the error dialog is shown.
         */
        WeakReference<FragmentActivity> activityRef;

        /**
         * コンストラクタ
         */
        public BleEnablingCallback(final BleEnablingDialog dialog, FragmentActivity activity)
        {
            this.dialog = dialog;
            this.retry = 0;
            this.destroy = false;
            this.lock = new Object();
            this.activityRef = new WeakReference<FragmentActivity>(activity);
            // The timeout is scheduled once, here; if it fires after a final outcome, it finds
            // destroy set and does nothing.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    onTimeout();
                }
            }, RETRY_THYMEOUT);
            return;
        }

        @Override
        public void onComplete(LocalError error)
        {
            synchronized (this.lock)
            {
                // Results arriving after success, final failure or the timeout are dropped.
                if (this.destroy) return;

                LogUtils.d("BleEnablingDialog BleCompletionCallback#onComplete close wait dialog.");

                if (error == LocalError.ERROR_NONE)
                {
                    DialogHelper.closeNetworkProgress();
                    dialog.postBleEnabling();
                    this.destroy = true;
                }
                else
                {
                    LogUtils.d("ble enable callback. error = " + error);
                    // Post-increment compares the old count: the first failure tests 0 < 4 and
                    // leaves retry at 1, and the failure seen with retry at 4 takes the give-up
                    // branch.
                    if (this.retry++ < RETRY_COUNT)
                    {
                        LogUtils.d("ble enable retry. retry = " + retry);
                        // Retries reuse this same callback, so retry and destroy carry across
                        // attempts; each request is re-issued on the main looper after one second.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                Global.getBle().enableBle(BleEnablingCallback.this);
                            }
                        }, RETRY_INTERVAL);
                    }
                    else
                    {
                        DialogHelper.closeNetworkProgress();
                        LogUtils.d("ble enable failed. error = " + error);

                        // Posted to the main looper, so the error dialog is created there whatever
                        // thread onComplete runs on.
                        new Handler(Looper.getMainLooper()).post(new Runnable()
                        {

                            @Override
                            public void run()
                            {
                                final FragmentActivity activity = activityRef.get();
                                // A destroyed or finishing activity cannot host a dialog, so
                                // listeners get a cancel without the error being shown.
                                if (activity != null && !activity.isDestroyed() && !activity.isFinishing())
                                {
                                    // Every way out of the error dialog reports cancel; the detail
                                    // button also opens the help page for the error.
                                    DialogHelper.openCommonDialog(activity, error, new CommonDialog.CommonDialogListener()
                                    {
                                        @Override
                                        public void onDetailButtonClick(LocalError localError)
                                        {
                                            dialog.postBleEnablingCancel();
                                            String helpUrl = HelpUrl.getHelpLocalErrorURL(localError);
                                            // Web Activity起動
                                            ErrorDetailWebActivity.start(activity, helpUrl);
                                        }

                                        @Override
                                        public void onCancel()
                                        {
                                            dialog.postBleEnablingCancel();
                                        }

                                        @Override
                                        public void onButtonClick(CommonDialog commonDialog, int which)
                                        {
                                            dialog.postBleEnablingCancel();
                                        }
                                    });
                                }
                                else
                                {
                                    dialog.postBleEnablingCancel();
                                }
                            }

                        });

                        // Set before the posted runnable runs, so a late result or the timeout
                        // cannot start a second outcome.
                        this.destroy = true;
                    }
                }
            }
        }

        /**
         * ON TIMEOUT
         */
        final void onTimeout()
        {
            synchronized (this.lock)
            {
                // already destroyed
                if (this.destroy) return;

                LogUtils.w("ble enable retry. onTimeout");

                // Forcing retry to the limit makes the following onComplete take the give-up path,
                // so the user sees BLE_UNAVAILALE. Calling onComplete while holding lock works
                // because Java monitors are reentrant.
                this.retry = RETRY_COUNT;
                onComplete(LocalError.BLE_UNAVAILALE);
            }
            return;
        }
    }
}
