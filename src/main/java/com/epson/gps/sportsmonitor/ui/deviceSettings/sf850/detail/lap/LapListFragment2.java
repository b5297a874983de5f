/*
 * Edits one record of per-kilometre laps, working on a copy held in AppGlobals.logger. onCreate
 * picks the segment named by the arguments or a default record and adds one UnitValuePreference
 * row per entry, or only the first row when the rate is not LIST. setupContent then wires the name
 * field, save button, toolbar and repeat switch. Toolbar actions add, remove and reorder rows and
 * entries together, so row i shows entry i with number i + 1. Save puts the copy into the argument
 * segment list at itemIndex, and the discard dialog's tag drives onPositiveClick and onDismissed.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.lap;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.epson.gps.common.app.BlockUiStatus;
import com.epson.gps.common.app.widget.BlockUIViewClickListener;
import com.epson.gps.common.support.StringUtils2;
import com.epson.gps.common.text.ResourceText;
import com.epson.gps.data.SettingKey;
import com.epson.gps.clock.format.Mode;
import com.epson.gps.setting.LapUnitType;
import com.epson.gps.setting.Parameter;
import com.epson.gps.setting.Record;
import com.epson.gps.setting.RecordKind;
import com.epson.gps.setting.RateType;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.support.AlphanumericFilter;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.DetailPreferenceFragment;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.DetailViewState;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.ToolbarActions;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.ViewToolbarListEdit;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.DetailArgsReader;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.DialogHelper;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.Scales;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.SettingsComparator;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.SettingsDefaults;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.settings.limits.ZoneNormalizer;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.preferences.UnitValuePreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreferenceGroup;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 1kmごとのラップ設定フラグメント。
 */
public final class LapListFragment2 extends DetailPreferenceFragment {

  /** 設定値の補正を通知するダイアログを表示するかどうか。 */
  boolean defaultSettings;

  /** リスト操作可能なラップ項目の一覧。 */
  CustomPreferenceGroup lapGroup;

  /** 保存ボタン。 */
  View saveButton;

  /** ツールバー。 */
  ViewToolbarListEdit lapToolbar;

  /** リストアイテムのチェック変更通知リスナー。 */
  private final ItemCheckListener itemListener = new ItemCheckListener();

  /** レコード名の入力欄。 */
  private EditText nameEdit;

  /** 整数値ラップの表示フォーマット。 */
  private String lapLabelFormat;

  /** ラップ値の数値フォーマット。 */
  private DecimalFormat numberFormat;

  /** 編集中のセグメントリストの位置。 */
  int itemIndex;
  /** 距離表示の単位種別。 */
  int deviceType;

  /**
   * 名前の入力監視。
   *
   */
  private class NameTextWatcher implements TextWatcher {
    /**
     * 新しく {@link NameTextWatcher} オブジェクトを作成します。
     */
    public NameTextWatcher() {
      super();
    }

    /** エラートースト。 */
    private Toast toast;

    /** 
     * 
     * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
     */
    public void beforeTextChanged(CharSequence s, int start, int count,
        int after) {
      // Do nothing.
    }

    /** 
     * 
     * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
     */
    public void onTextChanged(CharSequence s, int start, int before,
        int count) {
      // Do nothing.
    }

    /** 
     * 
     * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
     */
    public void afterTextChanged(Editable s) {
      // An empty name only disables save, with no toast. A name that another record already uses
      // disables save and shows a toast. Any other name enables save.
      final String name = s.toString();
      int errorRes = 0;
      boolean enabled;
      if (name.isEmpty()) {
        enabled = false;
      } else if (isNameTaken(name)) {
        enabled = false;
        errorRes = R.string.error_duplicate_name;
      } else {
        enabled = true;
      }
      saveButton.setEnabled(enabled);
      // エラートースト表示。
      final Toast toast = this.toast;
      // The previous toast is cancelled on every edit, so quick typing leaves at most one error
      // toast on screen.
      if (toast != null) {
        toast.cancel();
      }
      if (!enabled) {
        if (0 != errorRes) {
          this.toast = Toast.makeText(getActivity(), R.string.error_duplicate_name, Toast.LENGTH_LONG);
          this.toast.setGravity(Gravity.CENTER, 0, 0);
          this.toast.show();
        }
      }
    }

