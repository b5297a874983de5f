/*
 * Top screen for waypoint settings: it builds display entries, one per stored waypoint plus a
 * trailing add entry, for a WaypointPreferenceFragment. loadEntries fills entries and waypointKeys
 * together, so entries[i] belongs to the waypoint under waypointKeys.get(i) for each i below
 * waypointKeys.size(). getAddEntryIndex points past them to the add entry. reloadPending skips a
 * rebuild on the first onStart after creation; each onStart after an onStop rebuilds the entries
 * and refreshes every preference in preferences4.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.os.Bundle;

import com.epson.gps.common.support.ArrayUtils;
import com.epson.gps.common.support.StringUtils2;
import com.epson.gps.common.text.ResourceText;
import com.epson.gps.core.data.track.Waypoint;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.sync.SyncData;
import com.epson.gps.sportsmonitor.ui.DialogHost;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

import java.util.ArrayList;
import java.util.List;

/**
 * ウェイポイント設定TOP
 */
public final class ActivityWaypointTop extends DialogHost {

    /** リスト加工前の定義済み設定項目 */
    List<CustomPreference> preferences4;

    /**
     * Created in onCreateCompleted and passed to refreshPreference on later starts.
     */
    private WaypointPreferenceFragment listFragment;

    /** 端末設定 */
    SyncData deviceSettings;

    /** Preferenceエントリ */
    CharSequence[] entries;

    /** エントリに対応するウェイポイントのキー */
    ArrayList<Integer> waypointKeys = new ArrayList<Integer>();

    /** Preference再読み込みが必要か */
    private boolean reloadPending;

    public ActivityWaypointTop() {
        super();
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
        deviceSettings = AppGlobals.settings;
        // Because this is true, the first onStart after creation skips the rebuild that the line
        // below already does.
        reloadPending = true;

        // ウェイポイント選択肢を構築
        loadEntries();

        // Preference生成
        listFragment = new WaypointPreferenceFragment(this);
        getFragmentManager().beginTransaction().replace(R.id.preferenceCustomLayout, listFragment).commit();
    }

    /**
     * 画面表示時にPreference値を初期化する
     */
    @Override
    public final void onStart() {
        super.onStart();
        if (!reloadPending) {

            // ウェイポイント選択肢を構築
            loadEntries();

            for (CustomPreference pref : preferences4) {
                WaypointPreferenceFragment.refreshPreference(listFragment, pref);
            }
        }
    }

    /**
     * 画面が表示されなくなった時の処理
     */
    @Override
    public final void onStop() {
        // Cleared before super.onStop, so the next onStart reloads the entries.
        reloadPending = false;
        super.onStop();
    }

    /**
     * ウェイポイント選択肢を構築する
     */
    private void loadEntries() {
        ArrayList<CharSequence> list = new ArrayList<CharSequence>();
        // Cleared together with the entry list, so the two stay in step.
        waypointKeys.clear();

        // A null collection leaves only the add entry.
        if (deviceSettings.waypoints != null) {
            for (int i = 0; i < deviceSettings.waypoints.size(); i++) {
                int key = deviceSettings.waypoints.keyAt(i);
                Waypoint lap = deviceSettings.waypoints.get(key);
                // Null entries are skipped, so an entry's position can differ from the collection
                // position; waypointKeys maps it back to the key.
                if (lap != null) {
                    // 表示文字列はアイテムが持つ名称を優先。設定されていなければMM.dd_hh.mmの形式で生成する。
                    if (!StringUtils2.isBlank(lap.name)) {
                        list.add(lap.name);
                    } else {
                        list.add(ActivityWaypointList.formatWaypointName(lap));
                    }
                    waypointKeys.add(key);
                }
            }
        }
        // The add entry is always last.
        list.add(new ResourceText(R.string.add));
        entries = ArrayUtils.toCharSequenceArray(list);
    }

    /**
     * 末尾の追加項目のインデックスを返す
     * 
     * @param top 設定TOP画面
     * @return 追加項目のインデックス
     */
    static int getAddEntryIndex(ActivityWaypointTop top) {
        // For example, two waypoints give three entries, so the add index is 2.
        return top.entries.length - 1;
    }

    /**
     * レイアウトxmlを取得する
     * 
     * @return リソースID
     */
    @Override
    public final int getLayoutResId() {
        return R.layout.activity_waypoint_top;
    }

}
