/*
 * CardWidget for the preset limitation guide shown when a preset's model differs from the
 * device's. getView prepares the WebView, loads the bundled HTML page, unticks the checkbox and
 * returns the inflated guide view. refresh redraws that view and reloads the page. isReady reads
 * the key_limitation_01 preference. reload opens the preset popup in mode 0.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810;

import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.epson.gps.common.app.widget.WidgetUtils;
import com.epson.gps.common.support.PreferenceHelper;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.CardWidget;

final class PresetGuideDialog implements CardWidget {
    final ActivityDeviceSettingPresetList presetList;
    private final View anchor;
    private final WebView webView;
    private final CheckBox checkBox;
    private final View guideView;

    PresetGuideDialog(ActivityDeviceSettingPresetList presetList, View anchor, View guideView) {
        this.presetList = presetList;
        this.anchor = anchor;

        this.guideView = guideView;
        this.webView = (WebView) guideView.findViewById(R.id.guide_message);
        this.checkBox = (CheckBox) guideView.findViewById(R.id.stop_disp);
    }

    @Override
    public void refresh() {
        WidgetUtils.refreshView(this.guideView);
        ActivityDeviceSettingPresetList.loadUrlWithLocale(this.webView, "file:///android_res/raw/preset_limitation_guide.html");
    }

    @Override
    public boolean isReady() {
        // Returns the stored key_limitation_01 value, falling back to the resource default;
        // GuideDialogClickListener writes this key when the box is ticked.
        return PreferenceHelper.getBooleanPreferenceFrom(R.string.key_limitation_01, R.bool.key_limitation_01_default, this.presetList.preferences, this.presetList.resources);
    }

    @Override
    public void reload() {
        ActivityDeviceSettingPresetList.showPopupMenu(this.presetList, this.anchor, 0);
    }

    @Override
    public View getView() {
        // The page is drawn on a transparent background with a software layer each time the view
        // is handed out.
        this.webView.setBackgroundColor(Color.TRANSPARENT);
        this.webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        ActivityDeviceSettingPresetList.loadUrlWithLocale(this.webView, "file:///android_res/raw/preset_limitation_guide.html");
        // The box is unticked every time the view is built, so an earlier tick does not carry
        // over.
        this.checkBox.setChecked(false);
        return this.guideView;
    }

    @Override
    public int getMode() {
        // Returns a string resource id as the mode.
        return R.string.menu_preset_list_context_popup;
    }
}
