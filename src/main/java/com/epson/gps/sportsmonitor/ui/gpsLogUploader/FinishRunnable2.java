/*
 * Completion callback that, once its operation finishes, clears the fragments held by the given
 * FragmentGpsLogList.
 */
package com.epson.gps.sportsmonitor.ui.gpsLogUploader;

import com.epson.gps.common.device.CompleteListener;

final class FinishRunnable2 implements CompleteListener {

  final FragmentGpsLogList fragment;

  FinishRunnable2(FragmentGpsLogList fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onComplete() {
    fragment.clearFragments();
  }
}
