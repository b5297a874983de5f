/*
 * Popup menu for the preset chosen in the preset list, with items inflated from the given menu
 * resource. Every choice acts on the preset at the activity's selectedIndex, which the item click
 * listener sets first. Editing loads the stored settings and launches the preset editor. Deleting
 * one or all presets first shows a confirmation. Dismissal clears the activity's popupMenu
 * reference.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.epson.gps.common.text.FormattedText;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.errors.ErrorCodeFormatter;
import com.epson.gps.sportsmonitor.preset.PresetException;
import com.epson.gps.sportsmonitor.preset.PresetRecord;
import com.epson.gps.sportsmonitor.ui.widget.BlockingPopupMenu;

final class PresetListPopupMenu extends BlockingPopupMenu  {

    final ActivityDeviceSettingPresetList activity;

    public PresetListPopupMenu(ActivityDeviceSettingPresetList activity, View anchor,
            int menuResId) {
        super(activity, anchor);
        this.activity = activity;
        MenuInflater mi = getMenuInflater();
        Menu menu = getMenu();
        mi.inflate(menuResId, menu);
    }

    @Override
    public final boolean onItemSelected(MenuItem item) {
        final ActivityDeviceSettingPresetList a = activity;
        switch (item.getItemId()) {
        case R.id.menuEditPreset: {
            PresetRecord record = a.presets.get(a.selectedIndex);
            try {
                // If loadSettings throws PresetException, the editor is not launched and an error
                // with a code built from three fixed parts is shown instead.
                ActivityDeviceSettingEditPreset.launch(a, ActivityDeviceSettingPresetList.loadSettings(a, record), a.deviceIdentity, record.recordId);
            } catch (PresetException e) {
                String code = ErrorCodeFormatter.formatCode("01", "1000", "0010");
                ActivityDeviceSettingPresetList.showDbError(a, code);
            }
            
            break;
        }
        
        case R.id.menuDeleteThisPreset: {
            PresetRecord record = a.presets.get(a.selectedIndex);
            // The preset name is inserted into the confirmation text, and the action on
            // confirmation is left to DeletePresetListener.
            FormattedText text = new FormattedText(R.string.msg_DeletePresetConfirm, new Object[]{record.presetName});
            ActivityDeviceSettingPresetList.showTextMessage(a, text, new DeletePresetListener(a));
            break;
        }
        
        case R.id.menuDeleteAllPresets:
            // Delete-all passes separate listeners for the confirming and the declining choice.
            ActivityDeviceSettingPresetList.showConfirmation(a, new DeleteConfirmListener(a), new NoOpClickListener(a));
            break;
        }

        // Every item, including unknown ids, returns true and so is reported as handled.
        return true;
    }

    @Override
    public final void onDismissed() {
        final ActivityDeviceSettingPresetList a = activity;
        // Clears the activity's reference so it no longer points at this dismissed menu.
        a.popupMenu = null;
    }
}
