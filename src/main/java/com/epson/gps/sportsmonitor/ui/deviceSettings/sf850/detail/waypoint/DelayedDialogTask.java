/*
 * Shows the map screen's delayed alert dialog: when the timer fires on its own thread, the alert
 * is handed to the UI thread.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.waypoint;

import android.os.Handler;

import java.util.TimerTask;

final class DelayedDialogTask extends TimerTask
{
   /**
    * new Handler() binds to the constructing thread's looper, so posted runnables run on the
    * thread that built this task.
    */
   private Handler handler = new Handler();
   WaypointMapFragment fragment;
   final WaypointMapFragment owner;
   public DelayedDialogTask(WaypointMapFragment owner, WaypointMapFragment argFragment)
   {
      super();
      this.owner = owner;
      fragment = argFragment;
   }

   public final void run()
   {
      handler.post(new DialogRunnable(this));
   }
}
