/*
 * Edits the waypoint chosen by the WAYPOINT_INDEX intent extra: a name field, an optional altitude
 * in a sliding drawer, and a map marker for the position. onCreateCompleted fills the fields from
 * the stored waypoint if there is one, requests the map asynchronously and schedules a single
 * timer task after 10 seconds. setUpMap, which needs map already assigned, places the stored
 * position and wires the map listeners. Saving is enabled only while a marker exists and isEditing
 * is set. buildWaypoint turns the form into a new time-stamped Waypoint, and saveAndFinish stores
 * it under the same index; a back press asks for confirmation only when the form differs from the
 * stored entry.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.text.InputFilter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.epson.gps.common.support.SparseList;
import com.epson.gps.common.text.ResourceText;
import com.epson.gps.core.data.track.AltitudeMode;
import com.epson.gps.core.data.track.DistanceUnit;
import com.epson.gps.core.data.track.SpeedUnit;
import com.epson.gps.core.data.track.Waypoint;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.support.AlphanumericFilter;
import com.epson.gps.sportsmonitor.support.GeocodeRequest;
import com.epson.gps.sportsmonitor.support.MapTypeToggleListener;
import com.epson.gps.sportsmonitor.support.MapUtil;
import com.epson.gps.sportsmonitor.support.ReverseGeocodeTask;
import com.epson.gps.sportsmonitor.sync.SyncData;
import com.epson.gps.sportsmonitor.ui.DialogHost;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.resources.SettingsComparator;
import com.epson.gps.sportsmonitor.ui.widget.MySlidingDrawer;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Calendar;
import java.util.Timer;

/**
 * ウェイポイント設定を行う
 *
 */
public final class ActivityWaypointSetting extends DialogHost {

    /** 現在の設定保持 */
    SyncData settingsModel;

    /**
     * The entry stored at waypointIndex, read at creation. It is null for a new slot, and then the
     * form starts blank and no marker is placed.
     */
    private Waypoint waypoint;

    /** 編集対象のウェイポイントのモデルインデックス */
    int waypointIndex = 0;

    /** 設定処理実行結果 */
    int resultCode = RESULT_CANCELED;

    /** 地図表示 */
    GoogleMap map;
    
    /** 標高入力チェックボックス */
    private CheckBox altitudeCheckBox;

    /** 標高入力フィールド */
    EditText altitudeInput;

    /** 標高単位表示 */
    TextView altitudeUnit;

    /** 保存ボタン */
    View saveButton;

    /**
     * Assigned in setUpMap; its click listener is a MapTypeToggleListener on the map.
     */
    View centerButton;

    /** マップの読み込みが完了したか */
    boolean mapReady = false;

    /** 名称が設定されているか */
    boolean isEditing = false;

    /** 終了処理中か */
    boolean saving = false;

    /** ウェイポイントのマーカー */
    Marker waypointMarker;

    /** 二つ目のマーカー */
    Marker dragMarker;

    /** マップフラグメント */
    MapFragment mapFragment;

    /** マップ読み込み状態確認タイマー */
    Timer timer;

    /** スライディングドロワー */
    private MySlidingDrawer drawer;

    /** チェックボックス切替イベントリスナ */
    private final EnableToggleListener altitudeCheckListener = new EnableToggleListener(this);

    /** ドロワー位置変更リスナ */
    private final SettingPaddingListener drawerListener = new SettingPaddingListener(this);

    /** ウェイポイント名称 */
    private EditText nameField;


    public ActivityWaypointSetting() {
        super();
    }

    /**
     * Delegates to clampAltitude so the helper classes in this package can use the same range.
     */
    static int clampAltitudeInput(int source) {
        return clampAltitude(source);
    }

    /**
     * These package-level static methods let the separate listener classes reach the private
     * placeMarker, fetchLocationInfo and showMessage.
     */
    static void placeMarkerFor(ActivityWaypointSetting setting, LatLng position) {
        setting.placeMarker(position);
    }

    static void fetchLocationInfoFor(ActivityWaypointSetting setting, Marker marker) {
        setting.fetchLocationInfo(marker);
    }



