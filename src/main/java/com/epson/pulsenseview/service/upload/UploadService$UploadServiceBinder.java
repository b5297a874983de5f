package com.epson.pulsenseview.service.upload;

import android.os.Binder;

/**
 * Lets a bound client reach the service instance directly.
 */
public class UploadService$UploadServiceBinder
  extends Binder
{
  final UploadService service;

  public UploadService$UploadServiceBinder(UploadService service)
  {
    this.service = service;
  }
  
  public UploadService getService()
  {
    return this.service;
  }
}
