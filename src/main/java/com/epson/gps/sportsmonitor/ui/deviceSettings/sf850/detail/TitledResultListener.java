package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail;

import android.content.Intent;

/**
 * Settings detail views should implement this interface so the activity can update the title when navigating the backstack.
 * Fragments implementing this interface should provide their title string.
 */
public interface TitledResultListener {

 /**
  * Read on every back stack change to retitle the activity.
  */
 CharSequence getTitle();

 /**
  * Called in place of onActivityResult when this object is a result target.
  */
 void onFragmentResult(int requestCode, int resultCode, Intent data);
}