    static void showMapError(ActivityWaypointSetting setting) {
        setting.showMessage(R.string.error_googlemap, null);
    }

    /**
     * タイトルテキストリソースを取得する
     * 
     * @return タイトルテキストリソース
     */
    @Override
    public final CharSequence getTitleText() {
        return new ResourceText(R.string.lap_edit);
    };

    @Override
    public final void onCreateCompleted(Bundle savedInstanceState) {
        super.onCreateCompleted(savedInstanceState);

        // ウェイポイントのインデックスを保存
        Intent intent = getIntent();
        // When the extra is missing, the index falls back to 0, so the edit targets index 0.
        waypointIndex = intent.getIntExtra("WAYPOINT_INDEX", 0);
        
        settingsModel = AppGlobals.settings;
        // May be null when no waypoint is stored at this index; every later use checks for that.
        waypoint = settingsModel.waypoints.get(waypointIndex);

        nameField = (EditText) findViewById(R.id.lapNameText);
        nameField.addTextChangedListener(new WaypointNameWatcher(this));
        // Names are cut to 31 characters and also pass through AlphanumericFilter.
        nameField.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(31),
                new AlphanumericFilter(),
        });

        // 保存ボタンを設定
        saveButton = findViewById(R.id.mapButtonAccept);
        saveButton.setOnClickListener(new SettingConfirmClickListener(this));

        // 名称表示
        if (waypoint != null) {
            // formatWaypointName never returns an empty string, so a stored waypoint always starts
            // with a name in the field and with isEditing true.
            String name = ActivityWaypointList.formatWaypointName(waypoint);
            nameField.setText(name);
            isEditing = true;
        } else {
            isEditing = false;
        }

        // 標高入力
        drawer = (MySlidingDrawer) findViewById(R.id.drawer);
        altitudeCheckBox = (CheckBox) findViewById(R.id.altitudeCheck);
        altitudeInput = (EditText) findViewById(R.id.altitudeText);
        altitudeUnit = (TextView) findViewById(R.id.altitudeUnit);
        drawer.setOnChangePositionListener(drawerListener);
        
        altitudeCheckBox.setOnCheckedChangeListener(altitudeCheckListener);
        altitudeInput.addTextChangedListener(new RangeTextWatcher(this));
        if (waypoint != null) {
            // The altitude field shows waypoint.count only when altitudeUnit is ON; otherwise it
            // shows 0.
            if (waypoint.altitudeUnit == AltitudeMode.ON) {
                altitudeCheckBox.setChecked(true);
                altitudeInput.setText(Integer.toString(waypoint.count));
            } else {
                altitudeCheckBox.setChecked(false);
                altitudeInput.setText(Integer.toString(0));
            }
        } else {
            altitudeCheckBox.setChecked(false);
            altitudeInput.setText(Integer.toString(0));
        }
        // Called directly because setChecked notifies the listener only when the state actually
        // changes. With an unchanged state, the enable state of the altitude input would otherwise
        // never be applied.
        altitudeCheckListener.onCheckedChanged(altitudeCheckBox, altitudeCheckBox.isChecked());

        // 地図を生成
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        // The map arrives through the callback; until then map is null, and setUpMap and
        // placeMarker must not run.
        mapFragment.getMapAsync(new SettingMapReadyCallback(this));
        MapsInitializer.initialize(this);

        // No marker exists yet at this point, so this always starts with the save button disabled.
        updateSaveButton();

        timer = new Timer();
        // Runs once, 10000 ms after creation; finish cancels the timer.
        timer.schedule(new SettingMapRefreshTask(this), 10000L);

        saving = false;
        mapReady = false;
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        
        // ドロワーを地図の下端に合わせる
        drawer.setTopOffset(mapFragment.getView().getHeight() - (drawer.getHeightHandle() + drawer.getHeightContentContainer()));
        drawerListener.onValueSelected(drawer.getPosition());
    }

    /**
     * 画面の向きが変わった時の処理
     * 
     * @param newConfig Configuration
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // Starts fresh address lookups for any markers that exist after the configuration change.
        super.onConfigurationChanged(newConfig);

        // マーカーの位置情報を再取得する
        if (waypointMarker != null) {
            fetchLocationInfo(waypointMarker);
        }
        if (dragMarker != null) {
            fetchLocationInfo(dragMarker);
        }
    }

    /**
     * マーカーが配置され名称が設定されていればtrueを返す
     * 
     * @return 保存可能であればtrue
     */
    private boolean canSave() {
        return waypointMarker != null && isEditing;
    }

    /**
     * 保存ボタンの活性状態を更新する
     */
    final void updateSaveButton() {
        saveButton.setEnabled(canSave());
    }
    
    /**
     * Requires map to be non-null. For a stored waypoint it moves the camera to it at zoom 17 and
     * places the marker, which is then the first point at which saving can be enabled.
     */
    final void setUpMap() {
        map.setOnMapLongClickListener(new WaypointMapLongClickListener(this));
        map.setOnMapLoadedCallback(new SettingMapLoadedCallback(this));

        // 地図ボタン設定
        centerButton = findViewById(R.id.mapButtonCenter);
        centerButton.setOnClickListener(new MapTypeToggleListener(map));
        if (waypoint != null) {
            LatLng location = new LatLng(waypoint.getLatitude(), waypoint.getLongitude());
            MapUtil.moveCamera(map, location, 17);
            placeMarker(location);
        }
        map.setMyLocationEnabled(true);
        UiSettings ui = map.getUiSettings();
        // The my-location layer is on, but its built-in button is hidden.
        ui.setMyLocationButtonEnabled(false);
        map.setOnMyLocationChangeListener(new WaypointMyLocationListener(this));

        // Refreshed here because placeMarker may have just created the marker.
        updateSaveButton();
    }

    /**
     * 指定位置にマーカーを配置する
     * 
     * @param position LatLng
     */
    private void placeMarker(LatLng position) {
        // マーカーを配置
        if (waypointMarker != null) {
            // The previous marker is removed first, so at most one waypoint marker exists at a
            // time.
            waypointMarker.remove();
            waypointMarker = null;
        }
        MarkerOptions marker = new MarkerOptions().position(position);
        waypointMarker = map.addMarker(marker);

        // Every placement starts a new address lookup for the new position.
        fetchLocationInfo(waypointMarker);
    }

    /**
     * 非同期でマーカー位置の情報を取得する
     * 
     * @param marker マーカー
     */
    private void fetchLocationInfo(Marker marker) {
        // Each call starts a new task; this screen does not keep or cancel these tasks.
        GeocodeRequest request = new GeocodeRequest(this, marker.getPosition(), new MarkerTitleCallback(marker),
                Looper.myLooper());
        new ReverseGeocodeTask().execute(request);
    }

    @Override
    public final void handleBackPress() {
        // The form is compared with the stored entry, or with a fresh default from
        // IntervalFactory.createMapSettings when the slot is empty.
        Waypoint current = buildWaypoint();
        Waypoint original = settingsModel.waypoints.get(waypointIndex);
        Waypoint stored = original;
        String storedName = null;
        if (original == null) {
            original = IntervalFactory.createMapSettings(AppGlobals.manager);
        } else {
            // ウェイポイント一覧画面と表示名称を合わせる
            storedName = original.name;
            // The stored name is swapped for its display label, as the form shows it, so that a
            // blank stored name is not seen as a change; it is put back right after the
            // comparison.
            original.setName(ActivityWaypointList.formatWaypointName(original));
        }
        boolean different = SettingsComparator.isWaypointDifferent(original, current);
        // Restores the stored name, including null, even though the comparison has finished.
        if (stored != null) {
            stored.setName(storedName);
        }
        if (different) {
            // 変更がある場合は終了確認
            showConfirmDialog(R.string.message_confirm_exit,
                    new SettingDismissDialogListener(this),
                    new SettingDeleteDialogListener(this),
                    true);
        } else {
            finish();
        }
        // Set in both branches, after the dialog is shown or finish is called.
        saving = true;
    }  

    /**
     * ウェイポイント設定項目を設定する
     * 
     * @return 設定されたウェイポイント
     */
    final Waypoint buildWaypoint() {
        // Product Model
        Waypoint result = IntervalFactory.createMapSettings(AppGlobals.manager);

        // ウェイポイント名
        result.setName(nameField.getText().toString());

        // タイムスタンプ
        Calendar now = Calendar.getInstance();
        // Keeps only the last two digits of the year.
        result.setYear(now.get(Calendar.YEAR) % 100);
        // Calendar.MONTH counts from 0, so adding 1 gives 1–12; HOUR_OF_DAY below is 0–23.
        result.setMonth(now.get(Calendar.MONTH) + 1);
        result.setDay(now.get(Calendar.DATE));
        result.setHour(now.get(Calendar.HOUR_OF_DAY));
        result.setMinute(now.get(Calendar.MINUTE));
        result.setSecond(now.get(Calendar.SECOND));

        // 速度単位
        result.speedUnit = SpeedUnit.MILES_PER_HOUR;

        // 距離単位
        result.distanceUnit = DistanceUnit.KILOMETER;

        // 標高入力の有効・無効
        if (altitudeCheckBox.isChecked()) {
            result.altitudeUnit = AltitudeMode.ON;

            // 不正な値の場合は0にする
            try {
                // An empty or non-numeric text such as "-" throws NumberFormatException and gives
                // 0; numbers outside the range are clamped.
                result.count = clampAltitude(Integer.valueOf(altitudeInput.getText().toString()));
            } catch (NumberFormatException e) {
                result.count = 0;
            }
        } else {
            result.altitudeUnit = AltitudeMode.OFF;
            result.count = 0;
        }

        // 座標情報
        if (waypointMarker != null) {
            result.setLatitude(waypointMarker.getPosition().latitude);
            result.setLongitude(waypointMarker.getPosition().longitude);
        }
        return result;
    }

    /**
     * 設定を終了する
     */
    @Override
    public final void finish() {
        if (timer != null) {
            // Cancelling the timer discards its scheduled task, so it cannot run after the screen
            // closes.
            timer.cancel();
        }

        Intent data = null;
        // Result data is attached only on RESULT_OK; the list screen reads WAYPOINT_INDEX from it
        // to refresh that row.
        if (resultCode == RESULT_OK) {
            data = new Intent();
            data.putExtra("WAYPOINT_INDEX", waypointIndex);
        }
        this.setResult(resultCode, data);
        super.finish();
    }

    /**
     * 編集内容を保存して終了する
     * 
     * @param setting 設定画面
     */
    static void saveAndFinish(ActivityWaypointSetting setting) {
        // Replaces any entry at the same index in the shared waypoint collection.
        setting.settingsModel.waypoints.put(setting.waypointIndex, setting.buildWaypoint());
        setting.resultCode = RESULT_OK;
        setting.finish();
    }

    /**
     * 編集対象以外のウェイポイントに同じ名称があればtrueを返す
     * 
     * @param setting 設定画面
     * @param name 名称
     * @return 重複していればtrue
     */
    static boolean isNameDuplicated(ActivityWaypointSetting setting, String name) {
        // Skips the index being edited and returns true on the first exact, case-sensitive match.
        // For example, editing index 2 as "HOME" while index 0 is "HOME" gives true; name must not
        // be null.
        SparseList<Waypoint> laps = setting.settingsModel.waypoints;
        boolean duplicated = false;
        for (int i = 0; i < laps.size(); i++) {
            int key = laps.keyAt(i);
            if (key != setting.waypointIndex) {
                Waypoint lap = laps.get(key);
                if (lap != null && name.equals(lap.name)) {
                    return true;
                }
            }
        }
        return duplicated;
    }

    /**
     * 標高入力値を -500 ～ 9999 に制限する
     * 
     * @param source 標高入力値
     * @return 値を制限した標高
     */
    static int clampAltitude(int source) {
        // For example, -800 becomes -500, 12000 becomes 9999, and 300 stays 300.
        int altitude = source;
        if (altitude < -500) {
            altitude = -500;
        } else if (altitude > 9999) {
            altitude = 9999;
        }
        return altitude;
    }

    /**
     * レイアウトxmlを取得する
     * 
     * @return リソースID
     */
    @Override
    public final int getLayoutResId() {
        return R.layout.activity_waypoint_setting;
    }

}
