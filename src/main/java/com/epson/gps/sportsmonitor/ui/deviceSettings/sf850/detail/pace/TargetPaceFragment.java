/*
 * Shows a list of target paces taken from the measurement settings in the fragment arguments.
 * onReady loads the thresholds list, finds the list and message views, then attaches the adapter
 * and tap handler before the first refresh. onResume refreshes again. PaceListAdapter and
 * ItemClickListener read paces, paceCount, listView and adapter directly from this fragment.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.pace;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.epson.gps.common.app.BlockUiStatus;
import com.epson.gps.common.support.SparseList;
import com.epson.gps.common.text.ResourceText;
import com.epson.gps.common.supportlib.app.widget.CustomTextView;
import com.epson.gps.a.d.packet.DeviceProfile;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.sync.SettingGroup;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.DetailFragmentBase;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.DetailArgsReader;

public final class TargetPaceFragment extends DetailFragmentBase {
    /**
     * Set in onReady. PaceListAdapter.getCount returns this value.
     */
    int paceCount; // 目標ペース数
    SettingGroup settings;
    SparseList<DeviceProfile> paces; // ペース設定リスト
    PaceListAdapter adapter; // ListViewアダプタ
    ListView listView; // 目標ペースListView
    private CustomTextView emptyView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.settings_sub_container_target_pace, container, false);
    }

    @Override
    public final CharSequence getTitle() {
        return new ResourceText(R.string.ST_4598);
    }

    @Override
    public final void onReady(Bundle savedInstanceState) {
        // ペースリストを取得
        settings = DetailArgsReader.findMeasurementConfig(getArguments());
        // paces refers to the thresholds list of the settings object taken from the arguments.
        paces = settings.thresholds;
        // UI構築
        View root = getView();
        // Without a root view, the views and adapter are never assigned.
        if (root == null) {
            return;
        }

        listView = (ListView)root.findViewById(R.id.list_view);
        emptyView = (CustomTextView)root.findViewById(R.id.textview_message_area);

        // UI構築：ペース一覧
        paceCount = 3;
        adapter = new PaceListAdapter(this);
        listView.setAdapter(adapter);
        // リスト項目のクリックイベントを設定する。
        BlockUiStatus blockUiStatus = getBlockUIStatus();
        listView.setOnItemClickListener(new ItemClickListener(this, blockUiStatus));
        emptyView.setTextId(R.string.SR_1056);

        // ペース設定リストを設定
        dispatchResult();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // ペース設定リストを設定
        dispatchResult();
    }

    private void dispatchResult() {
        // The message is shown only when paces holds no values. The list still reports paceCount
        // rows.
        if (paces.hasValues()) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        // Makes the list re-read names from paces, both on first setup and on every resume.
        adapter.notifyDataSetChanged();
    }
}
