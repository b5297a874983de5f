/*
 * Shows the list of display screens that can be configured for the selected device. onReady reads
 * the measurement config from the arguments into settings, builds five MenuItem2 rows that each
 * pair a key with a title, attaches a device-icon pager as the list footer, and wires up
 * MenuAdapter and MenuItemClickListener. The listener later reads settings back from this fragment
 * to build the arguments of the screen it opens.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.preferences2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.epson.gps.common.text.ResourceText;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.sync.SettingGroup;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.DetailFragmentBase;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.DetailArgsReader;
import com.epson.gps.sportsmonitor.ui.widget.DeviceIconPager;

import java.util.ArrayList;

/** 機器詳細設定画面の表示項目を選択させる一覧画面フラグメント。<br>
 */
public final class MenuListFragment extends DetailFragmentBase {
    /**
     * {@inheritDoc}
     */
    @Override
    public CharSequence getTitle() {
        return new ResourceText(R.string.dstab_set_display);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.detail_menu_list, container, false);
    }

    @Override
    public void onReady(final Bundle savedInstanceState) {
        super.onReady(savedInstanceState);

        // ユーザー選択中の機種と、その種別のインデックス番号を得る
        this.settings = DetailArgsReader.findMeasurementConfig(getArguments());

        // メニュー
        final ArrayList<MenuItem2> items = new ArrayList<>();
        // The first argument is the key the click listener switches on and the second is the title
        // the adapter shows; the order of these calls is the row order on screen.
        items.add(new MenuItem2(R.string.key_dev_screeen_nomal1, R.string.set_sub_pri));
        items.add(new MenuItem2(R.string.key_dev_screeen_nomal2, R.string.set_sub_int1));
        items.add(new MenuItem2(R.string.key_dev_screeen_nomal3, R.string.set_sub_int2));
        items.add(new MenuItem2(R.string.key_dev_screeen_nomal4, R.string.set_sub_int3));
        items.add(new MenuItem2(R.string.key_dev_screeen_lap1, R.string.STR_SCREEN_01_08_01));

        // フッター
        this.footerView = new DeviceIconPager(getActivity());
        this.footerView.setDeviceSettings(this.settings.head);

        // リストビュー
        final MenuAdapter adapter = new MenuAdapter(this, getActivity(), items);
        final View frameLayout = getView();
        // If the view does not exist yet, the list is left unwired: no adapter, listener or footer
        // is attached, and the icons are not refreshed.
        if (frameLayout == null) {
            // not initialized
            return;
        }
        final ListView listView = (ListView) frameLayout.findViewById(R.id.dsd_lst);
        // Added before setAdapter, which older Android versions require for list footers.
        listView.addFooterView(this.footerView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new MenuItemClickListener(this));

        this.footerView.refreshIcons();
    }

    /**
     * The selected device's setting group; MenuItemClickListener reads its index when a row is
     * tapped.
     */
    SettingGroup settings;

    private DeviceIconPager footerView;
}
