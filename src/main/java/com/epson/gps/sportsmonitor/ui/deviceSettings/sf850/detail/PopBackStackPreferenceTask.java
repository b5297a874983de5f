package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail;

/**
 * If the back stack cannot be popped, the hosting activity is finished.
 */
final class PopBackStackPreferenceTask implements Runnable {

 final DetailPreferenceFragment owner;

 PopBackStackPreferenceTask(DetailPreferenceFragment outer) {
  this.owner = outer;
 }

 public final void run() {
  boolean success = owner.getFragmentManager().popBackStackImmediate();
  if (!success) {
   //if not success, back stack is empty so exit the activity
   owner.getActivity().finish();
  }
 }
}
