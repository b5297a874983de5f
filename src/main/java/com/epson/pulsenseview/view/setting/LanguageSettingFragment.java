/*
 * Lets the user pick an app language from a checkbox list built from PListHelper's language
 * master, then stores the chosen code in the "language" preference and applies it as the default
 * Locale. onCreateView reads the stored code through updateView and builds one row per master
 * entry. Each row is labelled with the display name at the current language's index, and the
 * matching row is marked. On the back button or back key, the checked row's label is mapped back
 * to a code and saved. Closing and destruction are then reported to the parent
 * EnvironmentSettingFragment.
 */
package com.epson.pulsenseview.view.setting;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.epson.pulsenseview.R;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.controller.IHardKeyListener;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.helper.PListHelper;
import com.epson.pulsenseview.helper.entity.LanguageEntity;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.PreferencesUtils;
import com.epson.pulsenseview.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LanguageSettingFragment extends BaseFragment implements AdapterView.OnItemClickListener, IHardKeyListener, IView {
    private AQuery aq;
    /**
     * Current language code; updateView turns a missing preference into "" so the equals calls in
     * onCreateView and getIndex never see null.
     */
    private String language;
    private boolean isBack = false;
    private LanguageSettingAdapter mAdapter;
    private ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation;
        if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN && enter) {
            LogUtils.d("onCreateAnimation:language open");
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_slide_in_left);
        } else if (transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE && !enter) {
            LogUtils.d("onCreateAnimation:language close");
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_slide_out_right);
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
        View view = inflater.inflate(R.layout.fragment_language_setting, container, false);
        FragmentActivity fragmentActivity = getActivity();
        aq = new AQuery(fragmentActivity, view);
        aq.id(R.id.language_header_back_button).clicked(this, "onButtonBackClicked");
        // Must run before the row loop, because getIndex and the equals check both read language.
        updateView();
        listView = aq.id(R.id.language_list).getListView();
        List<LanguageSettingData> objects = new ArrayList<>();
        String code;
        ArrayList<LanguageEntity> languageList = PListHelper.getLanguageMaster(getActivity()).getLanguageList();
        // Position of the current code in the master list, used to choose which display name every
        // row shows. For example, if the current code is the third entry, each row uses
        // getDisplayList().get(2); an unknown code gives 0.
        int index = getIndex();
        for (int ii=0; ii < languageList.size(); ii++) {
            code = languageList.get(ii).getCode();
            String languageStr = languageList.get(ii).getDisplayList().get(index);
            // A row starts checked only when its code equals the stored language, so with "" no
            // row is checked.
            objects.add(new LanguageSettingData(languageStr, this.language.equals(code)));
        }
        mAdapter = new LanguageSettingAdapter(view.getContext(), objects);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        return view;
    }

    public void onButtonBackClicked(final View view) {
        // The handler runs only when OnClickStopper.lock returns true; otherwise the tap is
        // ignored.
        if(OnClickStopper.lock(this)) {
            LogUtils.d("onButtonBackClicked");
            close();
        }
    }

    private void close() {
        language = getSelectedItem();
        // When no code was resolved, getSelectedItem yields "" and nothing is saved, applied or
        // reported, so the screen stays open.
        if(language != null && !language.equals("")) {
            LogUtils.d("language = " + language);
            //--- 저장소에 저장
            PreferencesUtils.setString("language", language);
            // The locale is applied right after saving, so the parent is notified with the new
            // configuration already in place.
            setLocale(language);
            Fragment targetFragment = getParentFragment();
            if(targetFragment instanceof EnvironmentSettingFragment) {
                ((EnvironmentSettingFragment) targetFragment).onChildFragmentClosed(this);
                return;
            }
            if(targetFragment instanceof LanguageSettingFragment) {
                Fragment parentFragment = getParentFragment();
                if (parentFragment instanceof EnvironmentSettingFragment) {
                    ((EnvironmentSettingFragment) parentFragment).onChildFragmentClosed(this);
                    return;
                }
            }
            // Reached only when a code was chosen but the parent is not an
            // EnvironmentSettingFragment.
            throw new BadLogicException("EnvironmentSettingFragment not found.");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The parent is notified on every destroy, whether or not close ran; any other parent type
        // throws BadLogicException.
        final Fragment targetFragment = getParentFragment();
        if(targetFragment instanceof EnvironmentSettingFragment) {
            ((EnvironmentSettingFragment) targetFragment).onChildAnimationFinish();
            return;
        }
        if(targetFragment instanceof LanguageSettingFragment) {
            Fragment parentFragment = getParentFragment();
            if (parentFragment instanceof EnvironmentSettingFragment) {
                ((EnvironmentSettingFragment) parentFragment).onChildAnimationFinish();
                return;
            }
        }
        throw new BadLogicException("EnvironmentSettingFragment not found.");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtils.d("onItemClick");

        // Unchecks every row currently attached to the list, then checks the tapped one. Through
        // the adapter listeners, each affected item's isChecked follows.
        resetCheck();

        CheckBox checkBox = (CheckBox) view.findViewById(R.id.layout_list_environment_setting_checkbox);
        checkBox.setChecked(true);
    }

    private void resetCheck() {
        int nCount = listView.getChildCount();
        for (int i = 0; i < nCount; i++) {
            CheckBox checkBox = (CheckBox) listView.getChildAt(i).findViewById(R.id.layout_list_environment_setting_checkbox);
            checkBox.setChecked(false);
        }
    }

    private String getSelectedItem() {
        // Takes the label of the first checked attached row. It then returns the code of the first
        // master entry whose display list contains that label; for example, a label found in an
        // entry's list returns that entry's code.
        String ordinaryTimeStr = "";
        String code = "";
        if (listView == null) {
            // Returns "" before the view exists, which close treats as no selection.
            return "";
        }
        int nCount = listView.getChildCount();
        for (int i = 0; i < nCount; i++) {
            CheckBox checkBox = (CheckBox) listView.getChildAt(i).findViewById(R.id.layout_list_environment_setting_checkbox);

            if (checkBox.isChecked()) {
                TextView textView = (TextView) listView.getChildAt(i).findViewById(R.id.layout_list_environment_setting_textview);
                ordinaryTimeStr = (String) textView.getText();
                break;
            }
        }

        ArrayList<LanguageEntity> languageList = PListHelper.getLanguageMaster(getActivity()).getLanguageList();
        for(int ii=0; ii < languageList.size(); ii++) {
            String codeEx = languageList.get(ii).getCode();
            int index = languageList.get(ii).getDisplayList().indexOf(ordinaryTimeStr);
            if(index >= 0) {
                code = codeEx;
                break;
            }
        }
        LogUtils.d("selected = " + code);
        return code;
    }

    /**
     * Linear search over the master list; returns 0 when no code matches.
     */
    private int getIndex() {
        int index = 0;
        ArrayList<LanguageEntity> languageList = PListHelper.getLanguageMaster(getActivity()).getLanguageList();
        for(int ii=0; ii < languageList.size(); ii++) {
            String codeEx = languageList.get(ii).getCode();
            if(this.language.equals(codeEx)) {
                index = ii;
                break;
            }
        }
        return index;
    }

    void setLocale(String lang) {
        LogUtils.d( "setLocale:lang = " + String.valueOf(lang) );
        Locale locale;
        // A null code gives "en". Otherwise the code is split on "-": "en-US" becomes
        // Locale("en","US"), "ja" becomes Locale("ja"), and only the first two parts of a longer
        // code are used.
        if(lang == null) {
            locale = new Locale("en");
        }
        else {
            String[] language = lang.split("-");
            if(language.length > 1) {
                locale = new Locale(language[0], language[1]);
            }
            else {
                locale = new Locale(language[0]);
            }
        }
        // Sets the process default locale and updates this fragment's Resources with a fresh
        // Configuration that carries only the locale, passing null display metrics.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        this.getResources().updateConfiguration(config, null);
    }

    @Override
    public void updateView() {
        // Reloads the stored code; a missing preference becomes "".
        language = PreferencesUtils.getString("language");
        if(language == null) {
            language = "";
        }
        LogUtils.d("language = " + language);
    }

    @Override
    public void showError(String message) {
    }

    @Override
    public void onHttpComplete(LocalError error, WebResponseEntity response) {
    }

    /**
     * Returns true even when the lock is not acquired. The same close path as the header button
     * runs only when the lock succeeds.
     */
    @Override
    public boolean onBackKeyPressed() {
        if(OnClickStopper.lock(this)) {
            LogUtils.d("onBackKeyPressed \u8a2d\u5b9a\u753b\u9762\u306f\u8868\u793a\u3055\u308c\u3066\u3044\u307e\u305b\u3093\u3002");
            close();
        }
        return true;
    }
}
