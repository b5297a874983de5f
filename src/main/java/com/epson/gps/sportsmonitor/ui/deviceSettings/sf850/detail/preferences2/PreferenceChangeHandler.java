/*
 * Writes a value picked in one of the detail preferences back into the setting lists of the owning
 * PreferenceDetailFragment, then refreshes that preference's summary. The owner's request selects
 * which list and which field are used: requests 1 and 2 edit the Command2 at screenIndex in
 * settingsList, and request 3 edits the SettingsRecord at screenIndex in dataList. Each branch
 * converts the preference's value with ResourceIds into a library value and stores it. It then
 * rebuilds the summary from the stored value rather than from the raw choice.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.preferences2;

import com.epson.gps.protocol.command.Command2;
import com.epson.gps.protocol.command.SettingsRecord;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.ResourceIds;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

final class PreferenceChangeHandler implements CustomPreference.OnPreferenceChangeListener {
    @Override
    public void onPreferenceChanged(final CustomPreference pref) {
        // Any request other than 1, 2 or 3, including the -1 the fragment uses when REQUEST is
        // absent, leaves both the records and the summary unchanged.
        switch (this.owner.request) {
            case 1: {
                if (pref.hasKeyResId(R.string.key_dev_screen_detail_line_1st)) {
                    // In request 1 the first visible line edits the record's second setting and
                    // the second line edits its third, matching the summaries set in
                    // applyPreference.
                    final Command2 log = this.owner.settingsList.get(this.owner.screenIndex);
                    // The preference value is a string resource id, since the fragment sets
                    // defaultValue to one, and toLibraryItem turns it back into the value the
                    // record stores.
                    final int value = ResourceIds.toLibraryItem((int) pref.getValue());
                    log.setSecondSetting(value);
                    // The summary is derived by reading the stored value back through the getter,
                    // not from the selected resource id.
                    pref.setSummary(ResourceIds.getItemStringRes(log.getSecondSetting()));
                } else if (pref.hasKeyResId(R.string.key_dev_screen_detail_line_2nd)) {
                    final Command2 log = this.owner.settingsList.get(this.owner.screenIndex);
                    final int value = ResourceIds.toLibraryItem((int) pref.getValue());
                    log.setThirdSetting(value);
                    pref.setSummary(ResourceIds.getItemStringRes(log.getThirdSetting()));
                } else if (pref.hasKeyResId(R.string.key_dev_screen_detail_line_3rd)) {
                    final Command2 log = this.owner.settingsList.get(this.owner.screenIndex);
                    final int value = ResourceIds.toLibraryItem((int) pref.getValue());
                    log.setThirdSetting(value);
                    pref.setSummary(ResourceIds.getItemStringRes(log.getThirdSetting()));
                }
                break;
            }

            case 3: {
                if (pref.hasKeyResId(R.string.key_dev_screen_detail_line_1st)) {
                    // Request 3 edits dataList: the first line is paper size and the second is
                    // quality, both converted with the level table rather than the item table.
                    final SettingsRecord log = this.owner.dataList.get(this.owner.screenIndex);
                    final int value = ResourceIds.toLibraryLevel((int) pref.getValue());
                    log.setPaperSize(value);
                    pref.setSummary(ResourceIds.getLevelStringRes(log.getPaperSize()));
                } else if (pref.hasKeyResId(R.string.key_dev_screen_detail_line_2nd)) {
                    final SettingsRecord log = this.owner.dataList.get(this.owner.screenIndex);
                    final int value = ResourceIds.toLibraryLevel((int) pref.getValue());
                    log.setQuality(value);
                    pref.setSummary(ResourceIds.getLevelStringRes(log.getQuality()));
                } else if (pref.hasKeyResId(R.string.key_dev_screen_detail_line_3rd)) {
                    final Command2 log = this.owner.settingsList.get(this.owner.screenIndex);
                    final int value = ResourceIds.toLibraryItem((int) pref.getValue());
                    log.setThirdSetting(value);
                    pref.setSummary(ResourceIds.getItemStringRes(log.getThirdSetting()));
                }
                break;
            }

            case 2: {
                if (pref.hasKeyResId(R.string.key_dev_screen_detail_line_1st)) {
                    // Request 2 shows all three lines and maps them one to one onto the first,
                    // second and third settings.
                    final Command2 powerSetting = this.owner.settingsList.get(this.owner.screenIndex);
                    final int value = ResourceIds.toLibraryItem((int) pref.getValue());
                    powerSetting.setFirstSetting(value);
                    pref.setSummary(ResourceIds.getItemStringRes(powerSetting.getFirstSetting()));
                } else if (pref.hasKeyResId(R.string.key_dev_screen_detail_line_2nd)) {
                    final Command2 powerSetting = this.owner.settingsList.get(this.owner.screenIndex);
                    final int value = ResourceIds.toLibraryItem((int) pref.getValue());
                    powerSetting.setSecondSetting(value);
                    pref.setSummary(ResourceIds.getItemStringRes(powerSetting.getSecondSetting()));
                } else if (pref.hasKeyResId(R.string.key_dev_screen_detail_line_3rd)) {
                    final Command2 powerSetting = this.owner.settingsList.get(this.owner.screenIndex);
                    final int value = ResourceIds.toLibraryItem((int) pref.getValue());
                    powerSetting.setThirdSetting(value);
                    pref.setSummary(ResourceIds.getItemStringRes(powerSetting.getThirdSetting()));
                }
                break;
            }
        }
    }

    @Override
    public boolean onPreferenceValueChange(final CustomPreference pref,
                                           final Object newValue) {
        // Every proposed value is accepted here; the record itself is updated in
        // onPreferenceChanged.
        return true;
    }

    /**
     * Created as a field initializer of PreferenceDetailFragment, so the owner's request,
     * screenIndex and lists are still unset at this point and are read only when a change arrives.
     */
    PreferenceChangeHandler(final PreferenceDetailFragment owner) {
        super();
        this.owner = owner;
    }

    /**
     * 所有者。
     */
    final PreferenceDetailFragment owner;
}
