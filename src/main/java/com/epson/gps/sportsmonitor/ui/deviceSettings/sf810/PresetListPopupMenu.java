/*
 * Popup menu for the selected row of the preset list, filled from a menu resource chosen by the
 * caller. Each handled item acts on the record at presetList.selectedIndex or on the activity:
 * confirming deletion, opening the preset editor, showing the help page in a web view, or asking
 * to apply settings. When the menu closes, it clears the activity's popupMenu reference.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810;

import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.epson.gps.common.text.FormattedText;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.errors.ErrorCodeFormatter;
import com.epson.gps.sportsmonitor.preset.PresetException;
import com.epson.gps.sportsmonitor.preset.PresetRecord;
import com.epson.gps.sportsmonitor.ui.webview.ActivityWebView;
import com.epson.gps.sportsmonitor.ui.webview.WebViewBuilder;
import com.epson.gps.sportsmonitor.ui.widget.BlockingPopupMenu;

final class PresetListPopupMenu extends BlockingPopupMenu {

    PresetListPopupMenu(final ActivityDeviceSettingPresetList presetList, final View anchor, final int resId) {
        super(presetList, anchor);
        this.presetList = presetList;
        MenuInflater inflater = getMenuInflater();
        // resId decides which items appear; only the four ids handled in onItemSelected do
        // anything, and any other id passes through the switch untouched.
        inflater.inflate(resId, getMenu());
    }

    @Override
    public boolean onItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.presetListRegisterPresetMenu:
            // This item asks to delete the selected preset; DeletePresetListener is handed to
            // showTextConfirm, so the deletion runs from the confirmation dialog, not here.
            PresetRecord selected = presetList.presets.get(presetList.selectedIndex);
            FormattedText message = new FormattedText(R.string.confirm_to_delete_selected_preset,
                    selected.presetName);
            ActivityDeviceSettingPresetList.showTextConfirm(presetList, message,
                    new DeletePresetListener(presetList));
            break;

        case R.id.presetListEditPresetMenu:
            // selectedIndex must be a valid index into presets when the item is chosen; an
            // out-of-range value makes get throw IndexOutOfBoundsException.
            final PresetRecord record = presetList.presets.get(presetList.selectedIndex);
            try {
                ActivityDeviceSettingEditPreset.launch(presetList,
                        ActivityDeviceSettingPresetList.buildDeviceSettings(presetList, record), presetList.deviceIdentity,
                        R.string.preset_editor_edit_title, record.recordId);
            } catch (PresetException e) {
                // If buildDeviceSettings throws PresetException, a load error with a fixed code is
                // shown and the editor is not opened.
                String errorCode = ErrorCodeFormatter.formatCode("01", "1000", "0010");
                ActivityDeviceSettingPresetList.showLoadError(presetList, errorCode);
            }
            break;

        case R.id.presetListFindHelpMenu:
            WebViewBuilder builder = new WebViewBuilder();
            builder.titleResId = R.string.help_how_to_register_presets;
            final String url = "file:///android_res/raw/preset_guide.html";
            ActivityWebView.start(presetList, builder.withUrl(url));
            break;

        case R.id.presetListMoreSettingsMenu:
            // Applying needs a confirmation: PresetMenuClickListener is the accept action and
            // NoOpClickListener the dismiss action.
            PresetMenuClickListener submit = new PresetMenuClickListener(presetList);
            NoOpClickListener dismiss = new NoOpClickListener(presetList);
            ActivityDeviceSettingPresetList.showApplyConfirm(presetList, submit, dismiss);
            break;
        }
        // Returns true for every item, unhandled ids included, so each selection is treated as
        // consumed.
        return true;
    }

    @Override
    public void onDismissed() {
        presetList.popupMenu = null;
    }

    private final ActivityDeviceSettingPresetList presetList;
}
