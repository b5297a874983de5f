/*
 * Lets the user type a new login ID, validates it as an email-style address, stores it in the
 * "login_id" preference and reports the change through the host activity's ISettingController,
 * with a network progress dialog shown while it is pending. The value found when the view is built
 * is kept in loginIdOriginal and written back if onCompleteSettingPref receives an error. retry()
 * sends an open notification when the view is first created and a close notification after a valid
 * OK. isClose decides whether a successful onCompleteSettingPref ends with a closing dialog.
 * Closing goes through notifyClose to the parent AccountSettingFragment, and clicks are gated by
 * OnClickStopper locks.
 */
package com.epson.pulsenseview.view.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.epson.pulsenseview.R;
import com.epson.pulsenseview.constant.HelpUrl;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.controller.ErrorDetailWebActivity;
import com.epson.pulsenseview.controller.IHardKeyListener;
import com.epson.pulsenseview.controller.ISettingController;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.helper.DialogHelper;
import com.epson.pulsenseview.helper.EmojiInputFilter;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.PreferencesUtils;
import com.epson.pulsenseview.view.BaseFragment;
import com.epson.pulsenseview.view.dialog.CommonDialog;
import com.epson.pulsenseview.view.dialog.CommonDialog.CommonDialogListener;

@SuppressLint("NewApi")
public class LoginIDSettingFragment extends BaseFragment implements IHardKeyListener,
        ISettingController, IView {

    /**
     * Set after a valid OK or on back key and kept across recreation. It stops onCreateView from
     * repeating the open notification and lets a successful onCompleteSettingPref close the
     * screen.
     */
    private boolean isClose = false;
    /**
     * Chooses the notification retry() sends: true sends onOpenSettingPref, false sends
     * onCloseSettingPref.
     */
    private boolean isOpen = false;

    private AQuery aq;
    private String login_id;
    private EditText ed;
    private String errorMessage = "";
    private String errorCode = "";

    /**
     * 入力文字の最大長
     */
    private static final int MAX_INPUT_LENGTH = 180;

    /**
     * Preference value read in onCreateView before any edit; every error-dialog callback in
     * onCompleteSettingPref writes it back to "login_id".
     */
    String loginIdOriginal;

    /**
     * Set by check() to the first rule that failed and passed to the error dialog in onOkClicked;
     * null until a check fails.
     */
    private LocalError error = null;

    Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.d("LoginIDSettingFragment : onCreate()");

        super.onCreate(savedInstanceState);

        // Only isClose is restored; isOpen, isKeyboardClosed and the error fields start from their
        // defaults.
        if (savedInstanceState != null) {
            isClose = savedInstanceState.getBoolean("isClose");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtils.d("LoginIDSettingFragment : onSaveInstanceState()");

        super.onSaveInstanceState(outState);

        outState.putBoolean("isClose", isClose);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.d("LoginIDSettingFragment : onCreateView()");

        View inflate = inflater.inflate(R.layout.fragment_loginid_save, container, false);

        loginIdOriginal = PreferencesUtils.getString("login_id");
        LogUtils.d("onCreateView:loginIdOriginal = " + loginIdOriginal);

        // 各フィールドを取得
        FragmentActivity activity = getActivity();
        aq = new AQuery(activity, inflate);

        // cancelボタン
        aq.id(R.id.cancel_button).clicked(this, "onCancelClicked");
        // OKボタン
        aq.id(R.id.mText4).clicked(this, "onOkClicked");

        // The length filter cuts typed input at 180 characters, then the emoji filter runs, on
        // every edit of the field.
        InputFilter[] filters = new InputFilter[2];
        filters[0] = new InputFilter.LengthFilter(MAX_INPUT_LENGTH);
        filters[1] = mFilter;

        aq.id(R.id.login_id_edit).getEditText().setFilters(filters);

        // Shows the stored ID in mText3; aq must already be set, or updateView only refreshes the
        // field.
        updateView();

        // After a recreation that follows a valid OK, isClose is true, so the open notification
        // and progress dialog are not sent again.
        if (!isClose) {
            isOpen = true;
            retry();
        }

        return inflate;
    }

    @Override
    public void onStart() {
        LogUtils.d("LoginIDSettingFragment : onStart()");
        super.onStart();
    }

    @Override
    public void onResume() {
        LogUtils.d("LoginIDSettingFragment : onResume()");

        super.onResume();

        // Once OK has hidden the keyboard, a later resume leaves it hidden.
        if (isKeyboardClosed) {
            return;
        }

        // キーボードを開く
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        InputMethodManager imm =
                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(aq.id(R.id.login_id_edit).getEditText(), InputMethodManager.SHOW_FORCED);
    }

    @Override
    public void onPause() {
        LogUtils.d("LoginIDSettingFragment : onPause()");

        super.onPause();

        //キーボード消去
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Uses the fragment view's window token, so getView() must be non-null here.
        inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation;
        // Zoom animations are used only for an entering fragment on open and an exiting fragment
        // on close; every other case defers to super.
        if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN && enter) {
            /**
             * オープンアニメーション指定
             */
            animation =
                    AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_enter);
        } else if (transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE && !enter) {
            /**
             * 終了アニメーション指定
             */
            animation =
                    AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_exit);
        } else {
            animation = super.onCreateAnimation(transit, enter, nextAnim);
        }
        // super may return null, in which case nothing is handed to OnClickStopper.
        if (animation != null) {
            OnClickStopper.unlock(animation);
        }
        return animation;
    }


    /**
     * 入力チェック.
     *
     * @param text 入力値
     * @return true 正常 false 異常
     */
    private boolean check(final String text) {

        // Length is tested first, so a 257-character string fails with LOGIN_ID_INPUT and the
        // pattern is never tried.
        if (text.length() > 256) {
            // 256文字を超える場合

            error = LocalError.LOGIN_ID_INPUT;
            errorCode = LocalError.LOGIN_ID_INPUT.getErrorCoodeString();
            errorMessage = getActivity()
                    .getString(LocalError.LOGIN_ID_INPUT.getStringId());

            return false;
        }

        // メールアドレス形式（ローカル部@ドメイン.トップレベル）であること
        String pattern = "[0-9a-zA-Z_\\.\\-]+@[0-9a-zA-Z_\\-]+"
                + "(\\.[0-9a-zA-Z_\\-]+){1,}";
        if (text.matches(pattern) == false) {
            // メール形式以外の場合

            error = LocalError.LOGIN_FORM;
            errorCode = LocalError.LOGIN_FORM.getErrorCoodeString();
            errorMessage = getActivity()
                    .getString(LocalError.LOGIN_FORM.getStringId());

            return false;
        }

        return true;
    }

    // キーボードを閉じたか
    private boolean isKeyboardClosed = false;

    private EmojiInputFilter mFilter = new EmojiInputFilter();

    /**
     * Hides the keyboard before validating. A valid ID is saved and reported as closed; an invalid
     * one opens an error dialog whose callbacks release the click lock.
     */
    public void onOkClicked(View v) {
        if (OnClickStopper.lock(this)) {
            // キーボードを閉じる
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
            // Tells onResume not to force the keyboard open again.
            isKeyboardClosed = true;

            // This local shadows the login_id field, which only updateView fills.
            String login_id = aq.id(R.id.login_id_edit).getText().toString();

            // 入力チェック
            if (this.check(login_id)) {
                // The preference is overwritten before the result arrives; onCompleteSettingPref
                // restores loginIdOriginal if an error comes back.
                PreferencesUtils.setString("login_id", login_id);
                // isOpen false makes retry() send onCloseSettingPref and open the progress dialog.
                isOpen = false;
                retry();
                // 設定画面閉じる
                isClose = true;
            } else {
                // The button and detail callbacks keep the screen open; cancelling the dialog
                // closes it with remove=true.
                DialogHelper
                        .openCommonDialog(getActivity(), error,
                                new CommonDialogListener() {

                                    @Override
                                    public void onButtonClick(
                                            CommonDialog dialog, int which) {
                                        OnClickStopper.unlock();
                                    }

                                    @Override
                                    public void onCancel() {
                                        close();
                                        OnClickStopper.unlock();
                                    }

                                    @Override
                                    public void onDetailButtonClick(
                                            LocalError errorType) {
                                        ErrorDetailWebActivity.start(getActivity(),
                                                HelpUrl.getHelpLocalErrorURL(errorType));
                                        OnClickStopper.unlock();
                                    }
                                });
            }
        }
    }

    /**
     * Leaves without saving; the parent is told remove=false.
     */
    public void onCancelClicked(View v) {
        if (OnClickStopper.lock(this)) {
            notifyClose(v, false);
        }
    }

    /**
     * 親のフラグメントに閉じたことを伝える.
     *
     * @param v　　　v
     * @param remove remove
     */
    private void notifyClose(View v, boolean remove) {
        // The cast throws ClassCastException if the parent is not an AccountSettingFragment.
        AccountSettingFragment c =
                (AccountSettingFragment) getParentFragment();
        c.onChildFragmentClosed(this, remove);
    }

    @Override
    public void updateView() {
        // Rereads the preference each call, so it also shows a value restored after an error.
        login_id = PreferencesUtils.getString("login_id");
        LogUtils.d("login_id = " + login_id);
        if (aq != null) {
            TextView tv = aq.id(R.id.mText3).getTextView(); //まず TextView を取得
            if (tv != null) {
                tv.setText(login_id);
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    // 以下設定更新系                                                            //
    ////////////////////////////////////////////////////////////////////////////

    /**
     * 設定側に状況の通知を行う。
     */
    private void retry() {
        // The host activity must implement ISettingController, or this cast throws
        // ClassCastException.
        ISettingController controller = (ISettingController) getActivity();
        if (isOpen) {
            controller.onOpenSettingPref(SettingPrefType.MAIL_ADDRESS);
        } else {
            controller.onCloseSettingPref(SettingPrefType.MAIL_ADDRESS);
        }
        // The progress dialog opens on both the open and close paths; onCompleteSettingPref closes
        // it with closeNetworkProgress2.
        DialogHelper.openNetworkProgress(getActivity());
    }

    /**
     * 閉じる処理を一括管理する。
     */
    final void close() {
        // remove=true, unlike the cancel button's false.
        notifyClose(getView(), true);
    }

    @Override
    public void onHttpComplete(LocalError errorType,
                               WebResponseEntity notification) {
        LogUtils.d(LogUtils.m());
        updateView();
        // Releases the click lock taken by the last button or back press.
        OnClickStopper.unlock();
    }

    @Override
    public void showError(String errorMessage) {

    }

    @Override
    public void onCompleteSettingPref(SettingPrefType type,
                                      LocalError errorType) {

        LogUtils.d(LogUtils.m() + type + ":" + errorType);
        updateView();


        // The progress dialog is dismissed before either outcome dialog opens.
        DialogHelper.closeNetworkProgress2();

        if (errorType == LocalError.ERROR_NONE) {
            LogUtils.d("onCompleteSettingPref:OK");
            //メール送信完了表示をして画面を閉じる。
            if (isClose) {
                LogUtils.d("onCompleteSettingPref:isClose");
                String message =
                        getActivity().getString(
                                R.string.oobe_complete_mail_sent_text);
                DialogHelper.openCommonDialog(getActivity(),
                        LocalError.MAIL_SEND_ALERT, new CommonDialogListener() {
                            @Override
                            public void onButtonClick(CommonDialog dialog,
                                                      int which) {
                                close();
                            }

                            @Override
                            public void onCancel() {
                                close();
                            }

                            @Override
                            public void onDetailButtonClick(
                                    LocalError errorType) {
                                close();
                            }
                        }, message, true);
            }
        } else {
            LogUtils.d("onCompleteSettingPref:NG");
            String errorId = errorType.getErrorCoodeString();
            String message =
                    getActivity().getString(errorType.getStringId());
            LogUtils.d("onCompleteSettingPref:loginIdOriginal = " + loginIdOriginal);
            LogUtils.d("onCompleteSettingPref:errorId = " + errorId);
            LogUtils.d("onCompleteSettingPref:message = " + message);
            // Each callback puts back loginIdOriginal and refreshes; only the detail button also
            // closes the screen.
            DialogHelper.openCommonDialog(getActivity(), errorType,new CommonDialogListener() {
                @Override
                public void onButtonClick(CommonDialog dialog, int which) {
                    LogUtils.d("onCompleteSettingPref:NG1");

                    PreferencesUtils.setString("login_id", loginIdOriginal);
                    updateView();
                }

                @Override
                public void onCancel() {
                    LogUtils.d("onCompleteSettingPref:NG2");

                    PreferencesUtils.setString("login_id", loginIdOriginal);
                    updateView();
                }

                @Override
                public void onDetailButtonClick(LocalError errorType) {
                    LogUtils.d("onCompleteSettingPref:NG3");

                    PreferencesUtils.setString("login_id", loginIdOriginal);
                    updateView();
                    close();
                }
            });


        }

    }

    ////////////////////////////////////////////////////////////////////////////
    // 設定系の処理はここまで                                                    //
    ////////////////////////////////////////////////////////////////////////////

    @Override
    public void onOpenSettingPref(SettingPrefType type) {
    }

    @Override
    public void onCloseSettingPref(SettingPrefType type) {
    }

    /**
     * BackKeyイベントを処理する.
     *
     * @return 処理した場合はtrue. 何もしなかった場合はfalse.
     */
    @Override
    public boolean onBackKeyPressed() {
        // If another click holds the lock, false is returned so the back press is not consumed.
        if (OnClickStopper.lock(this)) {
            LogUtils.d("onBackKeyPressed isClose=" + isClose);

            if (isClose) {
                LogUtils.d("onBackKeyPressed 設定画面は表示されていません。");
                close();
            } else {
                LogUtils.d("onBackKeyPressed 設定画面は表示されていません。");
                close();

                // Both branches close with remove=true; this one also marks isClose.
                isClose = true;
                return true;
            }
            return true;
        }
        return false;
    }

}
