/*
 * Detail screen for one display screen's settings. setupContent reads the device settings,
 * SCREEN_INDEX and REQUEST from the arguments and copies the device's blocks and entries into
 * settingsList and dataList. It then loads p_setting_prefs2 and walks the preference tree so each
 * preference gets its summary and the shared PreferenceChangeHandler. onPreferenceAttached fills
 * each list preference's choices and default from the same record. The request value decides
 * everything: 1 and 2 use the Command2 at screenIndex, 3 uses the SettingsRecord at screenIndex,
 * and the handler writes changes back to those objects.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.preferences2;

import android.os.Bundle;

import com.epson.gps.common.text.ResourceText;
import com.epson.gps.protocol.command.Command2;
import com.epson.gps.protocol.command.DeviceKind;
import com.epson.gps.protocol.command.ItemCategory;
import com.epson.gps.protocol.command.SettingsRecord;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.sync.SettingGroup;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.DetailPreferenceFragment;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.DetailArgsReader;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.ResourceIds;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomListDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreferenceCategory;

import java.util.ArrayList;

/** 機器詳細設定画面の「設定詳細」(Detail)画面フラグメント。<br> */
public final class PreferenceDetailFragment extends DetailPreferenceFragment {
    @Override
    public CharSequence getTitle() {
        // Requests 1 and 3 share a title; any other request value, including -1 when REQUEST is
        // absent, yields null.
        switch (this.request) {
            case 1:
                return new ResourceText(R.string.set_sub_s);

            case 2:
                return new ResourceText(R.string.STR_SCREEN_02_06_01);

            case 3:
                return new ResourceText(R.string.set_sub_s);
        }
        return null;
    }

    @Override
    public void setupContent(final Bundle savedInstanceState) {
        super.setupContent(savedInstanceState);

        // ユーザー選択中の機種と、その種別のインデックス番号を得る
        this.deviceSettings = DetailArgsReader.findMeasurementConfig(getArguments());
        // Defaults to 0 when the argument is missing; it indexes both settingsList and dataList,
        // so it must be below the size of whichever list the request uses.
        this.screenIndex = getArguments().getInt("SCREEN_INDEX", 0);

        final Bundle args = getArguments();
        // The value is -1 when the argument is absent, which matches none of the cases below, so
        // no summaries or choices are set.
        this.request = args.getInt("REQUEST", -1);

        // Both lists are new ArrayLists, but the copies are shallow: the element objects are
        // shared with head, so edits made through them reach the objects that head holds.
        this.settingsList = new ArrayList<>(this.deviceSettings.head.blocks);
        this.dataList = new ArrayList<>(this.deviceSettings.head.entries);

        // 画面に表示するコンテンツを構築する
        setPreferencesFromResource(R.xml.p_setting_prefs2);

        // 要求 1, 3 では 3 番目の項目を表示しない
        switch (request) {
            case 1:
            case 3:
                removePreferenceByResId(R.string.key_dev_screen_detail_line_3rd);
                break;
        }

        // 設定内容依存の設定と、選択肢を構築する
        for (int i = 0; i < this.preferenceManager.preferenceScreen.getPreferenceCount(); i++) {
            final CustomPreference pref = this.preferenceManager.preferenceScreen.getPreference(i);
            applyPreference(pref);
        }
    }

    /** PreferenceScreen 内のPreferenceに設定を反映します。<br> */
    private void applyPreference(final CustomPreference pref) {
        // Categories get neither a summary nor the listener themselves; only their leaf
        // preferences do.
        if (pref instanceof CustomPreferenceCategory) {
            final CustomPreferenceCategory category = (CustomPreferenceCategory) pref;
            for (int j = 0; j < category.getPreferenceCount(); j++) {
                applyPreference(category.getPreference(j));
            }
            return;
        }

        // The summaries are looked up by key instead of being taken from pref, so every leaf
        // visited rewrites the same two or three summaries, and the result is the same however
        // many leaves there are.
        switch (this.request) {
            case 1: {
                final Command2 groupSetting = this.settingsList.get(this.screenIndex);
                // The casts assume these keys exist in p_setting_prefs2 as
                // CustomListDialogPreference.
                final CustomListDialogPreference pref2 = (CustomListDialogPreference) findPreferenceByResId(R.string.key_dev_screen_detail_line_1st);
                final CustomListDialogPreference pref3 = (CustomListDialogPreference) findPreferenceByResId(R.string.key_dev_screen_detail_line_2nd);
                pref2.setSummary(ResourceIds.getItemStringRes(groupSetting.getSecondSetting()));
                pref3.setSummary(ResourceIds.getItemStringRes(groupSetting.getThirdSetting()));
                break;
            }

            case 3: {
                final SettingsRecord rec = this.dataList.get(this.screenIndex);
                final CustomListDialogPreference pref1 = (CustomListDialogPreference) findPreferenceByResId(R.string.key_dev_screen_detail_line_1st);
                final CustomListDialogPreference pref2 = (CustomListDialogPreference) findPreferenceByResId(R.string.key_dev_screen_detail_line_2nd);
                // Request 3 uses the level strings, for paper size and quality.
                pref1.setSummary(ResourceIds.getLevelStringRes(rec.getPaperSize()));
                pref2.setSummary(ResourceIds.getLevelStringRes(rec.getQuality()));
                break;
            }

            case 2: {
                final Command2 groupSetting = this.settingsList.get(this.screenIndex);
                final CustomListDialogPreference pref1 = (CustomListDialogPreference) findPreferenceByResId(R.string.key_dev_screen_detail_line_1st);
                final CustomListDialogPreference pref2 = (CustomListDialogPreference) findPreferenceByResId(R.string.key_dev_screen_detail_line_2nd);
                final CustomListDialogPreference pref3 = (CustomListDialogPreference) findPreferenceByResId(R.string.key_dev_screen_detail_line_3rd);
                pref1.setSummary(ResourceIds.getItemStringRes(groupSetting.getFirstSetting()));
                pref2.setSummary(ResourceIds.getItemStringRes(groupSetting.getSecondSetting()));
                pref3.setSummary(ResourceIds.getItemStringRes(groupSetting.getThirdSetting()));
                break;
            }
        }

        // Every leaf shares the one handler, which routes each change by key.
        pref.changeListener = this.changeListener;
    }

