/*
 * Application message reporting an upload failure, carrying a LocalError and, when built from one,
 * the web response behind it.
 */
package com.epson.pulsenseview.entity.appmessage;

import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;

public class UploadServiceErrorMessage
  implements IAppMessage
{
  private LocalError error = LocalError.ERROR_NONE;
  private WebResponseEntity webResponseEntity = null;


  public UploadServiceErrorMessage(LocalError error)
  {
    this.error = error;
  }

  /**
   * Takes the error from the response; a null response, or a response whose error is null, falls
   * back to WEB_COMMUNICATION_FAIL.
   */
  public UploadServiceErrorMessage(WebResponseEntity webResponseEntity)
  {
    this.webResponseEntity = webResponseEntity;
    if (webResponseEntity != null)
    {
      this.error = webResponseEntity.getLocalError();
      if (this.error != null)
        return;
    }
    this.error = LocalError.WEB_COMMUNICATION_FAIL;
  }

  public LocalError getError()
  {
    return this.error;
  }

  /**
   * Delegates to the response when present; messages built from a LocalError alone always answer
   * false.
   */
  public boolean isBadRequestrError()
  {
    if (this.webResponseEntity != null)
      return this.webResponseEntity.isBadRequestrError();
    return false;
  }
}
