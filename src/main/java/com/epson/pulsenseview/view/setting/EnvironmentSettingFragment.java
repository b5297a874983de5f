/*
 * Runs the environment settings screen, where the user picks the language, the unit system and the
 * 12/24-hour time style, all stored in preferences. When the view is built it snapshots the
 * original values and, unless it is being rebuilt after a language change, tells the activity (an
 * ISettingController) that the pane opened and shows network progress. Time style is written as
 * soon as the switch flips, units come back through UnitSelectDialog and onDialogClosed, and
 * language runs in a child LanguageSettingFragment. On back, checkDarty decides whether a close
 * notification must be sent first. onCompleteSettingPref then either closes the screen or
 * refreshes the snapshot, with the isOpen/isClose flags recording which request is pending.
 */
package com.epson.pulsenseview.view.setting;

import android.app.Activity;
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
import android.widget.CompoundButton;
import android.widget.Switch;

import com.androidquery.AQuery;
import com.epson.pulsenseview.R;
import com.epson.pulsenseview.constant.ChangeAppState;
import com.epson.pulsenseview.constant.HelpUrl;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.controller.ErrorDetailWebActivity;
import com.epson.pulsenseview.controller.IHardKeyListener;
import com.epson.pulsenseview.controller.ISettingController;
import com.epson.pulsenseview.controller.MainActivity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.DialogHelper;
import com.epson.pulsenseview.helper.EnvironmentPreferenceHelper;
import com.epson.pulsenseview.helper.MotionEventSplittingHelper;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.helper.PListHelper;
import com.epson.pulsenseview.helper.entity.LanguageEntity;
import com.epson.pulsenseview.helper.entity.LanguageMasterEntity;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.PreferencesUtils;
import com.epson.pulsenseview.view.BaseFragment;
import com.epson.pulsenseview.view.dialog.CommonDialog;
import com.epson.pulsenseview.view.dialog.UnitSelectDialog;

import java.util.ArrayList;

public class EnvironmentSettingFragment extends BaseFragment implements IHardKeyListener, ISettingController, IView {
    /**
     * Stays null until onCreateView, so the posted block in updateView uses it to tell whether the
     * view exists yet.
     */
    AQuery aq;

    private LayoutInflater inflater;
    private ViewGroup container;
    private Bundle savedInstanceState;

