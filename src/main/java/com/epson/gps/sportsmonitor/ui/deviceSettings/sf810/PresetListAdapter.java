/*
 * Feeds the preset list activity's presets into a list view, one row per PresetRecord. Each row
 * shows the preset name. For records whose serial is not the same model as the connected device
 * (deviceIdentity.first), the row also shows an icon, the model name and the firmware version, all
 * in dimmed colors. The adapter reads presetList.presets on every call and keeps no copy, so each
 * position must be within that list's size at the moment of the call.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810;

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

    public PresetListAdapter(final ActivityDeviceSettingPresetList presetList, final Context context) {
        this.presetList = presetList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return presetList.presets.size();
    }

    @Override
    public Object getItem(int position) {
        return presetList.presets.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the record's recordId rather than its position, so item callbacks receive
        // the record's own id.
        return presetList.presets.get(position).recordId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PresetListViewHolder holder;
        View view;
        // Recycled rows reuse the holder stored in the view tag and skip the findViewById lookups;
        // new rows are inflated and get their holder attached here.
        if (convertView == null) {
            holder = new PresetListViewHolder();
            // Inflated with a null root, so the layout's own root layout parameters are not
            // applied against the list.
            view = inflater.inflate(R.layout.device_preset_list_item, null);

            holder.nameText = (CustomTextView) view.findViewById(R.id.presetListItemPresetName);
            holder.iconLayout = (ViewGroup) view.findViewById(R.id.presetListItemIconLayout);
            holder.modelText = (CustomTextView) view.findViewById(R.id.presetListItemModelName);
            holder.versionText = (CustomTextView) view.findViewById(R.id.presetListItemFwVersion);
            view.setTag(holder);
        } else {
            holder = (PresetListViewHolder) convertView.getTag();
            view = convertView;
        }

        PresetRecord record = presetList.presets.get(position);
        holder.nameText.setText(record.presetName);
        // isSameModel compares the device's first identity value with the record's serial; on a
        // match the row is drawn as usable, with the name in the enabled color and the icon
        // hidden.
        if (ActivityDeviceSettingPresetList.isSameModel(presetList.deviceIdentity.first, record.serial)) {
            holder.nameText.setTextColor(ColorResources.getColor(R.color.textEnabled));
            holder.iconLayout.setVisibility(View.GONE);
            holder.modelText.setTextColor(ColorResources.getColor(R.color.textHighlighted));
            holder.versionText.setTextColor(ColorResources.getColor(R.color.textHighlighted));
        } else {
            holder.nameText.setTextColor(ColorResources.getColor(R.color.textDisabled));
            holder.iconLayout.setVisibility(View.VISIBLE);
            holder.modelText.setTextColor(ColorResources.getColor(R.color.textDisabledHighlighted));
            holder.versionText.setTextColor(ColorResources.getColor(R.color.textDisabledHighlighted));

            holder.modelText.setText(ModelType.nameForCode(record.serial));
            // Example: a firmwareVersion of 1.20 is shown as " Ver.1.20", where the leading space
            // separates it from the model name.
            holder.versionText.setText(String.format(" Ver.%1$s", record.firmwareVersion));
        }
        return view;
    }

    private final LayoutInflater inflater;
    private final ActivityDeviceSettingPresetList presetList;
}
