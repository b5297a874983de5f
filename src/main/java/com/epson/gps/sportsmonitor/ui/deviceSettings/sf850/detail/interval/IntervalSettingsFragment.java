/*
 * Shows and edits one interval profile as a list of interval rows. Each row is a
 * MultiValuePreference holding one run of identical settings plus a repeat count. onCreate loads
 * the profile at the argument index, or a default one, into AppGlobals.sensorState, and
 * addPreferences turns its settings list into rows. applyChanges runs the reverse path, expanding
 * rows back into settings and setting offset, stride and sampleCount. A combine switch chooses
 * between list view, where every row shows, and standard view, where only the first row shows and
 * the rest wait in deletedIntervals; toolbar mode, first-row selection mode and row numbers are
 * recomputed after each list change.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.interval;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.epson.gps.common.support.StringUtils2;
import com.epson.gps.common.text.ResourceText;
import com.epson.gps.data.SettingKey;
import com.epson.gps.clock.format.Mode;
import com.epson.gps.data.interval.ConfigFrame36;
import com.epson.gps.data.interval.ConfigProfile;
import com.epson.gps.data.interval.GpsConfig;
import com.epson.gps.data.interval.LinkMode;
import com.epson.gps.data.interval.SortOrder;
import com.epson.gps.data.interval.FlagState;
import com.epson.gps.data.interval.ProgramMode;
import com.epson.gps.data.interval.RepeatMode;
import com.epson.gps.data.interval.ValueType;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.support.AlphanumericFilter;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.DetailPreferenceFragment;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.DetailViewState;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.ViewToolbarListEdit;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.DetailArgsReader;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.DialogHelper;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.Scales;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.SettingsComparator;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.SettingsDefaults;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.preferences.MultiValuePreference;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.settings.limits.SettingsNormalizer;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreferenceGroup;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * インターバル設定一覧
 */

public final class IntervalSettingsFragment extends DetailPreferenceFragment {
    // region ワークエリア
    /** 名称エディットText */
    private EditText nameEditText;
    /**
     * The enabled state of this button gates saveAndClose; setupContent enables it unless the
     * profile supports a level and its name is blank.
     */
    View addButton;
    /** ツールバー */
    ViewToolbarListEdit toolbar;
    /** true:破棄確認処理中 */
    private boolean mNowConfirmingDiscard = false;
    /** 標準表示時に一覧から外したインターバル */
    final ArrayList<MultiValuePreference> deletedIntervals = new ArrayList<>();
    /** true:初期表示時に設定初期化ダイアログを表示する */
    boolean showDefaultDialog = false;
    /** 編集画面単位種別 */
    int unitType;
    /** 操作対象インターバルプリファレンスのグループ */
    CustomPreferenceGroup intervalGroup;
    /** 操作対象インターバルのインデックス */
    int intervalIndex;
    /** インターバル選択状態変化イベントリスナ */
    private final CheckableStateListener preferenceListener = new CheckableStateListener(this);

    // endregion

    @Override
    public CharSequence getTitle() {
        return new ResourceText(R.string.sensorname_custom);
    }

