package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail;

/**
 * Posted by finishWithResult after the result has already been dispatched.
 */
final class PopBackStackTask implements Runnable {

 final DetailFragmentBase owner;

 PopBackStackTask(DetailFragmentBase outer) {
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
