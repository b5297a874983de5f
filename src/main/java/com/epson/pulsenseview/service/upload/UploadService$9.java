package com.epson.pulsenseview.service.upload;

import com.epson.pulsenseview.ble.callback.BleWriteCompletionCallback;
import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.utility.LogUtils;

/**
 * Write-completion callback that hands the BLE result back through a one-element array the caller
 * reads afterwards.
 */
class UploadService$9
  implements BleWriteCompletionCallback
{
  final UploadService service;
  final LocalError[] bleError;

  UploadService$9(UploadService service, LocalError[] bleError)
  {
    this.service = service;
    this.bleError = bleError;
  }
  
  @Override
  public void onComplete(LocalError error, DataClassId dataClassId)
  {
    // The error passed in must not be null, because isSuccess() is called on it before it is
    // stored.
    LogUtils.fatal(LogUtils.emptyLogHead() + ":success=" + error.isSuccess());
    this.bleError[0] = error;
  }
}
