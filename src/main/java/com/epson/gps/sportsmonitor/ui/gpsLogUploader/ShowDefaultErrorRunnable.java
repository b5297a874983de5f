/*
 * Shows an error for a failed web request once a step completes, unless the fragment's sequence
 * has already ended. It maps the exception's error code to a message resource and falls back to
 * MSG_06_03_00. The formatted service error code, KEY_WEB_FAILED and the exception itself are
 * passed along with that message.
 */
package com.epson.gps.sportsmonitor.ui.gpsLogUploader;

import com.epson.gps.common.device.CompleteListener;
import com.epson.gps.common.download.WebException;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.errors.ErrorCodeFormatter;

final class ShowDefaultErrorRunnable
  implements CompleteListener {
  final FragmentGpsLogList fragment;
  private WebException response;

  public ShowDefaultErrorRunnable(FragmentGpsLogList fragment, WebException webException) {
    this.fragment = fragment;
    response = webException;
  }

  @Override
  public final void onComplete() {
    // After the sequence has ended no error fragment is created, so a late failure produces no
    // message.
    boolean skipError = fragment.isSequenceDone();
    if (skipError) {
      return;
    }
    // default message
    int i = R.string.MSG_06_03_00;
    switch (response.errorCode) {
      case ERR_SV_2901_TRAINING_DATA_REGISTER_FAILED:
      case ERR_SV_2000_PARSE_XML:
      case ERR_SV_2001_GPS_DATA_PARSE:
      case ERR_SV_2002_TRAINING_TIME:
      case ERR_SV_9002_GPS_MEASUREMENT_RECEIVE:
      case ERR_SV_9900_UNKNOWN:
        i = R.string.MSG_06_03_07;
        break;

      case ERR_SV_9004_VERSION:
        i = R.string.MSG_06_03_07;
        break;
      case ERR_SV_ILLEGAL:
      case ERR_SV_ILLEGAL_RESPONSE:
      case ERR_SV_ILLEGAL_RESPONSE_XML:
      case ERR_SV_UNDEFINED_NACK_CODE:
      case ERR_SV_MAINTENANCE:
        i = R.string.MSG_06_03_02;
        break;

      // Only the data-limit code gets MSG_06_03_03, and any code not listed keeps the default
      // message.
      case ERR_SV_9003_DATA_LIMIT_OVER:
        i = R.string.MSG_06_03_03;
        break;
    }
    fragment.createFragmentWithMessageArgs(FragmentGpsLogList.ERROR_IN_SEQUENCE, i, ErrorCodeFormatter.buildServiceErrorCode(fragment.getCode(), response), FragmentGpsLogList.KEY_WEB_FAILED, response);
  }

}
