/*
 * Runnable that shows the MSG_ERR_NETWORK_05 alert on the map fragment under the tag
 * "DEFAULT_DIALOG_TAG", run on the UI thread.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.waypoint;

import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.DialogHelper;

final class DialogRunnable implements Runnable {
   final DelayedDialogTask task;
   DialogRunnable(DelayedDialogTask delayTask)
   {
      task = delayTask;
   }
   public final void run()
   {
      DialogHelper.showAlertDialog(task.fragment, "DEFAULT_DIALOG_TAG", R.string.MSG_ERR_NETWORK_05);
   }
}
