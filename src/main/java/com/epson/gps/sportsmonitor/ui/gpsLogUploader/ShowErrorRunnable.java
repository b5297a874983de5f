/*
 * After a step completes, and only while the fragment's sequence is still running, picks a message
 * for the web exception's error code. It then creates an ERROR_IN_SEQUENCE fragment that carries
 * the formatted service code, KEY_WEB_FAILED and the exception. The message table differs from
 * ShowDefaultErrorRunnable's.
 */
package com.epson.gps.sportsmonitor.ui.gpsLogUploader;

import com.epson.gps.common.device.CompleteListener;
import com.epson.gps.common.download.WebException;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.errors.ErrorCodeFormatter;

final class ShowErrorRunnable
  implements CompleteListener {
  final FragmentGpsLogList fragment;
  private WebException response;

  public ShowErrorRunnable(FragmentGpsLogList fragment, WebException webException) {
    this.fragment = fragment;
    response = webException;
  }

  @Override
  public final void onComplete() {
    boolean skipError = fragment.isSequenceDone();
    if (skipError) {
      return;
    }
    // default message
    int i = R.string.MSG_ERR_NETWORK_01;
    switch (response.errorCode) {
      case ERR_SV_ILLEGAL:
      case ERR_SV_ILLEGAL_RESPONSE:
      case ERR_SV_ILLEGAL_RESPONSE_XML:
      case ERR_SV_MAINTENANCE:
      case ERR_SV_UNDEFINED_NACK_CODE:
        i = R.string.MSG_ERR_NETWORK_02;
        break;

      // Parse, receive and register failures, including the activity-data parse code, all map to
      // MSG_ERR_UPLOAD_07.
      case ERR_SV_2000_PARSE_XML:
      case ERR_SV_9002_GPS_MEASUREMENT_RECEIVE:
      case ERR_SV_2904_ACTIVITY_DATA_REGISTER_FAILED:
        i = R.string.MSG_ERR_UPLOAD_07;
        break;

      case ERR_SV_2003_ACTIVITY_DATA_PARSE:
        i = R.string.MSG_ERR_UPLOAD_07;
        break;

      // Only the data-limit code maps to MSG_ERR_UPLOAD_02.
      case ERR_SV_9003_DATA_LIMIT_OVER:
        i = R.string.MSG_ERR_UPLOAD_02;
        break;

      case ERR_SV_2001_GPS_DATA_PARSE:
      case ERR_SV_2002_TRAINING_TIME:
      case ERR_SV_2901_TRAINING_DATA_REGISTER_FAILED:
        i = R.string.MSG_ERR_UPLOAD_07;
        break;
    }

    fragment.createFragmentWithMessageArgs(FragmentGpsLogList.ERROR_IN_SEQUENCE, i, ErrorCodeFormatter.buildServiceErrorCode(fragment.getCode(), response), FragmentGpsLogList.KEY_WEB_FAILED, response);
  }
}
