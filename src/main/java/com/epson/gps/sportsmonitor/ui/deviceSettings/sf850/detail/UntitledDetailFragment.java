/*
 * A detail screen that loads its preferences from the detail_untitled XML resource in onCreate and
 * reports an empty title.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail;

import android.os.Bundle;

import com.epson.gps.sportsmonitor.R;

public final class UntitledDetailFragment extends DetailPreferenceFragment {

 @Override
 public final void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);

  this.setPreferencesFromResource(R.xml.detail_untitled);
 }

 @Override
 public final CharSequence getTitle() {
  return "";
 }
}