    /**
     * Restores only the close flag and the language at entry; the unit and time originals are not
     * saved and are re-read from preferences in onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            isClose = savedInstanceState.getBoolean("isClose");
            languageOriginal = savedInstanceState.getString("languageOriginal");
            LogUtils.d("onCreate:languageOriginal = " + languageOriginal);
        }
    }

    /**
     * Also called by onChildAnimationFinish to fill the shared Global bundle, so both keys must
     * match the ones read back in onCreate and onCreateView.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isClose", isClose);
        outState.putString("languageOriginal", languageOriginal);
        LogUtils.d("onSaveInstanceState:languageOriginal = " + languageOriginal);
    }

    /**
     * Fades in on an opening entry and fades out on a closing exit; any other case uses the base
     * animation. Every non-null result is passed to OnClickStopper.unlock, pairing with the lock
     * calls in the click handlers.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation;
        if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN && enter) {
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_fade_in);
        } else if (transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE && !enter) {
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_fade_out);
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
        this.inflater = inflater;
        this.container = container;
        this.savedInstanceState = savedInstanceState;

        boolean isLanguageChange = false;
        // 言語変更
        Bundle args = getArguments();
        // Applies only when MainActivity rebuilt the screen with the "change.language" argument
        // and there is no system-saved state; the values then come from the Global bundle filled
        // by onChildAnimationFinish.
        if (args != null && "change.language".equals(args.getString(ChangeAppState.KEY_CHANGE_APP_STATE))
                && savedInstanceState == null) {
            // メイン画面が再生成された時は、保存データを保持の復帰
            savedInstanceState = Global.getSaveState().getBundle(getClass().getName());
            this.savedInstanceState = savedInstanceState;
            languageOriginal = savedInstanceState.getString("languageOriginal");
            isClose = savedInstanceState.getBoolean("isClose");
            LogUtils.d("onCreateView:languageOriginal from global");
            // Marks this pass as a rebuild, so the open notification below is not sent a second
            // time for the same session.
            isLanguageChange = true;
        }

        View view = inflater.inflate(R.layout.fragment_settings_environment, container, false);

        FragmentActivity activity = getActivity();
        aq = new AQuery(activity, view);

        aq.id(R.id.button_back).clicked(this, "onButtonBackClicked");

        aq.id(R.id.button_language).clicked(this, "onButtonLanguageClicked");
        aq.id(R.id.button_unit).clicked(this, "onButtonUnitClicked");
        aq.id(R.id.button_tense).clicked(this, "onButtonTenseClicked");

        timeFormat = (Switch) view.findViewById(R.id.unit_switch_compat);
        // Fires on every check change, including setChecked from updateView and
        // onButtonTenseClicked, so the preference always follows the switch.
        timeFormat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                LogUtils.d("onCheckedChanged");
                if (isChecked) {
                    EnvironmentPreferenceHelper.setTimeStyle(EnvironmentPreferenceHelper.TimeStyleType.TIME_STYLE_24);
                } else {
                    EnvironmentPreferenceHelper.setTimeStyle(EnvironmentPreferenceHelper.TimeStyleType.TIME_STYLE_12);
                }
            }
        });

        // A language restored from saved state keeps the value from before the screen was rebuilt;
        // only a fresh open reads the current preference.
        if (languageOriginal == null) {
            LogUtils.d("onCreateView:languageOriginal from preference");
            languageOriginal = PreferencesUtils.getString("language");
        }
        unitSystemOriginal = EnvironmentPreferenceHelper.getUnitSystem();
        timeStyleOriginal = EnvironmentPreferenceHelper.getTimeStyle();
        LogUtils.d("onCreateView:languageOriginal = " + languageOriginal);

        updateView();

        // 言語変更による再生成時以外は、設定画面のオープンを通知する
        if (!isLanguageChange && !isClose) {
            isOpen = true;
            retry();
        }

        return view;
    }

    @Override
    public void onStart() {
        LogUtils.d("settingBase:EnvironmentSettingFragment:" + LogUtils.m() + " call");
        super.onStart();
        MotionEventSplittingHelper.disable(getView());
        if (savedInstanceState != null) {
            return;
        }
        LogUtils.d("settingBase:EnvironmentSettingFragment:" + LogUtils.m() + " end");
    }

    @Override
    public void onResume() {
        // The mask is resumed before the base class resumes.
        SettingBaseMaskFragment.resumeMask(this);
        super.onResume();
    }

    /**
     * 言語ボタンを押したときの処理。
     */
    public void onButtonLanguageClicked(View view) {
        // The fragment is created before locking so the lock is tied to it; if the lock is refused
        // the new fragment is dropped. child is kept so updateView and the back key reach it.
        LanguageSettingFragment fragment = new LanguageSettingFragment();
        if (OnClickStopper.lock(fragment)) {
            LogUtils.d("onButtonLanguageClicked");
            getChildFragmentManager().beginTransaction()
                    .add(R.id.content, fragment)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .commit();
            child = fragment;
        }
    }

    /**
     * 単位ボタンを押したときの処理。
     */
    public void onButtonUnitClicked(View view) {
        UnitSelectDialog dialog = new UnitSelectDialog();
        // Same lock pattern as the language button; the dialog reference is kept so onDialogClosed
        // can dismiss it.
        if (OnClickStopper.lock(dialog)) {
            unitSelectDialog = dialog;
            unitSelectDialog.setTargetFragment(this, 0);
            unitSelectDialog.show(getFragmentManager(), "unitDialog");
        }
    }