    /**
     * 名前が重複しているか調べます。
     * @param name 調べる名前。
     * @return 名前が重複している場合は true。
     */
    private boolean isNameTaken(String name) {
      // Each call reads the segment list again from the arguments, so it sees records saved by
      // other edits.
      final SparseArray<Record> segmentList = DetailArgsReader.getSegmentList(getArguments());
      for (int i = 0, count = segmentList.size(); i < count; i++) {
        final int at = segmentList.keyAt(i);
        // The record under edit is skipped by its key, so keeping its own name is not reported as
        // a duplicate; null slots are skipped too.
        if (at != itemIndex) {
          final Record segment = segmentList.get(at);
          if (null != segment) {
            if (TextUtils.equals(name, segment.name)) {return true;}
          }
        }
      }
      return false;
    }
  }

  /**
   * 保存ボタンのクリックイベント処理。
   *
   */
  private final class BlockUiClickListener extends BlockUIViewClickListener {
    /**
     * 新しく {@link BlockUiClickListener} オブジェクトを作成します。
     * @param blockUIStatus UI ブロックの状態を提供する {@link BlockUiStatus} オブジェクト。
     */
    public BlockUiClickListener(BlockUiStatus blockUIStatus) {
      super(blockUIStatus);
    }

    /** 
     *
     * {@inheritDoc}
     */
    @Override
    public void onClicked(View view) {
      switch (view.getId()) {
        case R.id.control_layout_preference_save:
          // A disabled button can still deliver a click here, so the check stops saving an empty
          // or duplicate name.
          if (saveButton.isEnabled()) {
            // The name is written into the copy before the copy goes into the list, so the saved
            // record carries the typed name.
            applyName();

            // 編集したレコードの内容を保存。
            DetailArgsReader.getSegmentList(getArguments()).put(itemIndex, AppGlobals.logger);
            popWithResult();
          }
          break;
      }
    }
  }

  /**
   * 新しく {@link LapListFragment2} オブジェクトを作成します。
   */
  public LapListFragment2() {
    super();
  }

  /** 名前の入力内容をレコードに反映します。 */
  final void applyName() {
    // Only writable records take the typed name, and they are then marked NAMED; other records
    // keep their name and kind.
    if (AppGlobals.logger.isWritable()) {
      AppGlobals.logger.setName(nameEdit.getText().toString());
      AppGlobals.logger.kind = RecordKind.NAMED;
    }
  }

