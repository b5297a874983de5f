/*
 * Backs the settings menu list: each MenuItem2 becomes one row inflated from
 * detail_menu_list_item, showing its title resource in a fixed color. The row id handed to the
 * ListView is the item's menuId, and MenuItemClickListener later switches on that id to pick the
 * screen to open. The ids and titles therefore travel together in the one list that
 * MenuListFragment builds.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.preferences2;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.epson.gps.common.supportlib.app.resources.ColorResources;
import com.epson.gps.common.supportlib.app.widget.CustomTextView;
import com.epson.gps.sportsmonitor.R;

import java.util.ArrayList;

final class MenuAdapter extends BaseAdapter {
    @Override
    public int getCount() {
        return this.items.size();
    }

    private MenuItem2 getItemAt(final int position) {
        return this.items.get(position);
    }

    @Override
    public Object getItem(final int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(final int position) {
        // Returns the menuId rather than the position; for the first row this is
        // R.string.key_dev_screeen_nomal1, which is the value the click listener's first case
        // matches.
        return this.items.get(position).menuId;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final View view;
        // Reuses a recycled row when the ListView passes one and inflates only for a new row slot;
        // the layout is inflated without a parent.
        if (convertView == null) {
            view = this.inflater.inflate(R.layout.detail_menu_list_item, null);
        } else {
            view = convertView;
        }

        // メニュー情報を取得
        final MenuItem2 item = getItemAt(position);

        // name
        final CustomTextView nameView = (CustomTextView) view.findViewById(R.id.dsd_txt_title);
        nameView.setTextId(item.titleResId);
        // textColor is a color resource id, so it is resolved to an actual color before it is
        // applied.
        nameView.setTextColor(ColorResources.getColor(textColor));

        return view;
    }

    /**
     * コンストラクタ。<br>
     *
     * @param owner 所有者
     * @param activity 呼出Activity
     * @param items メニュー項目一覧
     */
    public MenuAdapter(final MenuListFragment owner, final Activity activity, final ArrayList<MenuItem2> items) {
        super();
        this.owner = owner;

        // インフレータ取得
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The list is stored as passed in, and getCount and getView read it directly.
        this.items = items;
    }

    private final LayoutInflater inflater;

    /** 文字色。 */
    private static final int textColor = R.color.itemValue;

    /** アイテム */
    private final ArrayList<MenuItem2> items;

    /**
     * 所有者。
     */
    final MenuListFragment owner;
}
