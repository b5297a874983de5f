/*
 * Card widget for the guide about the preset count limit, made of a WebView page and a checkbox
 * inside guideView. isReady reads the hide-popup preference. getView resets the checkbox and loads
 * the page, and reload opens the list's popup menu at the anchor view.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850;

import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.epson.gps.common.app.widget.WidgetUtils;
import com.epson.gps.common.support.PreferenceHelper;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.CardWidget;

/**
 * Partial view for limitation of preset count.
 */
final class PresetLimitationGuide implements CardWidget {

  private final WebView webView;
  private final CheckBox checkBox;
  private final View anchorView;
  final ActivityDeviceSettingPresetList presetActivity;
  private final View guideView;

  /**
   * Constructor.
   *
   * @param activity The activity.
   * @param anchor The guide's anchor view.
   * @param guide The guide view.
   */
  PresetLimitationGuide(ActivityDeviceSettingPresetList activity, View anchor, View guide) {
    this.presetActivity = activity;
    this.anchorView = anchor;
    this.guideView = guide;
    // Both child views are looked up once here, so guide must already contain them.
    webView = (WebView) guide.findViewById(R.id.guide_limitation_web);
    checkBox = (CheckBox) guide.findViewById(R.id.guide_limitation_close);
  }

  @Override
  public final void refresh() {
    WidgetUtils.refreshView(guideView);
    ActivityDeviceSettingPresetList.loadUrlWithLocale(webView,
        "file:///android_res/raw/preset_limitation_guide.html");
  }

  @Override
  public final boolean isReady() {
    // The boolean resource default applies when the preference has not been stored yet.
    return PreferenceHelper.getBooleanPreferenceFrom(
        R.string.HIDE_PRESETLIST_LIMIT_POPUP_PREFERENCE_KEY,
        R.bool.HIDE_PRESETLIST_LIMIT_POPUP_PREFERENCE_DEFAULT,
        presetActivity.preferences, presetActivity.resources);
  }

  @Override
  public final void reload() {
    // false selects the non-alternative menu resource in showPopupMenu.
    ActivityDeviceSettingPresetList.showPopupMenu(presetActivity, anchorView, false);
  }

  @Override
  public final View getView() {
    // 0x00 is a fully transparent color, so the page draws without a background of its own.
    webView.setBackgroundColor(0x00);
    webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
    ActivityDeviceSettingPresetList.loadUrlWithLocale(webView,
        "file:///android_res/raw/preset_limitation_guide.html");
    // The checkbox is cleared each time the view is handed out, so an earlier tick does not carry
    // over.
    checkBox.setChecked(false);
    return guideView;
  }

  @Override
  public final int getMode() {
    return R.string.hct_title_device_setting_list;
  }
}
