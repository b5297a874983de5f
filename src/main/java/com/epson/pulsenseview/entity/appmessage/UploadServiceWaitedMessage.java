/*
 * Application message that wraps a task to run later; run invokes it and does nothing when the
 * task is null.
 */
package com.epson.pulsenseview.entity.appmessage;

public class UploadServiceWaitedMessage
  implements IAppMessage
{
  private Runnable runnable = null;


  public UploadServiceWaitedMessage(Runnable runnable) { this.runnable = runnable; }


  public void run()
  {
    if (this.runnable != null)
      this.runnable.run();
  }
}