    /**
     * 時間表記ボタンを押したときの処理。
     */
    public void onButtonTenseClicked(View view) {
        LogUtils.d("onButtonTenseClicked");
        // Flipping the switch fires its listener, which stores the new time style right away.
        timeFormat.setChecked(!timeFormat.isChecked());
    }

    /**
     * 戻るボタンを押した時の処理
     * 画面を閉じて、設定を保存する。
     */
    public void onButtonBackClicked(View view) {
        // If a close is already flagged, this press clears it and sends a new open notification.
        // Otherwise a changed setting sends a close notification and waits for
        // onCompleteSettingPref, while an unchanged one closes at once; both paths set isClose.
        if (OnClickStopper.lock(this)) {
            LogUtils.d("onButtonBackClicked:isClose = " + isClose);
            if (isClose) {
                isClose = false;
                isOpen = true;
                retry();
            } else {
                if (checkDarty()) {
                    isOpen = false;
                    retry();
                } else {
                    close();
                }
                isClose = true;
            }
        }
    }

    /**
     * Reloads language, unit_system and time_style from preferences, leaving those fields current,
     * and compares them with the snapshot. Example: originals "en", metric, 24h against current
     * "en", metric, 12h gives true. languageOriginal must be non-null because equals is called on
     * it.
     */
    private boolean checkDarty() {
        boolean isDarty = false;;
        language = PreferencesUtils.getString("language");
        unit_system = EnvironmentPreferenceHelper.getUnitSystem();
        time_style = EnvironmentPreferenceHelper.getTimeStyle();

        if(languageOriginal.equals(language) == false) {
            isDarty = true;
        }
        if(unitSystemOriginal != unit_system) {
            isDarty = true;
        }
        if(timeStyleOriginal != time_style) {
            isDarty = true;
        }
        LogUtils.d("checkDarty:language = " + language);
        LogUtils.d("checkDarty:unit_system = " + unit_system.toString());
        LogUtils.d("checkDarty:time_style = " + time_style.toString());
        LogUtils.d("checkDarty:languageOriginal = " + languageOriginal);
        LogUtils.d("checkDarty:unitSystemOriginal = " + unitSystemOriginal.toString());
        LogUtils.d("checkDarty:timeStyleOriginal = " + timeStyleOriginal.toString());
        LogUtils.d("checkDarty:is darty = " + String.valueOf(isDarty));
        return isDarty;
    }

