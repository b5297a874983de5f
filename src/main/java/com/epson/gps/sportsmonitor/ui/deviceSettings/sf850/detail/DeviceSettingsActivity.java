/*
 * Starts the device settings screen from the launch parameters in its intent, creates a fresh
 * global device setting table from the global manager and session key, and shows an
 * UntitledDetailFragment in the fragment container.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail;

import android.os.Bundle;

import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.sync.LaunchParameters;
import com.epson.gps.sportsmonitor.support.DeviceSettingTable;
import com.epson.gps.sportsmonitor.ui.ProgressActivityBase;

public abstract class DeviceSettingsActivity extends ProgressActivityBase {

 public LaunchParameters launchParameters;

 @Override
 public void onCreateCompleted(Bundle savedInstanceState) {
  super.onCreateCompleted(savedInstanceState);

  // The extra must be present, because titleResId is read from the result right away.
  launchParameters = getIntent().getParcelableExtra("DEVICE_SETTINGS_LAUNCH_PARAMETERS");

  AppGlobals.deviceState = new DeviceSettingTable(AppGlobals.manager, AppGlobals.sessionKey);

  // Zero means no title resource, so the activity's current title is kept.
  if (launchParameters.titleResId != 0) {
   this.setTitle(launchParameters.titleResId);
  }

  UntitledDetailFragment fragment = new UntitledDetailFragment();

  getFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
 }
}
