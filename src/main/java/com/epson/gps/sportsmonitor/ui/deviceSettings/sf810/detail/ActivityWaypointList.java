/*
 * Shows the waypoints in the shared settings as a list, with a tappable header, a text shown when
 * the list is empty, and reverse-geocode lookups tracked per index. onCreateCompleted takes the
 * waypoint collection from AppGlobals.settings, builds the header, sets the adapter and wires item
 * clicks. startAddressLookup registers each running lookup in pendingTasks under its index. Those
 * lookups are cancelled and dropped on a configuration change, or for one index when the edit
 * screen returns RESULT_OK with a WAYPOINT_INDEX extra; the adapter is then told to redraw.
 * formatWaypointName gives the label used by the top and edit screens too.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.widget.ListView;

import com.epson.gps.common.support.SparseList;
import com.epson.gps.common.support.StringUtils2;
import com.epson.gps.common.text.ResourceText;
import com.epson.gps.common.supportlib.app.widget.CustomTextView;
import com.epson.gps.data.ProductCode;
import com.epson.gps.core.data.track.Waypoint;
import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.support.GeocodeRequest;
import com.epson.gps.sportsmonitor.support.ReverseGeocodeTask;
import com.epson.gps.sportsmonitor.sync.SyncData;
import com.epson.gps.sportsmonitor.ui.DialogHost;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.resources.ModelLimits;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * ウェイポイント一覧表示
 */
public final class ActivityWaypointList extends DialogHost {
    
    /** リスト表示 */
    ListView listView;
    
    /** リストアダプタ */
    WaypointListAdapter adapter;
    
    /** エントリが無い場合に表示するテキスト */
    private CustomTextView emptyText;
    
    /** ウェイポイント */
    SparseList<Waypoint> waypoints;
    
    /** リストアイテムごとの実行中の位置情報取得処理 */
    SparseArray<WaypointItem> pendingTasks = new SparseArray<WaypointItem>();
    
    /** 現在の設定保持 */
    private SyncData settingsModel;
    
    /**
     * Read from AppGlobals.manager at creation and passed to ModelLimits.offsetLimit.
     */
    private ProductCode deviceProfile;
    
    /**
     * Copy of AppGlobals.sessionKey, taken once in onCreateCompleted.
     */
    private String deviceName;
    
    /**
     * Result of ModelLimits.offsetLimit for deviceProfile, computed once in onCreateCompleted.
     */
    int settingsMode;
    
    /**
     * Set to this activity; startAddressLookup uses it as the Context for each GeocodeRequest.
     */
    Context context;
    
    public ActivityWaypointList() {
        super();
    }
    
    /**
     * タイトルテキストリソースを取得する
     * @return タイトルテキストリソース
     */
    @Override
    public final CharSequence getTitleText() {
        return new ResourceText(R.string.waypoints);
    }
    
    @Override
    public final void onCreateCompleted(Bundle savedInstanceState) {
        super.onCreateCompleted(savedInstanceState);
        
        settingsModel = AppGlobals.settings;
        // Holds the same collection object as the settings model, so entries put into that
        // collection show up here when the adapter redraws.
        waypoints = settingsModel.waypoints;
        
        deviceProfile = AppGlobals.manager;
        deviceName = AppGlobals.sessionKey;
        context = this;
        listView = (ListView) findViewById(R.id.lapList);
        emptyText = (CustomTextView) findViewById(R.id.lapListEmptyText);
        
        // The header is inflated with no parent. Its checkbox is hidden, and a tap on it goes to
        // WaypointAllViewClickListener. ListView counts the header as position 0 when it reports
        // item clicks.
        View listHeader = getLayoutInflater().inflate(R.layout.list_header_selection, null);
        ((CustomTextView) listHeader.findViewById(R.id.headerSelectText)).setTextId(R.string.deviceSetting_waypoint_select);
        listHeader.findViewById(R.id.headerSelectCheckbox).setVisibility(View.GONE);
        listHeader.setOnClickListener(new WaypointAllViewClickListener(this));
        listHeader.setBackgroundResource(R.drawable.list_header_selection_editable);
        // The header is added before setAdapter, because older ListView versions reject headers
        // added after an adapter is set.
        listView.addHeaderView(listHeader);
        
        settingsMode = ModelLimits.offsetLimit(deviceProfile);
        
        emptyText.setTextId(R.string.trackList_no_item);
        // Runs before the adapter exists; it depends only on the waypoint collection.
        updateEmptyView();
        
        adapter = new WaypointListAdapter(this, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new WaypointItemClickListener(this));
    }