    /*
     * 現在の言語の、言語リスト内のインデックスを返す。見つからなければ0
     */
    final int getIndex() {
        LanguageMasterEntity languageMasterEntity;
        languageMasterEntity = PListHelper.getLanguageMaster(getActivity());

        ArrayList<LanguageEntity> languageEntities = languageMasterEntity.getLanguageList();

        int index = 0;
        for (int i = 0; i < languageEntities.size(); i++) {
            String code = languageEntities.get(i).getCode();
            if (language.equals(code)) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public void updateView() {
        // Posted to the main looper, so callers on any thread may use it. The child is refreshed
        // first, even before this view exists.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (child != null) {
                    child.updateView();
                }

                if (aq == null) {
                    return;     // ビュー生成前は何もしない
                }

                language = PreferencesUtils.getString("language");
                unit_system = EnvironmentPreferenceHelper.getUnitSystem();
                time_style = EnvironmentPreferenceHelper.getTimeStyle();

                LogUtils.d("language = " + language);
                LogUtils.d("unit_system = " + unit_system.toString());
                LogUtils.d("time_style = " + time_style.toString());

                String display = "";
                LanguageMasterEntity languageMasterEntity;
                languageMasterEntity = PListHelper.getLanguageMaster(getActivity());
                if (languageMasterEntity == null) {
                    return;     // 取得出来なかったら、操作抜ける
                }

                ArrayList<LanguageEntity> languageEntities = languageMasterEntity.getLanguageList();
                // The position of the current language selects which entry of each display list to
                // use, so the name appears in the current language. Example: language "en" at
                // index 1 shows the en entry's display list item 1.
                int index = getIndex();
                String code;
                for (int i = 0; i < languageEntities.size(); i++) {
                    code = languageEntities.get(i).getCode();
                    if (code.equals(language)) {
                        display = languageEntities.get(i).getDisplayList().get(index);

                        LogUtils.d("code = " + String.valueOf(code));
                        LogUtils.d("display = " + String.valueOf(display));
                        break;
                    }
                }

                // 選択言語
                aq.id(R.id.language_text).getTextView().setText(display);

                // 単位系
                if (unit_system == null) {
                    // Reloaded if the preference helper gave null; the else branch below also
                    // covers a value that is still null.
                    unit_system = EnvironmentPreferenceHelper.getUnitSystem();
                }
                String unit = "";
                // Only IMPERIAL_UNITS gets UNIT02; every other value shows UNIT03.
                if (unit_system == EnvironmentPreferenceHelper.UnitSystemType.IMPERIAL_UNITS) {
                    unit = getActivity().getString(R.string.LABEL_SETTING_ENVIRONMENT_UNIT02);
                } else {
                    unit = getActivity().getString(R.string.LABEL_SETTING_ENVIRONMENT_UNIT03);
                }
                aq.id(R.id.unit_text).getTextView().setText(unit);

                // 時刻形式
                if (timeFormat != null) {
                    if (time_style == null) {
                        time_style = EnvironmentPreferenceHelper.getTimeStyle();
                    }
                    // setChecked triggers the switch listener, which writes the same time style
                    // back to preferences.
                    if (time_style == EnvironmentPreferenceHelper.TimeStyleType.TIME_STYLE_24) {
                        timeFormat.setChecked(true);
                    } else {
                        timeFormat.setChecked(false);
                    }
                }
            }
        });
    }

    UnitSelectDialog unitSelectDialog;

    /**
     * 単位系が決定されたときに呼び出される。
     */
    public void onDialogClosed() {
        // Dismisses the dialog, refreshes the unit label and releases the click lock taken in
        // onButtonUnitClicked.
        LogUtils.d("onDialogClosed");
        unitSelectDialog.dismiss();
        updateView();
        OnClickStopper.unlock();
    }

    /**
     * 子フラグメントが閉じられた時の処理。
     */
    public void onChildFragmentClosed(final Fragment f) {
        LogUtils.d(LogUtils.m());
        getChildFragmentManager().beginTransaction()
                .remove(f)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                .commit();
        child = null;
        updateView();
    }

    /**
     * Writes isClose and languageOriginal into the Global bundle for this class, then asks
     * MainActivity to rebuild with "change.language", which onCreateView detects in its arguments.
     */
    public void onChildAnimationFinish() {
        Bundle outState = Global.getSaveState().getBundle(getClass().getName());
        onSaveInstanceState(outState);
        ((MainActivity) getActivity()).recreateView("change.language");
    }

    /**
     * Set while a child screen is showing; updateView and onBackKeyPressed forward to it.
     */
    IView child = null;

    Switch timeFormat;
    private String languageOriginal;
    private EnvironmentPreferenceHelper.UnitSystemType unitSystemOriginal;
    private EnvironmentPreferenceHelper.TimeStyleType timeStyleOriginal;

    /**
     * isClose means a close was requested, so a successful completion closes the screen; isOpen
     * means the pending request is the open notification rather than the close one.
     */
    boolean isClose = false;
    private boolean isOpen = false;
    /**
     * Working copies loaded from preferences by checkDarty and updateView; getIndex reads
     * language.
     */
    String language;
    EnvironmentPreferenceHelper.UnitSystemType unit_system;
    EnvironmentPreferenceHelper.TimeStyleType time_style;

    /**
     * Sends the open or close notification according to isOpen and shows network progress, which
     * onCompleteSettingPref closes.
     */
    private void retry() {
        ISettingController controller = (ISettingController)getActivity();
        if (isOpen == true) {
            controller.onOpenSettingPref(SettingPrefType.ENVVIRONMENT);
        } else {
            controller.onCloseSettingPref(SettingPrefType.ENVVIRONMENT);
        }
        DialogHelper.openNetworkProgress(getActivity());
    }

    /**
     * クローズする
     */
    final void close() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Fragment parent = getParentFragment();
                if (parent instanceof SettingsFragment == false) {
                    throw new BadLogicException("SettingsFragment not found.");
                }
                closeThisFragment();
            }
        });
    }

    final void closeThisFragment() {
        SettingsFragment parent = (SettingsFragment) getParentFragment();
        parent.onChildFragmentClosed(this);
    }

    /**
     * Empty here; this screen reacts only to the completion callback.
     */
    @Override
    public void onOpenSettingPref(SettingPrefType requestType) {
    }

    @Override
    public void onCloseSettingPref(SettingPrefType requestType) {
    }

    /**
     * The response is ignored; the callback only triggers a refresh.
     */
    @Override
    public void onHttpComplete(LocalError result, WebResponseEntity responseEntity) {
        LogUtils.d("settingBase:EnvironmentSettingFragment:" + LogUtils.m() + " call");
        LogUtils.d(LogUtils.m());
        updateView();
        LogUtils.d("settingBase:EnvironmentSettingFragment:" + LogUtils.m() + " end");
    }

    @Override
    public void onCompleteSettingPref(SettingPrefType requestType, LocalError result) {
        LogUtils.d("settingBase:EnvironmentSettingFragment:" + LogUtils.m() + " call");
        if (requestType != SettingPrefType.ENVVIRONMENT) {
            return;
        }

        updateView();

        DialogHelper.closeNetworkProgress2();

        if (result == LocalError.ERROR_NONE) {
            LogUtils.d("onHttpComplete:OK");

            if (isClose == true) {
                LogUtils.d("onHttpComplete:isClose");
                close();
            } else {
                if (isOpen == true) {
                    languageOriginal = PreferencesUtils.getString("language");
                    unitSystemOriginal = EnvironmentPreferenceHelper.getUnitSystem();
                    timeStyleOriginal = EnvironmentPreferenceHelper.getTimeStyle();
                    isOpen = false;
                }
            }
        } else {
            LogUtils.d("onHttpComplete:NG:" + result);

            // A detached fragment has no activity, so there is nowhere to show the error dialog.
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final Activity activity = getActivity();
                    if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }

                    // Locks clicks while the error dialog is up; each dialog outcome closes the
                    // screen and sets isClose.
                    OnClickStopper.lock(EnvironmentSettingFragment.this);
                    DialogHelper.openCommonDialog(getActivity(), result, new CommonDialog.CommonDialogListener() {
                                @Override
                                public void onButtonClick(CommonDialog dialog, int which) {
                                    close();
                                    isClose = true;
                                }

                                @Override
                                public void onDetailButtonClick(LocalError localError) {
                                    close();
                                    isClose = true;
                                    // The detail button also opens the help page for this error.
                                    ErrorDetailWebActivity.start(getActivity(),
                                            HelpUrl.getHelpLocalErrorURL(localError));
                                }

                                @Override
                                public void onCancel() {
                                    close();
                                    isClose = true;
                                }
                            }, false);
                }
            });
        }
        LogUtils.d("settingBase:EnvironmentSettingFragment:" + LogUtils.m() + " end");
    }

    /**
     * ハードウェアキーのバック処理
     */
    @Override
    public boolean onBackKeyPressed() {
        LogUtils.d("onBackKeyPressed isClose=" + isClose);

        if (child instanceof IHardKeyListener) {
            ((IHardKeyListener) child).onBackKeyPressed();
            return false;
        } else {
            if (OnClickStopper.lock(this)) {
                if (checkDarty()) {
                    isOpen = false;
                    retry();
                } else {
                    close();
                }
                isClose = true;
            }
        }
        return true;
    }

    @Override
    public void showError(String errorCode) {

    }
}
