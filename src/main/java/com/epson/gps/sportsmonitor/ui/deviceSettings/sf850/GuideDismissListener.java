package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import com.epson.gps.common.support.PreferenceHelper;
import com.epson.gps.sportsmonitor.R;

/**
 * Listener for dismissing guide popup.
 */
final class GuideDismissListener implements DialogInterface.OnClickListener {

  private final CheckBox checkBox;
  private final View anchorView;
  final ActivityDeviceSettingPresetList presetActivity;

  /**
   * Constructor.
   * @param activity The activity.
   * @param anchorView The view which owns guide popup view.
   * @param guideView The guide popup view.
   */
  public GuideDismissListener(ActivityDeviceSettingPresetList activity,
      View anchorView, View guideView) {
    presetActivity = activity;
    this.anchorView = anchorView;
    checkBox = (CheckBox) guideView.findViewById(R.id.guide_limitation_close);
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    if (checkBox.isChecked()) {
      PreferenceHelper.putBooleanPreference(
          R.string.HIDE_PRESETLIST_LIMIT_POPUP_PREFERENCE_KEY);
    }
    ActivityDeviceSettingPresetList.showPopupMenu(presetActivity, anchorView, false);
    dialog.cancel();
  }
}