    @Override
    public View onCreateView(LayoutInflater aInflater, ViewGroup aContainer, Bundle aSavedInstanceState) {
        super.onCreateView(aInflater, aContainer, aSavedInstanceState);
        // The superclass call runs, but its view is not returned. This layout provides
        // editText_field, button_left and viewGroup_toolbar, which setupContent looks up by id.
        return aInflater.inflate(R.layout.screen_preference_item_list_options, aContainer, false);
    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        super.setupContent(savedInstanceState);
        View v = getView();
        // getView() is null until a view exists; nothing can be wired then, so the method returns
        // before touching any widget.
        if (v == null) {
            return;
        }
        nameEditText = (EditText) v.findViewById(R.id.editText_field);
        nameEditText.addTextChangedListener(new ValidationTextWatcher(this));
        // Names are capped at 31 characters and pass through AlphanumericFilter as they are typed.
        nameEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(31), new AlphanumericFilter()});
        addButton = v.findViewById(R.id.button_left);
        addButton.setOnClickListener(new BlockUiClickListener(this));
        toolbar = (ViewToolbarListEdit) v.findViewById(R.id.viewGroup_toolbar);
        toolbar.setListener(new SettingsActionListener(this), getBlockUIStatus());
        findPreferenceByResId(R.string.custom01_combine).changeListener = new PreferenceValueListener(this);
        // The initial toolbar mode follows the stored link mode: LINKED opens in SELECT (list
        // view) and any other offset in DEFAULT. This matches what updateToolbarState picks when
        // nothing is checked.
        if (AppGlobals.sensorState.offset == LinkMode.LINKED) {
            toolbar.mode = DetailViewState.SELECT;
        } else {
            toolbar.mode = DetailViewState.DEFAULT;
        }
        updateFirstItemState();
        toolbar.refreshButtons();

        // When the profile supports a level, the name field stays and a blank name disables the
        // add button, which blocks saveAndClose. Otherwise the field is hidden and the button is
        // enabled.
        if (AppGlobals.sensorState.supportsLevel()) {
            if (StringUtils2.isBlank(AppGlobals.sensorState.name)) {
                addButton.setEnabled(false);
            } else {
                nameEditText.setText(AppGlobals.sensorState.name);
                addButton.setEnabled(true);
            }
        } else {
            nameEditText.setVisibility(View.GONE);
            addButton.setEnabled(true);
        }
    }

    @Override
    public void onCreate(Bundle aSavedInstanceState) {
        // Single choice is enabled before super.onCreate runs.
        super.enableSingleChoice();
        super.onCreate(aSavedInstanceState);
        // インデックスを得て、編集対象を一時オブジェクトにコピー
        final Bundle b = getArguments();
        // -1 marks a missing index; saveAndClose writes under this key and isNameUsed skips it.
        intervalIndex = b.getInt("ARGUMENT_KEY_INDEX", -1);

        if (intervalIndex == -1) {
            StringBuilder sb = new StringBuilder("invalidate mIntervalIndex:");
            sb.append(intervalIndex);
        }

        // unitType selects METRIC or IMPERIAL keys in every conversion below. convertToSetting and
        // applyChanges treat any value other than METRIC as IMPERIAL, while the bind methods leave
        // values unscaled for unknown types.
        unitType = AppGlobals.gpsState.alarms.displayFormat;

        // With no stored record, a default group for the unit type becomes the working profile.
        // Otherwise the record is normalized, a true result flagging the restore notice, and
        // profile.copy() becomes the working profile that isDismissBlocked later compares against
        // the arguments' record.
        ConfigProfile profile = DetailArgsReader.getRecordAt(b);
        if (profile == null) {
            profile = SettingsDefaults.createItemGroup(unitType);
            AppGlobals.sensorState = profile;
        } else {
            showDefaultDialog = SettingsNormalizer.normalizeItem(profile, unitType);
            AppGlobals.sensorState = profile.copy();
        }
        // The preference XML must be loaded before findPreferenceByResId can locate the item group
        // and before addPreferences fills it.
        this.setPreferencesFromResource(R.xml.settings_item_list);
        intervalGroup = (CustomPreferenceGroup) findPreferenceByResId(R.string.custom01_items);
        addPreferences(intervalGroup);
        if (showDefaultDialog) {
            // パラメータ異常の場合に復旧処理を実行したことを通知する。
            DialogHelper.showAlertDialog(this, "DEFAULT_DIALOG_TAG",
                    R.string.message_restore_item_custom);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Recomputed on each start so that the first-row selection mode and the toolbar buttons
        // match the current row count.
        updateFirstItemState();
        toolbar.refreshButtons();
    }

    @Override
    public boolean isDismissBlocked() {
        // The superclass result is not used; blocking depends only on the logic below.
        super.isDismissBlocked();
        boolean result;

        // While the confirmation dialog is up, repeated dismiss attempts stay blocked; onDismissed
        // clears the flag for that dialog's tag.
        if (mNowConfirmingDiscard) {
            result = true;
        } else {
            mNowConfirmingDiscard = true;
            // applyChanges writes the current rows and name into AppGlobals.sensorState first, so
            // the comparison sees the edited state.
            applyChanges();
            ConfigProfile profile = DetailArgsReader.getRecordAt(getArguments());
            // With no stored record, a fresh default group serves as the baseline, the same kind
            // of object onCreate created.
            if (profile == null) {
                profile = SettingsDefaults.createItemGroup(unitType);
            }
            // When SettingsComparator.sameRecord returns true, the discard confirmation is shown
            // and the dismissal is held. A false result lets the screen close without asking.
            final boolean changed = SettingsComparator.sameRecord(profile, AppGlobals.sensorState);
            if (changed) {
                DialogHelper.showConfirmDialog(this, "CONFIRM_DISCARD_CHANGES", R.string.confirm_discard_item);
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    @Override
    public void onPositiveClick(DialogFragment aDialog) {

        String tag = aDialog.getTag();
        switch (tag) {
            // Confirming discard closes the screen through popWithResult without writing
            // sensorState back to the arguments; other tags go to the superclass.
            case "CONFIRM_DISCARD_CHANGES":
                popWithResult();
                break;
            default:
                super.onPositiveClick(aDialog);
        }
    }

    @Override
    public void onDismissed(DialogFragment aDialog) {
        String tag = aDialog.getTag();
        switch (tag) {
            case "CONFIRM_DISCARD_CHANGES":
                // Clears the guard set in isDismissBlocked so that a later dismissal is evaluated
                // again.
                mNowConfirmingDiscard = false;
                break;
            default:
                super.onDismissed(aDialog);
        }
    }

    /**
     * Rebuilds one stored setting from a row, the reverse of bindIntervalPreference and
     * bindIntervalDetails. Each preference field goes back to the setting field it was read from,
     * with METRIC choosing METRIC keys and every other unit type IMPERIAL keys. extraA and extraB
     * are written only when their state is WITH_VALUE. A state value outside the three handled
     * leaves the state from createHeaderItem in place.
     */
    public ConfigFrame36 convertToSetting(MultiValuePreference aSrc) {
        // The header item is cast to ConfigFrame36, so createHeaderItem must return that type for
        // the unit types used here.
        ConfigFrame36 stg = (ConfigFrame36) SettingsDefaults.createHeaderItem(unitType);
        stg.mode = aSrc.defaultMode;
        stg.setInterval(aSrc.maxValue);
        switch (unitType) {
            case Mode.METRIC:
                stg.setPrimaryValue(SettingKey.METRIC, aSrc.stepValue);
                break;
            case Mode.IMPERIAL:
            default:
                stg.setPrimaryValue(SettingKey.IMPERIAL, aSrc.stepValue);
                break;
        }
        switch (aSrc.defaultUnitMode) {
            case FlagState.ENABLED:
                stg.firstState = FlagState.ENABLED;
                break;
            case FlagState.WITH_VALUE:
                stg.firstState = FlagState.WITH_VALUE;
                stg.extraA = aSrc.defaultStepValue;
                break;
            case FlagState.DISABLED:
                stg.firstState = FlagState.DISABLED;
                break;
        }
        // bindIntervalDetails sets minValue only when firstState is ENABLED. In other states the
        // level written here is whatever the row already held.
        stg.setLevel(aSrc.minValue);
        switch (unitType) {
            case Mode.METRIC:
                stg.setTertiaryValue(SettingKey.METRIC, aSrc.defaultMaxValue);
                break;
            case Mode.IMPERIAL:
            default:
                stg.setTertiaryValue(SettingKey.IMPERIAL, aSrc.defaultMaxValue);
                break;
        }
        stg.unit = aSrc.unitMode;
        // minHours likewise comes only from the secondState ENABLED branch. flags is set from it
        // here and again below with the same value.
        stg.setFlags(aSrc.minHours);
        stg.setChannel(aSrc.minMinutes);
        switch (unitType) {
            case Mode.METRIC:
                stg.setSecondaryValue(SettingKey.METRIC, aSrc.minSeconds);
                break;
            case Mode.IMPERIAL:
            default:
                stg.setSecondaryValue(SettingKey.IMPERIAL, aSrc.minSeconds);
                break;
        }
        switch (aSrc.maxUnitMode) {
            case FlagState.ENABLED:
                stg.secondState = FlagState.ENABLED;
                break;
            case FlagState.WITH_VALUE:
                stg.secondState = FlagState.WITH_VALUE;
                stg.extraB = aSrc.maxStep;
                break;
            case FlagState.DISABLED:
                stg.secondState = FlagState.DISABLED;
                break;
        }
        stg.setFlags(aSrc.minHours);

        switch (unitType) {
            case Mode.METRIC:
                stg.setQuaternaryValue(SettingKey.METRIC, aSrc.maxLimit);
                break;
            case Mode.IMPERIAL:
            default:
                stg.setQuaternaryValue(SettingKey.IMPERIAL, aSrc.maxLimit);
                break;
        }
        return stg;
    }

    /**
     * Row numbers are 1-based positions: the row at index i shows i + 1. For example, deleting the
     * second of three rows leaves numbers 1 and 2.
     */
    final void renumberIntervals() {
        int end1 = intervalGroup.getPreferenceCount();
        for (int i = 0; i < end1; i++) {
            MultiValuePreference pref = (MultiValuePreference) intervalGroup.getPreference(i);
            pref.setValue(i + 1);
        }
    }

    /**
     * Rebuilds AppGlobals.sensorState from the screen: name, format, scale by unit type, then the
     * settings list expanded from the rows, then offset, stride and sampleCount. It must run
     * before sensorState is compared or saved, as isDismissBlocked and saveAndClose do.
     */
    void applyChanges() {
        AppGlobals.sensorState.setName(nameEditText.getText().toString());
        AppGlobals.sensorState.format = ValueType.DEFAULT;
        switch (unitType) {
            case Mode.METRIC:
                AppGlobals.sensorState.scale = SortOrder.REVERSED;
                break;
            case Mode.IMPERIAL:
            default:
                AppGlobals.sensorState.scale = SortOrder.NATURAL;
                break;
        }
        // The settings list is rebuilt from scratch, so from here on the rows are its only source.
        AppGlobals.sensorState.settings.clear();
        ArrayList<MultiValuePreference> items = new ArrayList<>();
        // すべての設定項目を集める
        // 画面表示分
        int lastIndex = intervalGroup.getPreferenceCount();
        // Visible rows come first and hidden rows after them, the same order addPreferences split
        // them in, so standard view keeps the stored order.
        for (int index = 0; index < lastIndex; index++) {
            MultiValuePreference item = (MultiValuePreference) intervalGroup.getPreference(index);
            items.add(item);
        }
        // 非表示分
        items.addAll(deletedIntervals);
        // isListView returns a Boolean that is unboxed here, so the combine preference must
        // already hold a value.
        boolean listView = isListView();
        int itemsSize = items.size();
        // インデックスとしても使う
        int settingIndex = 0;
        // すべての設定を書き込む
        for (int i = 0; i < itemsSize; i++) {
            MultiValuePreference item = items.get(i);
            ConfigFrame36 stg = convertToSetting(item);

            // In list view every row expands to count entries of the same ConfigFrame36 object. In
            // standard view the first row is written once and its count goes to stride instead.
            // Example: standard view with a first row of count 3 and hidden rows of counts 2 and 1
            // yields 1 + 2 + 1 = 4 settings.
            if (listView || 0 < i) {
                for (int repeat = 0; repeat < item.count; repeat++) {
                    AppGlobals.sensorState.settings.add(settingIndex, stg);
                    settingIndex++;
                }
            } else {
                AppGlobals.sensorState.settings.add(settingIndex, stg);
                settingIndex++;
            }
        }
        // オフセット／繰り返し回数の設定
        if (listView) {
            // In list view stride is 1 and sampleCount is the total number of entries written;
            // rows with counts 2 and 3 give 5. In standard view stride carries the first row's
            // repeat count and sampleCount is 1, and items.get(0) needs the first row that
            // standard view keeps.
            AppGlobals.sensorState.offset = LinkMode.LINKED;
            AppGlobals.sensorState.setStride(1);
            AppGlobals.sensorState.sampleCount = settingIndex;
        } else {
            AppGlobals.sensorState.offset = LinkMode.UNLINKED;
            AppGlobals.sensorState.setStride(items.get(0).count);
            AppGlobals.sensorState.sampleCount = 1;
        }
    }

    public void clearCheckedPreferences() {
        // Hands null to setCheckedPreferences, the same call that removeCheckedIntervals and
        // setCombined make after changing the rows.
        super.setCheckedPreferences((List<CustomPreference>) null);
    }


    /**
     * Turns sensorState.settings into rows by run-length grouping. Consecutive settings that match
     * on mode, interval, raw primary value, level, unit, channel, raw secondary value and flags
     * collapse into one row whose count is the run length. Fields outside that list, such as
     * firstState, secondState, the tertiary and quaternary values and the extras, come from the
     * first setting of the run.
     */
    private void addPreferences(CustomPreferenceGroup aGroup) {
        ArrayList<GpsConfig> items = AppGlobals.sensorState.settings;
        int itemCount = items.size();
        boolean listView = isListView();
        // Hidden rows are rebuilt along with the visible ones, so rows from an earlier fill are
        // dropped.
        deletedIntervals.clear();
        int position;
        int preferenceCount = 1;

        if (!listView) {
            // 標準表示の場合は先頭項目のみ表示する。
            GpsConfig item = items.get(0);
            // In standard view, settings[0] becomes row 1 with stride as its repeat count,
            // mirroring applyChanges. Grouping then starts at index 1. This needs a non-empty
            // settings list.
            MultiValuePreference pref = createIntervalPreference(item, preferenceCount, AppGlobals.sensorState.stride);
            super.addPreferenceToGroup(pref, aGroup);
            position = 1;
            preferenceCount++;
        } else {
            // リスト表示の場合は先頭アイテムから表示。
            position = 0;
        }
        // Example in list view: settings A, A, B give row 1 = A ×2 and row 2 = B ×1. In standard
        // view with stride 3 and settings A, B, B, row 1 is A ×3 and B ×2 becomes hidden row 2.
        while (position < itemCount) {
            GpsConfig item = items.get(position++);
            int optionCount = 1;// 連続する同一設定の数

            while (position < itemCount) {
                GpsConfig child = items.get(position);
                boolean match = item.mode == child.mode
                        && item.interval == child.interval
                        && item.getPrimaryValue(SettingKey.RAW) == child.getPrimaryValue(SettingKey.RAW)
                        && item.level == child.level
                        && item.unit == child.unit
                        && item.channel == child.channel
                        && item.getSecondaryValue(SettingKey.RAW) == child.getSecondaryValue(SettingKey.RAW)
                        && item.flags == child.flags;
                // A match extends the run. The first mismatch stops it, and that child starts the
                // next row on the outer loop.
                if (match) {
                    position++;
                    optionCount++;
                } else {
                    break;
                }
            }


            // 表示するか、内部データだけ持っておくか
            if (listView) {
                // Row numbers keep counting through hidden rows, so in standard view hidden rows
                // are numbered from 2 as if they followed the first row.
                MultiValuePreference pref = createIntervalPreference(item, preferenceCount, optionCount);
                super.addPreferenceToGroup(pref, aGroup);
            } else {
                MultiValuePreference pref = createIntervalPreference(item, preferenceCount, optionCount);
                // In standard view the row is built but not attached; applyChanges and setCombined
                // read it from deletedIntervals.
                deletedIntervals.add(pref);
            }
            preferenceCount++;
        }
    }

    @Override
    public void onPreferenceAttached(CustomPreference aPreference) {
        super.onPreferenceAttached(aPreference);
        // The combine preference's value mirrors offset: LINKED gives true (list view), and
        // UNLINKED or any other value gives false. isListView reads this value back.
        if (aPreference.hasKeyResId(R.string.custom01_combine)) {
            // 組合せ表示mPreferenceも表示に合わせて更新
            boolean res = false;
            switch (AppGlobals.sensorState.offset) {
                case LinkMode.UNLINKED:
                    res = false;
                    break;
                case LinkMode.LINKED:
                    res = true;
                    break;
            }
            aPreference.defaultValue = res;
        }
    }

    /**
     * This override and the three below only delegate to the superclass.
     */
    @Override
    public int addPreferenceToGroup(CustomPreference aPreference, CustomPreferenceGroup aParent) {
        return super.addPreferenceToGroup(aPreference, aParent);
    }

    @Override
    public void scrollToPreference(CustomPreference aPreference) {
        super.scrollToPreference(aPreference);
    }

    @Override
    public List<CustomPreference> getCheckedPreferences() {
        return super.getCheckedPreferences();
    }

    @Override
    public CustomPreference getCheckedPreference() {
        return super.getCheckedPreference();
    }

    /**
     * グループ内の繰り返し回数の合計値を返す。
     */
    public static int totalRepeatCount(CustomPreferenceGroup aGroup) {
        // An empty group gives 0. Every child must be a MultiValuePreference, or the cast fails.
        int totalCount = 0;
        int lastIndex = aGroup.getPreferenceCount();
        for (int index = 0; index < lastIndex; index++) {
            totalCount += ((MultiValuePreference) aGroup.getPreference(index)).count;
        }
        return totalCount;
    }

    public Boolean isListView() {
        // The Boolean is the combine preference's default value set in onPreferenceAttached;
        // callers unbox it, so a null value would throw.
        CustomPreference prefer = findPreferenceByResId(R.string.custom01_combine);
        return (Boolean) prefer.getDefaultValue();
    }

    final IntervalSettingsFragment getIntervalFragment() {
        // Casts whatever fragment occupies container_center to this class. setCombined,
        // removeCheckedIntervals and moveInterval use it for check state and scrolling.
        return (IntervalSettingsFragment) getFragmentManager().findFragmentById(R.id.container_center);
    }

    /**
     * 先頭項目の選択可否を項目数に合わせて更新する。
     */
    final void updateFirstItemState() {
        // One row gets selection mode 0 and two or more rows get mode 1. An empty group is left
        // untouched because it has no row 0.
        int preferenceCount = intervalGroup.getPreferenceCount();
        if (preferenceCount == 1) {
            intervalGroup.getPreference(0).setSelectionMode(0);
            return;
        }
        if (preferenceCount > 1) {
            intervalGroup.getPreference(0).setSelectionMode(1);
        }
    }

    /**
     * Derives the toolbar mode from how many rows are checked, where the single checked row sits,
     * and the view mode.
     */
    final void updateToolbarState() {
        List<CustomPreference> items = super.getCheckedPreferences();
        int checkedItemCount = items.size();
        Boolean listView = isListView();

        if (checkedItemCount == 0) {
            // 選択されてない場合
            if (listView) {
                toolbar.mode = DetailViewState.SELECT;
            } else {
                toolbar.mode = DetailViewState.DEFAULT;
            }

        } else if (checkedItemCount == 1) {
            // 1つ選択されている場合
            int rank = intervalGroup.indexOfPreference(super.getCheckedPreference());
            // A single checked row is classified by position, and index 0 is tested before last,
            // so the only row of a one-row list gets EDIT_NO_CANCEL. Rows between first and last
            // get EDIT_MOVE.
            if (rank == 0) {
                toolbar.mode = DetailViewState.EDIT_NO_CANCEL;
            } else if (rank == intervalGroup.getPreferenceCount() - 1) {
                toolbar.mode = DetailViewState.EDIT;
            } else {
                toolbar.mode = DetailViewState.EDIT_MOVE;
            }
        } else {
            // ２つ以上選択されている場合
            toolbar.mode = DetailViewState.EDIT_NO_MOVE_CANCEL;
        }
        toolbar.refreshButtons();
    }

    /**
     * 繰り返し1回のインターバル項目を作る。
     */
    MultiValuePreference createNewIntervalPreference(GpsConfig aItem, int aIndex) {
        return createIntervalPreference(aItem, aIndex, 1);
    }

    /**
     * 組合せ表示の切り替え。標準表示では先頭以外の項目を一覧から外して保持する。
     */
    void setCombined(boolean aCombined) {
        // When combining, hidden rows are appended after row 1 in their stored order, and their
        // counts are summed to check the 99 limit.
        if (aCombined) {
            AppGlobals.sensorState.offset = LinkMode.LINKED;
            toolbar.mode = DetailViewState.SELECT;
            MultiValuePreference first = (MultiValuePreference) intervalGroup.getPreference(0);
            int firstCount = first.count;
            int size = deletedIntervals.size();
            int hiddenCount = 0;
            for (int i = 0; i < size; i++) {
                MultiValuePreference pref = deletedIntervals.get(i);
                hiddenCount += pref.count;
                intervalGroup.addPreference(pref);
            }
            // 繰り返し回数の合計は99回まで
            if (firstCount + hiddenCount > 99) {
                // Only the first row is reduced: a first row of 60 with hidden counts 30 and 20
                // totals 110, so the first becomes 99 - 50 = 49.
                first.setCount(99 - hiddenCount);
            }
            // Cleared after re-adding, so applyChanges does not write these rows twice.
            deletedIntervals.clear();
        } else {
            // When splitting, rows after the first are saved into deletedIntervals before removal,
            // so their data survives and applyChanges still writes them.
            AppGlobals.sensorState.offset = LinkMode.UNLINKED;
            toolbar.mode = DetailViewState.DEFAULT;
            int count = intervalGroup.getPreferenceCount();
            deletedIntervals.clear();
            for (int i = 1; i < count; i++) {
                deletedIntervals.add((MultiValuePreference) intervalGroup.getPreference(i));
            }
            IntervalSettingsFragment fragment = getIntervalFragment();
            // Removal runs from the last index down to 1, so each remaining index stays valid
            // while the group shrinks.
            for (int i = intervalGroup.getPreferenceCount() - 1; i > 0; i--) {
                CustomPreferenceGroup group = intervalGroup;
                group.removePreference(group.getPreference(i));
            }
            // The checked list may hold rows just removed, so it is reset on the container
            // fragment.
            fragment.setCheckedPreferences((List<CustomPreference>) null);
        }
        // The row count changed either way, so the first-row selection mode and the buttons are
        // refreshed.
        updateFirstItemState();
        toolbar.refreshButtons();
    }

    /**
     * 同じ名称の設定が他のインデックスにあるかを返す。
     */
    boolean isNameUsed(String aName) {
        // Walks every stored profile in the argument list by key, skipping this screen's own
        // intervalIndex. TextUtils.equals treats two nulls as equal, and an empty list returns
        // false.
        SparseArray records = DetailArgsReader.getRecordList(getArguments());
        int size = records.size();
        for (int i = 0; i < size; i++) {
            int key = records.keyAt(i);
            if (key != intervalIndex) {
                ConfigProfile profile = (ConfigProfile) records.get(key);
                if (profile != null && TextUtils.equals(aName, profile.name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 選択中のインターバルを一覧から削除する。
     */
    void removeCheckedIntervals() {
        IntervalSettingsFragment fragment = getIntervalFragment();
        for (CustomPreference preference : fragment.getCheckedPreferences()) {
            // Each removed row has its right-button listener dropped before it leaves the group.
            preference.rightButtonClickListener = null;
            intervalGroup.removePreference(preference);
        }
        fragment.setCheckedPreferences((List<CustomPreference>) null);
        // After deletion nothing is checked, so the toolbar returns to SELECT before renumbering.
        toolbar.mode = DetailViewState.SELECT;
        renumberIntervals();
        updateFirstItemState();
        toolbar.refreshButtons();
    }

    /**
     * インターバルを指定位置へ移動する。
     */
    void moveInterval(CustomPreference aPreference, int aIndex) {
        // After the move, numbering, toolbar mode (which depends on the checked row's new
        // position) and scrolling are updated in that order.
        intervalGroup.movePreference(aPreference, aIndex);
        renumberIntervals();
        updateToolbarState();
        getIntervalFragment().scrollToPreference(aPreference);
    }

    /**
     * ボタンが有効なら編集内容を引数へ書き戻して画面を閉じる。
     */
    void saveAndClose() {
        // With the button disabled this does nothing and the screen stays open. Otherwise the
        // edited profile is written under intervalIndex in the arguments' record list before
        // popping.
        if (addButton.isEnabled()) {
            applyChanges();
            DetailArgsReader.getRecordList(getArguments()).put(intervalIndex, AppGlobals.sensorState);
            popWithResult();
        }
    }


    private MultiValuePreference createIntervalPreference(GpsConfig aItem, int aIndex, int aRepeat) {
        MultiValuePreference pref = new MultiValuePreference(getActivity());
        bindIntervalPreference(aItem, pref, aIndex, aRepeat);
        // All rows share the fragment-wide checked listener, but each gets its own
        // IntervalClickListener bound to that row.
        pref.checkedListener = preferenceListener;
        pref.rightButtonClickListener = new IntervalClickListener(this, pref);
        return pref;
    }


    /**
     * Copies one setting into a row, with aTime as the displayed number and aRepeat as the count.
     * Display first gets the raw interval and channel with no unit (-1), then scaled primary and
     * secondary values with their unit for METRIC or IMPERIAL. The raw fields maxValue, stepValue,
     * minMinutes and minSeconds keep the numbers that convertToSetting writes back.
     */
    private void bindIntervalPreference(GpsConfig item, MultiValuePreference aPreference,
                                        int aTime, int aRepeat) {
        aPreference.setValue(aTime);
        aPreference.defaultMode = item.mode;
        aPreference.setNumericValue(item.interval);
        aPreference.setNumericUnitResId(-1);
        aPreference.maxValue = item.interval;
        switch (unitType) {
            case Mode.METRIC:
                // Values are divided by Scales.getThousand() and truncated to one decimal with
                // ROUND_DOWN, so a quotient of 12.37 shows as 12.3. stepValue keeps the unscaled
                // stored value.
                aPreference.setNumericValue(
                        new BigDecimal(item.getPrimaryValue(SettingKey.METRIC)).divide(Scales.getThousand(), 1,
                                BigDecimal.ROUND_DOWN));
                aPreference.setNumericUnitResId(R.string.unit_metric_he);
                aPreference.stepValue = item.getPrimaryValue(SettingKey.METRIC);
                break;
            case Mode.IMPERIAL:
                aPreference.setNumericValue(
                        new BigDecimal(item.getPrimaryValue(SettingKey.IMPERIAL)).divide(Scales.getThousand(), 1,
                                BigDecimal.ROUND_DOWN));
                aPreference.setNumericUnitResId(R.string.unit_imperial_haie);
                aPreference.stepValue = item.getPrimaryValue(SettingKey.IMPERIAL);
                break;
        }
        aPreference.unitMode = item.unit;
        aPreference.setAmountValue(item.channel);
        aPreference.setAmountUnitResId(-1);
        aPreference.minMinutes = item.channel;
        switch (unitType) {
            case Mode.METRIC:
                // The secondary value gets the same scaling; other unit types keep the raw channel
                // display set above.
                aPreference.setAmountValue(
                        new BigDecimal(item.getSecondaryValue(SettingKey.METRIC)).divide(Scales.getThousand(), 1,
                                BigDecimal.ROUND_DOWN));
                aPreference.setAmountUnitResId(R.string.unit_metric_he);
                aPreference.minSeconds = item.getSecondaryValue(SettingKey.METRIC);
                break;
            case Mode.IMPERIAL:
                aPreference.setAmountValue(
                        new BigDecimal(item.getSecondaryValue(SettingKey.IMPERIAL)).divide(Scales.getThousand(), 1,
                                BigDecimal.ROUND_DOWN));
                aPreference.setAmountUnitResId(R.string.unit_imperial_haie);
                aPreference.minSeconds = item.getSecondaryValue(SettingKey.IMPERIAL);
                break;
        }
        // aRepeat is either the run length from addPreferences or the repeat time passed to
        // onFragmentResult.
        aPreference.setCount(aRepeat);

        bindIntervalDetails(aPreference, item);
    }

    /**
     * Sets the row's display by mode and unit, then the first and second state fields. Fields a
     * branch does not set keep their previous value: the initial value on a fresh row, or the
     * earlier value on a row rebound by onFragmentResult.
     */
    private void bindIntervalDetails(MultiValuePreference aPreference, GpsConfig aItem) {
        switch (aItem.mode) {
            // DISTANCE shows the raw interval without a unit, replacing the scaled value set by
            // bindIntervalPreference. DISTANCE_HALF shows the scaled primary value, and other
            // modes keep the earlier display.
            case RepeatMode.DISTANCE:
                aPreference.setNumericValue(aItem.interval);
                aPreference.setNumericUnitResId(-1);
                break;
            case RepeatMode.DISTANCE_HALF:
                switch (unitType) {
                    case Mode.METRIC:
                        aPreference.setNumericValue(
                                new BigDecimal(aItem.getPrimaryValue(SettingKey.METRIC)).divide(Scales.getThousand(), 1,
                                        BigDecimal.ROUND_DOWN));
                        aPreference.setNumericUnitResId(R.string.unit_metric_he);
                        break;
                    case Mode.IMPERIAL:
                        aPreference.setNumericValue(
                                new BigDecimal(aItem.getPrimaryValue(SettingKey.IMPERIAL)).divide(Scales.getThousand(), 1,
                                        BigDecimal.ROUND_DOWN));
                        aPreference.setNumericUnitResId(R.string.unit_imperial_haie);
                        break;
                }
                break;
        }
        // ENABLED shows the off label with a repeat label derived from level and keeps level in
        // minValue. WITH_VALUE shows the tertiary value with the minsec unit and keeps it along
        // with extraA. DISABLED shows the invalid label for both.
        switch (aItem.firstState) {
            case FlagState.ENABLED:
                aPreference.setLabelResId(R.string.settings_off);
                aPreference.defaultUnitMode = FlagState.ENABLED;
                aPreference.setDurationFallbackResId(getRepeatLabelResId(aItem.level));
                aPreference.minValue = aItem.level;
                break;
            case FlagState.WITH_VALUE:
                aPreference.setLabelResId(R.string.settings_time);
                aPreference.defaultUnitMode = FlagState.WITH_VALUE;
                switch (unitType) {
                    case Mode.METRIC:
                        aPreference.setDurationMinutes(aItem.getTertiaryValue(SettingKey.METRIC));
                        aPreference.setDurationUnitResId(R.string.unit_metric_minsec);
                        aPreference.defaultMaxValue = aItem.getTertiaryValue(SettingKey.METRIC);
                        break;
                    case Mode.IMPERIAL:
                        aPreference.setDurationMinutes(aItem.getTertiaryValue(SettingKey.IMPERIAL));
                        aPreference.setDurationUnitResId(R.string.unit_imperial_minsec);
                        aPreference.defaultMaxValue = aItem.getTertiaryValue(SettingKey.IMPERIAL);
                        break;
                }
                aPreference.defaultStepValue = aItem.extraA;
                break;
            case FlagState.DISABLED:
                aPreference.setLabelResId(R.string.settings_invalid);
                aPreference.setDurationFallbackResId(R.string.settings_invalid);
                aPreference.defaultUnitMode = FlagState.DISABLED;
                break;
        }

        // 単位
        switch (aItem.unit) {
            // KM shows the raw channel without a unit, KM_HALF shows the scaled secondary value
            // with its unit, and other units keep the earlier display.
            case ProgramMode.KM:
                aPreference.setAmountValue(aItem.channel);
                aPreference.setAmountUnitResId(-1);
                break;
            case ProgramMode.KM_HALF:
                switch (unitType) {
                    case Mode.METRIC:
                        aPreference.setAmountValue(
                                new BigDecimal(aItem.getSecondaryValue(SettingKey.METRIC)).divide(Scales.getThousand(), 1,
                                        BigDecimal.ROUND_DOWN));
                        aPreference.setAmountUnitResId(R.string.unit_metric_he);
                        break;
                    case Mode.IMPERIAL:
                        aPreference.setAmountValue(
                                new BigDecimal(aItem.getSecondaryValue(SettingKey.IMPERIAL)).divide(Scales.getThousand(), 1,
                                        BigDecimal.ROUND_DOWN));
                        aPreference.setAmountUnitResId(R.string.unit_imperial_haie);
                        break;
                }
                break;
        }

        // secondState mirrors firstState, using flags, the quaternary value and extraB. The
        // returns end the method just as break would.
        switch (aItem.secondState) {
            case FlagState.ENABLED:
                aPreference.setSecondsResId(R.string.settings_off);
                aPreference.maxUnitMode = FlagState.ENABLED;
                aPreference.setElapsedFallbackResId(getRepeatLabelResId(aItem.flags));
                aPreference.minHours = aItem.flags;
                return;
            case FlagState.WITH_VALUE:
                aPreference.setSecondsResId(R.string.settings_time);
                aPreference.maxUnitMode = FlagState.WITH_VALUE;
                switch (unitType) {
                    case Mode.METRIC:
                        aPreference.setElapsedMinutes(aItem.getQuaternaryValue(SettingKey.METRIC));
                        aPreference.maxLimit = aItem.getQuaternaryValue(SettingKey.METRIC);
                        aPreference.setElapsedUnitResId(R.string.unit_metric_minsec);
                        break;
                    case Mode.IMPERIAL:
                        aPreference.setElapsedMinutes(aItem.getQuaternaryValue(SettingKey.IMPERIAL));
                        aPreference.maxLimit = aItem.getQuaternaryValue(SettingKey.IMPERIAL);
                        aPreference.setElapsedUnitResId(R.string.unit_imperial_minsec);
                        break;
                }
                aPreference.maxStep = aItem.extraB;
                return;
            case FlagState.DISABLED:
                aPreference.setSecondsResId(R.string.settings_invalid);
                aPreference.setElapsedFallbackResId(R.string.settings_invalid);
                aPreference.maxUnitMode = FlagState.DISABLED;
                break;
        }
    }

    @Override
    public void onFragmentResult(int aRequestCode, int aResultCode, Intent aData) {
        // Only request code 0 with RESULT_OK is handled; any other result returns without a
        // toolbar refresh.
        if (aRequestCode != 0 || aResultCode != Activity.RESULT_OK) {
            return;
        }
        // Missing extras give index -1 and repeat 1. An index outside the rows skips rebinding but
        // still refreshes the toolbar.
        int index = aData.getIntExtra("intent_key_interval_index", -1);
        int repeatTime = aData.getIntExtra("intent_key_interval_repeat_time", 1);
        if (0 <= index && index < intervalGroup.getPreferenceCount()) {
            // The edited setting is read from AppGlobals.dataStore and rebound in place at index,
            // numbered index + 1.
            GpsConfig item = AppGlobals.dataStore;
            MultiValuePreference pref = (MultiValuePreference) intervalGroup.getPreference(index);
            bindIntervalPreference(item, pref, index + 1, repeatTime);
        }
        // 変更後の状態をツールバーへ反映させる
        toolbar.refreshButtons();
    }

    /**
     * Values 1 to 4 have their own labels. Anything else, including 0, negatives and 5 or more,
     * falls back to settings_0times.
     */
    private static int getRepeatLabelResId(int aRepeatTime) {
        int repeatResId = R.string.settings_0times;
        switch (aRepeatTime) {
            case 1:
                repeatResId = R.string.settings_once;
                break;
            case 2:
                repeatResId = R.string.settings_twice;
                break;
            case 3:
                repeatResId = R.string.settings_3times;
                break;
            case 4:
                repeatResId = R.string.settings_4times;
                break;
        }
        return repeatResId;
    }

}
