/*
 * Adapts the activity's preset list to rows, reading the activity's list on every call instead of
 * keeping its own copy. Rows are recycled through a PresetListViewHolder stored as the view tag.
 * Each row is styled by whether the preset's serial matches the connected product.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.epson.gps.common.supportlib.app.resources.ColorResources;
import com.epson.gps.common.supportlib.app.widget.CustomTextView;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.info.ModelType;
import com.epson.gps.sportsmonitor.preset.PresetRecord;

final class PresetListAdapter extends BaseAdapter {

    final ActivityDeviceSettingPresetList activity;
    private final LayoutInflater inflater;

    public PresetListAdapter(ActivityDeviceSettingPresetList list, Context context) {
        super();
        activity = list;
        // The inflater comes from the supplied context, not from the activity field.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
    	final ActivityDeviceSettingPresetList a = activity;
        return a.presets.size();
    }

    @Override
    public final Object getItem(int position) {
    	final ActivityDeviceSettingPresetList a = activity;
        return a.presets.get(position);
    }

    @Override
    public final long getItemId(int position) {
    	final ActivityDeviceSettingPresetList a = activity;
        // Item ids are the presets' record ids rather than their positions.
        return a.presets.get(position).recordId;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        PresetListViewHolder holder;
        View view;
        // A row is inflated only when no recycled view is offered. Its child views are looked up
        // once and cached in the holder, so reused rows skip findViewById.
        if (convertView == null) {
            holder = new PresetListViewHolder();
            // Passing the parent with attachToRoot false applies the parent's layout params
            // without adding the row to the parent.
            view = inflater.inflate(R.layout.list_item_preset, parent, false);
            holder.titleView = (CustomTextView) view.findViewById(R.id.txtPresetName);
            holder.detailGroup = (ViewGroup) view.findViewById(R.id.detailGroup);
            holder.modelView = (CustomTextView) view.findViewById(R.id.txtModelName);
            holder.versionView = (CustomTextView) view.findViewById(R.id.txtFirmVersion);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (PresetListViewHolder) view.getTag();
        }

        ActivityDeviceSettingPresetList a = activity;
        PresetRecord record = a.presets.get(position);
        holder.titleView.setText(record.presetName);
        // Rows for the connected product hide the detail group and use the setting text colour.
        // Other rows show the model name and firmware version.
        boolean isActiveDevice = ActivityDeviceSettingPresetList.isSameProduct(a.deviceIdentity.first, record.serial);
        if (isActiveDevice) {
            holder.titleView.setTextColor(ColorResources.getColor(R.color.c_text_setting));
            holder.detailGroup.setVisibility(View.GONE);
            holder.modelView.setTextColor(ColorResources.getColor(R.color.c_text_secondary));
            holder.versionView.setTextColor(ColorResources.getColor(R.color.c_text_secondary));
        } else {
            holder.titleView.setTextColor(ColorResources.getColor(R.color.c_text_normal));
            holder.detailGroup.setVisibility(View.VISIBLE);
            holder.modelView.setTextColor(ColorResources.getColor(R.color.c_text_secondary_nb));
            holder.versionView.setTextColor(ColorResources.getColor(R.color.c_text_secondary_nb));
            holder.modelView.setText(ModelType.nameForCode(record.serial));
            // The version follows a leading space and "Ver.", so version 1.02 renders as "
            // Ver.1.02".
            holder.versionView.setText(String.format(" Ver.%1$s", record.firmwareVersion));
        }

        return view;
    }
}
