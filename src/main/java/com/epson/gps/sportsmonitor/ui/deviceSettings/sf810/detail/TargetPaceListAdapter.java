/*
 * Supplies the target pace list rows from the owning activity's paceItems list. Each row is a
 * label showing the item's name, or a grey empty message when that slot is null. The row count is
 * the activity's selectedIndex field rather than the list size, so paceItems must hold at least
 * that many entries. Row views are recycled through a TargetPaceItemHolder stored as the view's
 * tag.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.epson.gps.common.supportlib.app.resources.ColorResources;
import com.epson.gps.common.supportlib.app.widget.CustomTextView;
import com.epson.gps.a.d.packet.DeviceProfile;
import com.epson.gps.sportsmonitor.R;

/**
 * 目標ペース一覧の各行の表示処理
 */
final class TargetPaceListAdapter extends BaseAdapter {
    final ActivityTargetPaceList paceList;

    /**
     * 目標ペース一覧の各行表示のコンストラクタ
     */
    TargetPaceListAdapter(final ActivityTargetPaceList paceList) {
        this.paceList = paceList;
    }

    /**
     * 行の ID を戻すメソッド
     *
     * @param position 行の位置
     * @return その位置の ID
     */
    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so an id names a row slot rather than a particular item.
        return position;
    }

    /**
     * 行のデータを戻すメソッド
     *
     * @param position 行の位置
     * @return その位置のデータ
     */
    @Override
    public final Object getItem(int position) {
        return getPaceItem(position);
    }

    /**
     * 行数を戻すメソッド
     *
     * @return 行数
     */
    @Override
    public final int getCount() {
        // getView and getItem index paceItems with positions below this count, for example
        // positions 0 to 4 when selectedIndex is 5.
        return paceList.selectedIndex;
    }

    /**
     * 行のデータを戻す補助メソッド
     *
     * @param position 行の位置
     * @return その位置のデータ
     */
    private DeviceProfile getPaceItem(int position) {
        return paceList.paceItems.get(position);
    }

    /**
     * 行のビューを戻すメソッド
     * 項目が無い場合は空のメッセージを表示します。
     *
     * @param position    行の位置
     * @param convertView 前のビュー
     * @param parent      親ビュー
     * @return 行ビュー
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        TargetPaceItemHolder holder;
        View view = convertView;
        // A new row is inflated and its label is cached in the tag; a recycled row gets the cached
        // label back from the tag.
        if (view == null) {
            holder = new TargetPaceItemHolder();
            view = paceList.getLayoutInflater().inflate(R.layout.target_speed_list_item, null);
            holder.label = (CustomTextView) view.findViewById(R.id.target_speed_label);
            view.setTag(holder);
        } else {
            holder = (TargetPaceItemHolder) view.getTag();
        }
        DeviceProfile item = getPaceItem(position);
        // Text and colour are both set in each branch because a recycled view may last have shown
        // the other kind of row.
        if (item == null) {
            holder.label.setTextId(R.string.target_pace_empty_mess);
            holder.label.setTextColor(ColorResources.getColor(R.color.grey));
        } else {
            holder.label.setTextCharSequence(item.name);
            //通常の文字色に戻す
            holder.label.setTextColor(ColorResources.getColor(R.color.black));
        }
        return view;
    }
}