    @Override
    public void onPreferenceAttached(final CustomPreference pref) {
        super.onPreferenceAttached(pref);
        switch (request) {
            case 1: {
                switch (pref.keyResId) {
                    case R.string.key_dev_screen_detail_line_1st: {
                        final CustomListDialogPreference dialogPref = ((CustomListDialogPreference) pref);
                        // The index argument follows the setting being edited: 1 for the second
                        // setting here and 2 for the third below.
                        final int[] entryValues =
                                ResourceIds.getItemResIds(ItemCategory.CATEGORY_3, 1);
                        dialogPref.setEntriesResIds(entryValues);
                        final int value = this.settingsList.get(screenIndex).getSecondSetting();
                        final int resValue = ResourceIds.getItemStringRes(value);
                        // defaultValue is the string resource id of the current value, the same
                        // kind of value the change handler converts back with toLibraryItem.
                        pref.defaultValue = resValue;
                        break;
                    }
                    case R.string.key_dev_screen_detail_line_2nd: {
                        final CustomListDialogPreference dialogPref = ((CustomListDialogPreference) pref);
                        final int[] entryValues =
                                ResourceIds.getItemResIds(ItemCategory.CATEGORY_3, 2);
                        dialogPref.setEntriesResIds(entryValues);
                        final int value = this.settingsList.get(screenIndex).getThirdSetting();
                        final int resValue = ResourceIds.getItemStringRes(value);
                        pref.defaultValue = resValue;
                        break;
                    }
                }
                break;
            }
            case 3: {
                switch (pref.keyResId) {
                    case R.string.key_dev_screen_detail_line_1st: {
                        final CustomListDialogPreference dialogPref = ((CustomListDialogPreference) pref);
                        final int[] entryValues =
                                ResourceIds.getLevelResIds(DeviceKind.KIND_2, 0);
                        dialogPref.setEntriesResIds(entryValues);
                        final int value = this.dataList.get(screenIndex).getPaperSize();
                        final int resValue = ResourceIds.getLevelStringRes(value);
                        pref.defaultValue = resValue;
                        break;
                    }
                    case R.string.key_dev_screen_detail_line_2nd: {
                        final CustomListDialogPreference dialogPref = ((CustomListDialogPreference) pref);
                        final int[] entryValues =
                                ResourceIds.getLevelResIds(DeviceKind.KIND_2, 2);
                        dialogPref.setEntriesResIds(entryValues);
                        final int value = this.dataList.get(screenIndex).getQuality();
                        final int resValue = ResourceIds.getLevelStringRes(value);
                        pref.defaultValue = resValue;
                    }
                }
                break;
            }
            case 2: {
                switch (pref.keyResId) {
                    case R.string.key_dev_screen_detail_line_1st: {
                        final CustomListDialogPreference dialogPref = ((CustomListDialogPreference) pref);
                        final int[] entryValues =
                                ResourceIds.getItemResIds(ItemCategory.CATEGORY_4, 0);
                        dialogPref.setEntriesResIds(entryValues);
                        final int value = this.settingsList.get(screenIndex).getFirstSetting();
                        final int resValue = ResourceIds.getItemStringRes(value);
                        pref.defaultValue = resValue;
                        break;
                    }
                    case R.string.key_dev_screen_detail_line_2nd: {
                        final CustomListDialogPreference dialogPref = ((CustomListDialogPreference) pref);
                        final int[] entryValues =
                                ResourceIds.getItemResIds(ItemCategory.CATEGORY_4, 1);
                        dialogPref.setEntriesResIds(entryValues);
                        final int value = this.settingsList.get(screenIndex).getSecondSetting();
                        final int resValue = ResourceIds.getItemStringRes(value);
                        pref.defaultValue = resValue;
                        break;
                    }
                    case R.string.key_dev_screen_detail_line_3rd: {
                        final CustomListDialogPreference dialogPref = ((CustomListDialogPreference) pref);
                        final int[] entryValues =
                                ResourceIds.getItemResIds(ItemCategory.CATEGORY_4, 2);
                        dialogPref.setEntriesResIds(entryValues);
                        final int value = this.settingsList.get(screenIndex).getThirdSetting();
                        final int resValue = ResourceIds.getItemStringRes(value);
                        pref.defaultValue = resValue;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Position of the edited record within settingsList or dataList, taken from SCREEN_INDEX.
     */
    int screenIndex;
    // 要求 3 用。
    ArrayList<SettingsRecord> dataList;

    /**
     * The selected device's setting group; its head supplies the blocks and entries copied into
     * the two lists.
     */
    SettingGroup deviceSettings;
    // 要求 1, 2 用。
    ArrayList<Command2> settingsList;
    /**
     * Built at field initialization, before setupContent runs, and attached to each leaf
     * preference by applyPreference.
     */
    private final PreferenceChangeHandler changeListener = new PreferenceChangeHandler(this);
    /**
     * Selects the mode, 1, 2 or 3, read from REQUEST; it drives the title, the removed line, the
     * summaries, the choices and the handler.
     */
    int request;
}
