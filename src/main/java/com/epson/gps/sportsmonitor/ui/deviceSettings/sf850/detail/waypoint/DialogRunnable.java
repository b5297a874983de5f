package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.waypoint;

import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults.DialogHelper2;

/**
 * Shows the simple dialog on the handler's thread, under the fixed tag "DEFAULT_DIALOG_TAG".
 */
final class DialogRunnable implements Runnable {
   final DelayedDialogTask task;
   DialogRunnable(DelayedDialogTask delayTask)
   {
      task = delayTask;
   }
   public final void run()
   {
      DialogHelper2.showSimpleDialog(task.fragment, "DEFAULT_DIALOG_TAG", 2131558508);
   }
}
