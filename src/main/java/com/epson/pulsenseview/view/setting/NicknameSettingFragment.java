/*
 * The field is filled from the preference when the view is built and limited by a 20-character
 * length filter and an emoji filter. Completing saves the field text as it stands, with no check,
 * then hides the keyboard and reports remove=true. Cancel and back both go through close(). The
 * keyboard is forced open on each resume and hidden on pause, and the two buttons run only when
 * OnClickStopper.lock succeeds.
 */
package com.epson.pulsenseview.view.setting;

import android.app.Activity;
import android.os.Bundle;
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

import com.androidquery.AQuery;
import com.epson.pulsenseview.R;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.controller.IHardKeyListener;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.helper.EmojiInputFilter;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.PreferencesUtils;
import com.epson.pulsenseview.view.BaseFragment;

/**
 * Edits the nickname stored under the "nickname" preference and reports closing to the parent
 * ProfileSettingFragment.
 */
public class NicknameSettingFragment extends BaseFragment implements IHardKeyListener, IView {

    /**
     * Enforced only through the LengthFilter installed in onCreateView.
     */
    private static final int MAX_INPUT_LENGTH = 20;
    /**
     * AQuery.
     */
    private AQuery aq;
    private EmojiInputFilter mFilter = new EmojiInputFilter();

    public interface INicknameSettingFragmentListener {
        void onCompleteClicked(String firstName, String lastName,
                                  byte[] sourceImage);

        void onCancelClicked();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {

        LogUtils.d("NicknameSettingFragment : onResume()");

        super.onResume();
        // キーボードを開く
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Needs aq from onCreateView; the keyboard is raised for nickname_edit on every resume.
        inputMethodManager.showSoftInput(aq.id(R.id.nickname_edit).getEditText(), InputMethodManager.SHOW_FORCED);
    }

    @Override
    public void onPause() {
        LogUtils.d("NicknameSettingFragment : onPause()");
        super.onPause();
        //キーボード消去
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Uses the fragment view's token, so getView() must be non-null.
        inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation;
        // Zoom animations only for an entering fragment on open and an exiting fragment on close;
        // other cases use super's result.
        if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN && enter) {
            /**
             * オープンアニメーション指定
             */
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_enter);
        } else if (transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE && !enter) {
            /**
             * 終了アニメーション指定
             */
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_exit);
        } else {
            animation = super.onCreateAnimation(transit, enter, nextAnim);
        }
        if (animation != null) {
            OnClickStopper.unlock(animation);
        }
        return animation;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View inflate = inflater.inflate(R.layout.fragment_nickname_entry, container, false);
        FragmentActivity activity = getActivity();
        aq = new AQuery(activity, inflate);
        // AQuery looks the handlers up by method name, so these strings must match the public
        // method names.
        aq.id(R.id.button_cancel).clicked(this, "onButtonCancelClicked");
        aq.id(R.id.button_complete).clicked(this, "onButtonCompleteClicked");

        InputFilter[] filters = new InputFilter[2];
        filters[0] = new InputFilter.LengthFilter(MAX_INPUT_LENGTH);
        filters[1] = mFilter;

        aq.id(R.id.nickname_edit).getEditText().setFilters(filters);

        // Must follow the AQuery setup, because updateView dereferences aq.
        updateView();
        return inflate;
    }

    /**
     * キャンセルボタンが押された場合のハンドラ.
     *
     * @param v
     */
    public void onButtonCancelClicked(View v) {
        // When the lock is already held, the click is ignored.
        if (OnClickStopper.lock(this)) {
            LogUtils.d("onButtonCancelClicked");
            close();
        }
    }

    /**
     * The parent fragment must be a ProfileSettingFragment. Cancel passes remove=false, while
     * completion passes true.
     */
    private void close() {
        ProfileSettingFragment c =
                (ProfileSettingFragment) getParentFragment();
        // The cast throws ClassCastException if the parent is not a ProfileSettingFragment.
        c.onChildFragmentClosed(this, false);
    }

    /**
     * 完了ボタンが押された場合のハンドラ.
     *
     * @param v
     */
    public void onButtonCompleteClicked(View v) {
        if (OnClickStopper.lock(this)) {

            LogUtils.d("onButtonCompleteClicked");
            // Any text, including an empty string, is stored unchanged.
            String userName = aq.id(R.id.nickname_edit).getText().toString();
            PreferencesUtils.setString("nickname", userName);
            LogUtils.d("userName = " + userName);
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            // The keyboard is hidden before the parent is told, while getView() is still
            // available.
            inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
            ProfileSettingFragment c =
                    (ProfileSettingFragment) getParentFragment();
            c.onChildFragmentClosed(this, true);
        }
    }

    @Override
    public void updateView() {
        LogUtils.d("updateView");
        String nickname = PreferencesUtils.getString("nickname");
        LogUtils.d("nickname = " + nickname);

        // Replaces whatever is in the field with the stored nickname.
        aq.id(R.id.nickname_edit).text(nickname);

    }

    @Override
    public void onHttpComplete(LocalError errorType,
                               WebResponseEntity notification) {
        LogUtils.d(LogUtils.m());

    }

    @Override
    public void showError(String errorMessage) {

    }

    @Override
    public boolean onBackKeyPressed() {
        LogUtils.d("onBackKeyPressed 設定画面は表示されていません。");

        // Back closes without taking the click lock, unlike the buttons, and always reports the
        // key as handled.
        close();
        return true;
    }
}