    /**
     * 画面の向きが変わった時の処理
     * @param newConfig Configuration
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
        // Keys are copied first, because removeTask deletes from pendingTasks and would shift the
        // positions that keyAt is walking through.
        ArrayList<Integer> keys = new ArrayList<Integer>();
        for (int i = 0; i < pendingTasks.size(); i++) {
            keys.add(pendingTasks.keyAt(i));
        }
        for (int key : keys) {
            removeTask(key);
        }
        // Redraws the rows once every pending lookup has been dropped.
        adapter.notifyDataSetChanged();
    }
    
    /**
     * エントリ有無で空の文言表示を更新する
     */
    private void updateEmptyView() {
        // The empty text is visible only when the collection reports no values.
        if (waypoints.hasValues()) {
            emptyText.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * ペンディングタスクを取り消して削除する
     * @param index インデックス
     */
    private void removeTask(int index) {
        WaypointItem w = pendingTasks.get(index);
        // The slot is cleared even when no task is stored there, so removing an unknown index does
        // nothing else.
        pendingTasks.remove(index);
        if (w != null) {
            w.marker.cancel(false);
        }
    }
    
    /**
     * ウェイポイント名称文字列を取得する
     * @param waypoint ウェイポイント
     * @return ウェイポイント
     */
    public static String formatWaypointName(Waypoint waypoint) {
        
        // A non-blank name wins. Otherwise the label is built from two-digit month, day, hour and
        // minute, e.g. month 3, day 7, hour 9, minute 5 give "03.07_09.05".
        String format = "%1$02d.%2$02d_%3$02d.%4$02d";
        
        if (!StringUtils2.isBlank(waypoint.name)) {
            return waypoint.name;
        } else {
            return String.format(format, waypoint.month, waypoint.day, waypoint.hour, waypoint.minute);
        }
    }
   
    /**
     * 戻り値を受けて一覧表示を更新する
     * @param requestCode requestCode
     * @param resultCode resultCode
     * @param data data
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 is handled; any other result is ignored.
        if (requestCode != 1) {
            return;
        }

        if (resultCode == RESULT_OK && data != null) {
            // A default of -1 means no index was returned, and then nothing is refreshed.
            int index = data.getIntExtra("WAYPOINT_INDEX", -1);
            if (index != -1) {
                // Drops any pending lookup for the edited index. It then redraws and rechecks the
                // empty text, since the edit may have added the first entry.
                removeTask(index);
                adapter.notifyDataSetChanged();
                updateEmptyView();
            }
        }
    }

    /**
     * 指定位置の位置情報取得を非同期で開始し、ペンディングタスクとして登録する
     * @param list 一覧画面
     * @param index インデックス
     * @param position 位置
     */
    static void startAddressLookup(ActivityWaypointList list, int index, LatLng position) {
        WaypointItem item = new WaypointItem(list);
        // The task is registered before it runs, so it can be cancelled by index. A put on an
        // index that already has a task replaces that entry without cancelling the older task.
        list.pendingTasks.put(index, item);
        item.marker = new ReverseGeocodeTask();
        // Looper.myLooper() ties the callback to the calling thread's looper; it returns null on a
        // thread that has none.
        GeocodeRequest request = new GeocodeRequest(list.context, position, new WaypointTitleCallback(list, index),
                Looper.myLooper());
        item.marker.execute(new GeocodeRequest[]{request});
    }

    /**
     * レイアウトxmlを取得する
     * @return リソースID
     */
    @Override
    public final int getLayoutResId() {
        return R.layout.activity_waypoint_list;
    }
}