  /**
   * ラップ項目番号のみ更新します。
   */
  final void updateItemNumbers() {
    // The number is taken from the row's position in the group, so after a move or delete the rows
    // read 1, 2, 3 and so on again, which LapItemClickListener2 relies on to find the entry.
    for (int i = 0, count = lapGroup.getPreferenceCount(); i < count; i++) {
      final UnitValuePreference item = (UnitValuePreference) lapGroup.getPreference(i);
      item.setValue(i + 1);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public CharSequence getTitle() {
    return new ResourceText(R.string.ReviewList_Button_Km);
  }

  /** 
   * 
   * {@inheritDoc}
   */
  @Override
  public void onCreate(Bundle icicle) {
    super.enableSingleChoice();
    super.onCreate(icicle);

    // セグメントの位置を調べる。
    final Bundle args = getArguments();
    // A missing index gives -1, which no row key in isNameTaken matches.
    this.itemIndex = args.getInt("ARGUMENT_KEY_INDEX", -1);

    // 編集するセグメントを設定する。
    this.deviceType = AppGlobals.gpsState.alarms.displayFormat;
    final Record segment = DetailArgsReader.getSegmentAt(args);
    // normalizeItem runs on the argument segment before it is copied, so the copy starts from
    // normalized values, and its result decides whether the notice dialog is shown below.
    this.defaultSettings = false;
    if (null == segment) {
      // With no segment, a default record built for the current display format is edited.
      AppGlobals.logger = SettingsDefaults.createGraphItem(deviceType);
    } else {
      this.defaultSettings = ZoneNormalizer.normalizeItem(segment, deviceType);
      AppGlobals.logger = segment.copy();
    }

    // キャッシュフォーマットを初期化。
    initFormats();

    // プリファレンスをインスタンス化。
    setPreferencesFromResource(R.xml.set_km_list_preference);

    // ラップリスト系を初期化。
    this.lapGroup = (CustomPreferenceGroup) findPreferenceByResId(R.string.key_pref_group);
    int entryOffset;
    // With LIST every entry gets a row; otherwise only entry 0 does. For example, three entries
    // give rows 1 to 3 under LIST and row 1 alone under FIXED, and the other entries stay in the
    // record.
    if (AppGlobals.logger.rate == RateType.LIST) {
      entryOffset = AppGlobals.logger.entries.size();
    } else {
      entryOffset = 1;
    }
    for (int i = 0, count = entryOffset; i < count; i++) {
      final Parameter item = AppGlobals.logger.entries.get(i);
      addPreferenceToGroup(createLapItem(item, i + 1), lapGroup);
    }

    if (defaultSettings) {
      // 設定値が補正された場合は、このタイミングで DLG を表示。
      DialogHelper.showAlertDialog(this, "DEFAULT_DIALOG_TAG", R.string.reset_pace_log);
    }
  }

  /** 
   * 
   * {@inheritDoc}
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    // The view from super.onCreateView is not used; the page's own control layout is returned.
    return inflater.inflate(R.layout.set_pace_detail_control_view, container, false);
  }

  /** 
   * 
   * {@inheritDoc}
   */
  @Override
  public void setupContent(Bundle savedInstanceState) {
    super.setupContent(savedInstanceState);

    final View root = getView();
    // Without a root view nothing below is wired, so the name field, save button and toolbar stay
    // null.
    if (null == root) {return;}

    // 名前編集。
    nameEdit = (EditText) root.findViewById(R.id.preference_name);
    nameEdit.addTextChangedListener(new NameTextWatcher());
    // Names are limited to 31 characters and pass through AlphanumericFilter as they are typed.
    nameEdit.setFilters(new InputFilter[] {
        new InputFilter.LengthFilter(31),
        new AlphanumericFilter(),
    });
    // 保存ボタン。
    final BlockUiClickListener saveListener = new BlockUiClickListener(getBlockUIStatus());
    this.saveButton = root.findViewById(R.id.control_layout_preference_save);
    saveButton.setOnClickListener(saveListener);

    // ツールバー。
    this.lapToolbar = (ViewToolbarListEdit) root.findViewById(R.id.control_layout_pref_service);
    lapToolbar.setListener(new ToolbarActionListener(), getBlockUIStatus());

    // リストの連続項目を有効化するプリファレンスを初期化。
    final CustomPreference reps = findPreferenceByResId(R.string.key_pref_run_dist_rep_for_kilometer);
    // When the device supports the repeat switch, its change listener is set and the toolbar
    // starts in EDIT for LIST records or DEFAULT otherwise. When it is not supported, the switch
    // text is shown with colour mode 1 and the toolbar stays in DEFAULT.
    if (AppGlobals.deviceState.isSupported(R.string.key_pref_run_dist_rep_for_kilometer)) {
      reps.changeListener = new PreferenceChangeListener();
      if (AppGlobals.logger.rate == RateType.LIST) {
        lapToolbar.mode = DetailViewState.EDIT;
      } else {
        lapToolbar.mode = DetailViewState.DEFAULT;
      }
    } else {
      reps.setTextColorMode(1);
      lapToolbar.mode = DetailViewState.DEFAULT;
    }

    // ツールバーを更新。
    updateLapCount();
    // The count is written to the record and the first row's selection mode is set before the
    // buttons are redrawn.
    lapToolbar.refreshButtons();

    // 編集不可の名前編集を非表示にします。
    if (AppGlobals.logger.isWritable()) {
      // A writable record with a blank name keeps save disabled until the watcher sees a valid
      // name; a stored name is put in the field, and the watcher then checks it.
      if (StringUtils2.isBlank(AppGlobals.logger.name)) {
        // 名前が入力されるまで保存ボタンを無効化します。
        saveButton.setEnabled(false);
      } else {
        nameEdit.setText(AppGlobals.logger.name);
        saveButton.setEnabled(true);
      }
    } else {
      // Records that cannot be renamed hide the field, and save starts enabled because no name
      // check applies.
      nameEdit.setVisibility(View.GONE);
      // 名前編集が無い場合は単に有効化します。
      saveButton.setEnabled(true);
    }
  }

  /** 
   * @see android.app.Fragment#onStart()
   */
  @Override
  public void onStart() {
    // 繰り返し項目の編集状態を反映。
    updateLapCount();
    // Done before super.onStart, so the count and buttons match the rows when the page shows
    // again, such as on return from the edit page.
    lapToolbar.refreshButtons();
    super.onStart();
  }

  /**
   * 項目の選択を解除します。
   */
  public final void clearCheckedPreferences() {
    super.setCheckedPreferences(null);
  }

  /**
   * プリファレンスがアタッチされたことを通知します。
   *
   * @param preference 変化のあったプリファレンス。
   */
  @Override
  public void onPreferenceAttached(final CustomPreference preference) {
    super.onPreferenceAttached(preference);
    if (preference.hasKeyResId(R.string.key_pref_run_dist_rep_for_kilometer)) {
      // The repeat switch starts on only when the device supports it and the record's rate is
      // LIST; in every other case it starts off.
      final boolean defaultValue 
        = AppGlobals.deviceState.isSupported(R.string.key_pref_run_dist_rep_for_kilometer) 
          ? (AppGlobals.logger.rate == RateType.LIST) : false;
      preference.defaultValue = defaultValue;
    }
  }

  /** 
   *
   * {@inheritDoc}
   */
  @Override
  public void onPreferenceConfigurationChanged(CustomPreference preference, Configuration config) {
    super.onPreferenceConfigurationChanged(preference, config);
    // フォーマットを更新するため再初期化。
    initFormats();
    // ラップアイテムの表示を更新。
    for (int i = 0, count = lapGroup.getPreferenceCount(); i < count; i++) {
      final UnitValuePreference item = (UnitValuePreference) lapGroup.getPreference(i);
      // Row i is bound to entry i, which holds only while rows and entries stay in the same order.
      bindLapItem(AppGlobals.logger.entries.get(i), item, i + 1);
    }
  }

  /** 破棄確認ダイアログを表示済みかどうかを示します。 */
  private boolean discardConfirmed;

  /** 
   *
   * {@inheritDoc}
   */
  @Override
  public boolean isDismissBlocked() {
    super.isDismissBlocked();
    // The first call per dialog cycle does the check; later calls return true until onDismissed
    // clears the flag.
    if (!discardConfirmed) {
      discardConfirmed = true;
      // 変更を反映。
      applyName();
      // レコードの差分を取得。
      final Bundle args = getArguments();
      final Record args_segment = DetailArgsReader.getSegmentAt(args);
      // With no argument segment, the copy is compared against a freshly built default record for
      // the same display format.
      final Record original = null == args_segment ? SettingsDefaults.createGraphItem(deviceType) : args_segment;
      // When sameMeasurementSet returns false, dismissal is not blocked and no dialog is shown.
      // Otherwise the confirm dialog is shown and true blocks the dismissal.
      if (!SettingsComparator.sameMeasurementSet(original, AppGlobals.logger)) {
        return false;
      }
      DialogHelper.showConfirmDialog(this, "CONFIRM_DISCARD_CHANGES", R.string.message_discard_current_settings);
    }
    return true;
  }

  /** 
   * {@inheritDoc}
   */
  @Override
  public void onPositiveClick(DialogFragment dialogFragment) {
    final String tag = dialogFragment.getTag();
    switch (tag) {
      // Pops the page without putting the copy into the segment list, so the argument records stay
      // as they were.
      case "CONFIRM_DISCARD_CHANGES":
        // 設定値を破棄。
        popWithResult();
        break;
      default:
        // その他はデフォルト処理へ。
        super.onPositiveClick(dialogFragment);
        break;
    }
  }

  /** 
   * {@inheritDoc}
   */
  @Override
  public void onDismissed(DialogFragment dialogFragment) {
    final String tag = dialogFragment.getTag();
    switch (tag) {
      case "CONFIRM_DISCARD_CHANGES":
        // ダイアログを閉じる。
        discardConfirmed = false;
        break;
      default:
        // その他はデフォルト処理へ。
        super.onDismissed(dialogFragment);
        break;
    }
  }

  /** ラップ項目数をレコードに反映し、先頭項目の選択モードを更新します。 */
  final void updateLapCount() {
    final int count = lapGroup.getPreferenceCount();
    // The record's count follows the number of rows, so under FIXED it becomes 1 even when more
    // entries are kept.
    AppGlobals.logger.count = count;
    // One row gives the first row selection mode 0, more rows give mode 1, and an empty group
    // changes nothing.
    if (count == 1) {
      lapGroup.getPreference(0).setSelectionMode(0);
    } else if (count > 1) {
      lapGroup.getPreference(0).setSelectionMode(1);
    }
  }

  /**
   * ラップアイテムの生成。
   *
   * @param parameter ラップの設定値。
   * @param number ラップ番号。
   * @return 新しいラップアイテムのビュー。
   */
  private UnitValuePreference createLapItem(Parameter parameter, int number) {
    final UnitValuePreference item = new UnitValuePreference(getActivity());
    bindLapItem(parameter, item, number);
    item.checkedListener = itemListener;
    // The row's button handler reads the row's own number when clicked, so a row that is moved
    // opens the entry at its new position.
    item.rightButtonClickListener = new LapItemClickListener2(this, item);
    return item;
  }

  /** 表示フォーマットを初期化します。 */
  private void initFormats() {
    // ラップ距離値のフォーマット。
    this.numberFormat = new DecimalFormat();
    // Distances always show exactly one decimal place with no grouping, so 1.5 shows as "1.5", 2
    // as "2.0" and 12000 as "12000.0". The TIME label pads the channel to two digits, so channel 5
    // gives "05", followed by the half-space text, "00" and the zone text.
    numberFormat.setMaximumFractionDigits(1);
    numberFormat.setMinimumFractionDigits(1);
    numberFormat.setGroupingUsed(false);

    // ラップ数値フォーマット。
    lapLabelFormat = "%1$02d" + getString(R.string.ReviewList_Text_HalfSpace) + "00" + getString(R.string.ReviewList_Text_Zone);
  }

  /**
   * ラップアイテムの値を更新します。
   *
   * @param parameter ラップの設定値。
   * @param item アイテムオブジェクト。
   * @param index ラップ番号（先頭は1）。
   */
  private void bindLapItem(Parameter parameter, UnitValuePreference item, int index) {
    // ラップ項目数と値の書式。
    item.setValue(index);

    // The row number is set first, and the unit text then depends on the unit type. A TIME label
    // clears the unit resource with -1, and units other than TIME and DISTANCE get only the
    // number.
    switch (parameter.unit) {
      case LapUnitType.TIME:
        final String format = String.format(lapLabelFormat, parameter.channel);
        item.setUnit(format);
        item.setUnitResId(-1);
        break;
      case LapUnitType.DISTANCE:
        // 単位設定に応じて表示を切り替え。
        switch (deviceType) {
          case Mode.FIRST:
            {
              // Mode.FIRST reads the first threshold and shows kilometres. If the divisor is 1000, a
              // threshold of 1550 shows as "1.5", not "1.6". Other device types leave the text and
              // unit unchanged.
              BigDecimal dist = new BigDecimal(parameter.getThreshold(SettingKey.THRESHOLD_FIRST));
              dist = dist.divide(Scales.getThousand(), 1, BigDecimal.ROUND_DOWN);
              final String format2 = numberFormat.format(dist);
              item.setUnit(format2);
              item.setUnitResId(R.string.setup_item_unit_kilometers);
              break;
            }
          case Mode.SECOND:
            {
              // Mode.SECOND reads the second threshold and shows miles, with the same truncation.
              BigDecimal dist = new BigDecimal(parameter.getThreshold(SettingKey.THRESHOLD_SECOND));
              dist = dist.divide(Scales.getThousand(), 1, BigDecimal.ROUND_DOWN);
              final String format2 = numberFormat.format(dist);
              item.setUnit(format2);
              item.setUnitResId(R.string.setup_item_unit_miles);
              break;
            }
        }
        break;
    }
  }

  /**
   * ツールバーのモードを更新します。
   */
  final void updateToolbarState() {
    // No selection follows the rate: FIXED gives DEFAULT and LIST gives EDIT. Any other rate
    // leaves the mode as it is.
    final int selectionCount = getCheckedPreferences().size();
    if (selectionCount == 0) {
      switch (AppGlobals.logger.rate) {
        case RateType.FIXED:
          lapToolbar.mode = DetailViewState.DEFAULT;
          break;
        case RateType.LIST:
          lapToolbar.mode = DetailViewState.EDIT;
          break;
      }
    } else if (selectionCount == 1) {
      final int position = lapGroup.indexOfPreference(getCheckedPreference());
      // With a single row, position 0 is both first and last, and the first-row branch wins,
      // giving EDIT_NO_CANCEL.
      if (position == 0) {
        lapToolbar.mode = DetailViewState.EDIT_NO_CANCEL;
      } else if (position == lapGroup.getPreferenceCount() - 1) {
        lapToolbar.mode = DetailViewState.EDIT;
      } else {
        lapToolbar.mode = DetailViewState.EDIT_MOVE;
      }
    } else {
      // Two or more checked rows give EDIT_NO_MOVE_CANCEL.
      lapToolbar.mode = DetailViewState.EDIT_NO_MOVE_CANCEL;
    }
    lapToolbar.refreshButtons();
  }

  /**
   * エントリー結果を更新します。
   *
   * @param requestCode ラップ項目を識別するリクエストコード。
   * @param resultCode 結果コード。
   * @param data 更新されたエントリーの位置を含むインテント。
   */
  @Override
  public void onFragmentResult(int requestCode, int resultCode, Intent data) {
    // Request code 0 is the code LapItemClickListener2 pushes the edit page with; cancelled
    // results change nothing.
    if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
      final int changedAt = data.getIntExtra("INTENT_KEY_CHANGED_AT_LAP_ITEM_INDEX", -1);
      // A missing or out-of-range index rebinds nothing. Otherwise only the changed row is
      // rebound, from the entry the edit page left in the shared record.
      if (0 <= changedAt && changedAt < lapGroup.getPreferenceCount()) {
        // ラップ項目を更新。
        final Parameter source = AppGlobals.logger.entries.get(changedAt);
        final UnitValuePreference target = (UnitValuePreference) lapGroup.getPreference(changedAt);
        bindLapItem(source, target, changedAt + 1);
      }
    }
  }

  /**
   * ツールバーの処理。
   *
   */
  private final class ToolbarActionListener implements ToolbarActions {
    /**
     * 新しく {@link ToolbarActionListener} オブジェクトを作成します。
     */
    public ToolbarActionListener() {
      super();
    }

    /** 
     *
     * {@inheritDoc}
     */
    @Override
    public void onSelectAll() {
      // 新しい項目を生成。
      final Parameter newItem = SettingsDefaults.createTrackItem(deviceType);
      // The entry is appended before its row, so the new row's number, the row count plus one,
      // matches its entry position.
      AppGlobals.logger.entries.add(newItem);
      // リストの末尾に追加。
      final UnitValuePreference item = createLapItem(newItem, lapGroup.getPreferenceCount() + 1);
      addPreferenceToGroup(item, lapGroup);
      scrollToPreference(item);
      // ツールバーを更新。
      updateLapCount();
      lapToolbar.refreshButtons();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClearSelection() {
      // Each row's index is looked up after the earlier removals, so entries.remove(at) removes
      // the entry at the same position as the row. For example, checked rows 1 and 3 of four
      // remove index 1 and then index 2.
      for (CustomPreference selected : getCheckedPreferences()) {
        selected.rightButtonClickListener = null;
        final int at = lapGroup.indexOfPreference(selected);
        // レコード及びビューから消去。
        lapGroup.removePreference(selected);
        AppGlobals.logger.entries.remove(at);
      }
      // The checked set is cleared before the rows are renumbered and recounted, leaving the
      // toolbar in EDIT with nothing selected.
      setCheckedPreferences(null);
      // ツールバーを更新。
      AppGlobals.logger.count = lapGroup.getPreferenceCount();
      lapToolbar.mode = DetailViewState.EDIT;
      updateItemNumbers();
      updateLapCount();
      lapToolbar.refreshButtons();
    }

    /** 
     *
     * {@inheritDoc}
     */
    @Override
    public void onDeleteSelected() {
      // 選択項目を一つ上へ移動。
      final CustomPreference selectedPreference = getCheckedPreference();
      final int at = lapGroup.indexOfPreference(selectedPreference);
      // A row at position 0 or below has nothing above it, so nothing moves.
      if (at <= 0) {return;}
      final ArrayList<Parameter> entries = AppGlobals.logger.entries;
      final Parameter param = entries.get(at);
      // The entries are swapped in the same step as the row move, so row i still shows entry i;
      // moving row 3 up swaps entries 2 and 1 by zero-based index.
      entries.set(at, entries.get(at - 1));
      entries.set(at - 1, param);
      // 項目を直上へ移動。
      lapGroup.movePreference(selectedPreference, at - 1);
      // 項目番号を修正。
      updateItemNumbers();
      // 項目位置に応じてツールバーを更新。
      updateToolbarState();
      // 項目にスクロール。
      scrollToPreference(selectedPreference);
    }

    /** 
     *
     * {@inheritDoc}
     */
    @Override
    public void onMoveDown() {
      // 選択項目を一つ下へ移動。
      final CustomPreference selectedPreference = getCheckedPreference();
      final int at = lapGroup.indexOfPreference(selectedPreference);
      // The last row cannot move down, so nothing changes.
      if (at == lapGroup.getPreferenceCount() - 1) {return;}
      final ArrayList<Parameter> entries = AppGlobals.logger.entries;
      final Parameter param = entries.get(at);
      entries.set(at, entries.get(at + 1));
      entries.set(at + 1, param);
      // 項目を直下へ移動。
      lapGroup.movePreference(selectedPreference, at + 1);
      // 項目番号を修正。
      updateItemNumbers();
      // 項目位置に応じてツールバーを更新。
      updateToolbarState();
      // 項目にスクロール。
      scrollToPreference(selectedPreference);
    }

    /** 
     *
     * {@inheritDoc}
     */
    @Override
    public void onConfirm() {
      // 選択を解除。
      clearCheckedPreferences();
      // ツールバーを初期化。
      lapToolbar.mode = DetailViewState.EDIT;
      // The selection is cleared first, so the buttons redraw for EDIT with no checked rows.
      lapToolbar.refreshButtons();
    }

    /** 
     *
     * {@inheritDoc}
     */
    @Override
    public boolean canSelectAll() {
      // Adding is allowed only while there are fewer than 200 rows.
      return lapGroup.getPreferenceCount() < 200;
    }
  }

  /**
   * チェック選択の通知処理。
   *
   */
  private final class ItemCheckListener implements CustomPreference.OnCheckableStateListener {
    /**
     * 新しく {@link ItemCheckListener} オブジェクトを作成します。
     */
    public ItemCheckListener() {
      super();
    }

    /** 
     *
     * {@inheritDoc}
     */
    @Override
    public void onCheckableStateChanged(CustomPreference view, boolean checked) {
      // Each check or uncheck recomputes the toolbar mode from the selection count and position.
      updateToolbarState();
    }
  }

  /**
   * 繰り返しの有効化を通知します。
   *
   */
  private final class PreferenceChangeListener implements CustomPreference.OnPreferenceChangeListener {
    /**
     * 新しく {@link PreferenceChangeListener} オブジェクトを作成します。
     */
    public PreferenceChangeListener() {
      super();
    }

    /** 
     *
     * {@inheritDoc}
     */
    @Override
    public boolean onPreferenceValueChange(CustomPreference preference, Object newValue) {
      // Every new value is accepted.
      return true;
    }

    /** 
     *
     * {@inheritDoc}
     */
    @Override
    public void onPreferenceChanged(CustomPreference preference) {
      // 繰り返しの有効状態。
      final boolean localValue = ((Boolean) preference.getDefaultValue()).booleanValue();
      // 繰り返しの有効化に応じて表示するグループ等を変更。
      if (localValue) {
        // リスト表示。
        AppGlobals.logger.rate = RateType.LIST;
        // ツールバーを編集モードに変更。
        lapToolbar.mode = DetailViewState.EDIT;
        // 先頭1は設定済み。
        for (int i = 1, count = AppGlobals.logger.entries.size(); i < count; i++) {
          // Rows for entries 1 onward are inserted after the existing first row, with their
          // numbers taken from their entry positions, so turning LIST back on restores the laps
          // kept in the record.
          final Parameter parameter = AppGlobals.logger.entries.get(i);
          final UnitValuePreference item = createLapItem(parameter, i + 1);
          lapGroup.addPreferenceAt(item, i);
        }
      } else {
        // 単独表示。
        AppGlobals.logger.rate = RateType.FIXED;
        lapToolbar.mode = DetailViewState.DEFAULT;
        // 先頭以外の項目を削除。
        for (int i = lapGroup.getPreferenceCount() - 1; i > 0; i--) {
          // Rows are removed from the end down to position 1, leaving the first row. The entries
          // are kept in the record and only the count drops to 1.
          final CustomPreference item = lapGroup.getPreference(i);
          lapGroup.removePreference(item);
        }
        // 選択を初期化。
        setCheckedPreferences(null);
      }
      // Both branches finish by writing the row count into the record and redrawing the toolbar
      // for the new mode.
      updateLapCount();
      lapToolbar.refreshButtons();
    }
  }
}
