/*
 * Supplies the rows of the target pace list from the owner fragment's paces. The row count comes
 * from owner.paceCount, not from the list's size. Each row shows the profile's name, or a fixed
 * string in a lock colour when there is no usable name. Rows are reused through a PaceViewHolder
 * stored in each view's tag.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.pace;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.epson.gps.common.supportlib.app.resources.ColorResources;
import com.epson.gps.common.supportlib.app.widget.CustomTextView;
import com.epson.gps.a.d.packet.DeviceProfile;
import com.epson.gps.sportsmonitor.R;

/**
 * 目標ペースListViewアダプタ
 */
final class PaceListAdapter extends BaseAdapter {
    final TargetPaceFragment owner;

    PaceListAdapter(TargetPaceFragment owner) {
        this.owner = owner;
    }

    @Override
    public final Object getItem(int position) { return getPace(position); }

    /**
     * The row position doubles as the item id.
     */
    @Override
    public final long getItemId(int position) { return position; }

    /**
     * This count is the owner's fixed paceCount, so it can include positions with no stored
     * profile. getView handles those through its null check.
     */
    @Override
    public final int getCount() { return owner.paceCount; } // ＝ペース項目数

    /**
     * デバイスのペースプロファイル(設定項目)を取得する。
     *
     * @param position リストの対象項目の位置
     * @return デバイスのプロファイル
     */
    private DeviceProfile getPace(int position) {
        return owner.paces.get(position);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        PaceViewHolder holder;
        // A fresh row is inflated and its holder is attached by setTag. A recycled row reuses that
        // holder, so the title view is looked up only once per row view.
        if (convertView == null) {
            /* 新しく表示するタイミング。viewHolderを作成してコンポーネントを見つけて保留する。 */
            holder = new PaceViewHolder();
            LayoutInflater inflater = owner.getActivity().getLayoutInflater();
            // リスト項目を作成し返す。
            view = inflater.inflate(R.layout.settings_sub_container_target_pace_list_row, null);

            // リスト項目に表示想定のコンポーネントを保留する。
            holder.label = (CustomTextView)view.findViewById(R.id.textview_x_row_title);

            // リスト項目にviewHolderを保持させる。
            view.setTag(holder);
        } else {
            /* 既に表示したことがあると再利用される。 => viewHolderからコンポーネントを取得 */
            view = convertView;
            // This cast holds because every row view this adapter creates gets a PaceViewHolder
            // tag.
            holder = (PaceViewHolder)view.getTag();
        }

        // デバイスのペースプロファイルを取得する。
        final DeviceProfile profile = getPace(position);
        // タイトルを表示する。
        if ((profile != null) && (profile.name != null) && (profile.name.length() != 0)) {
            holder.label.setTextCharSequence(profile.name);
            holder.label.setTextColor(ColorResources.getColor(R.color.cmn_text));
        } else {
            // Used when the profile is null, its name is null, or its name is empty.
            holder.label.setTextId(R.string.SR_1079);
            holder.label.setTextColor(ColorResources.getColor(R.color.settings_tap_lock_text));
        }

        return view;
    }
}
