package com.epson.pulsenseview.service.upload;

import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.constant.MeterData;
import com.epson.pulsenseview.constant.MeterStatus;
import com.epson.pulsenseview.model.helper.UserDefault;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.utility.LogUtils;

/**
 * Starts an upload. If one is already running, it asks that upload to cancel and waits before
 * claiming the service for this request.
 */
class UploadService$StartThread
  extends Thread
{
  final UploadService service;
  private String param = null;
  private boolean stop = false;
  UploadService$StartThread(UploadService service, String param)
  {
    this.service = service;
    this.param = param;
  }
  
  public boolean isStop()
  {
    return this.stop;
  }
  
  @Override
  public void run()
  {
    boolean started = false;
    if (this.service.uploadRunning)
    {
      this.service.cancelRequest = true;
      LogUtils.fatal(LogUtils.emptyLogHead() + ":" + "アップロード中に　uploadRequest　が呼ばれたので、キャンセル待ち状態");
      // Wait in 100 ms steps for the running upload to be cancelled
      int i = 0;
      // The ++i < 600 bound allows at most 599 sleeps, about 60 seconds. An interrupt only cuts
      // the current sleep short.
      while ((!isStop()) && (this.service.uploadRunning) && (++i < 600))
      {
        try
        {
          Thread.sleep(100L);
        }
        catch (InterruptedException e)
        {
          e.printStackTrace();
        }
      }
      // If the old upload never stopped, this request is reported as failed with its param, so two
      // uploads never run at once.
      if ((!isStop()) && (this.service.uploadRunning))
      {
        this.service.sendBroadcast(MeterData.UPLOAD_COMPLETE, MeterStatus.FAILED, null, LocalError.UNKNOWN_ERROR, this.param);
        return;
      }
    }
    if (isStop()) {
      return;
    }
    // The check and set of uploadRunning happen under the lock, so only one start thread claims
    // the upload. started carries that result out of the lock.
    synchronized (this.service.lock)
    {
      if (!this.service.uploadRunning)
      {
        this.service.cancelRequest = false;
        this.service.uploadRunning = true;
        this.service.self.param = this.param;
        started = true;
      }
    }
    if (started)
    {
      LogUtils.fatal(LogUtils.emptyLogHead() + ":" + "起動");
      this.service.cacheDatabase = Database.open(false);
      this.service.sendBroadcast(MeterData.UPLOAD_START, MeterStatus.SUCCESS, null, LocalError.ERROR_NONE);
      String refreshToken = UserDefault.getRefreshToken();
      // A missing or empty refresh token fails the upload before uploadStart. uploadRunning is
      // cleared so later requests can still start.
      if ((refreshToken == null) || (refreshToken.length() <= 0))
      {
        this.service.sendBroadcast(MeterData.UPLOAD_COMPLETE, MeterStatus.FAILED, null, LocalError.WEB_AUTHENTICATION_FAILED);
        this.service.uploadRunning = false;
        return;
      }
      this.service.isBackgroundUpload = false;
      this.service.uploadStart();
      return;
    }
  }
  
  /**
   * This only sets a flag that run() checks during the wait and before claiming. It cannot stop an
   * upload already started.
   */
  public void stopThread()
  {
    this.stop = true;
  }
}
