/*
 * Drives a queue of log uploads for FragmentGpsLogList. onIntArray seeds fragment.queuedIndices
 * with the received ids. finishUpload then asks appState for the data of the queue head, with the
 * fragment's listener as the callback. Each successful onData wraps the bytes in a multipart
 * request and runs an UploadTask that reports to SyncCallback, and onCancel drops the head and
 * moves on. Once the queue is empty, the fragment starts its upload sequence if fragment.indices
 * still holds entries, and otherwise finishes.
 */
package com.epson.gps.sportsmonitor.ui.gpsLogUploader;

import android.os.Looper;

import com.epson.gps.ble.BleCallbacks;
import com.epson.gps.common.device.CancelListener;
import com.epson.gps.common.device.DataListener;
import com.epson.gps.common.device.IntArrayListener;
import com.epson.gps.common.device.PositionListener;
import com.epson.gps.common.download.MultipartUploadRequest;
import com.epson.gps.common.download.ServiceUrls;
import com.epson.gps.common.download.UploadTask;
import com.epson.gps.common.support.ArrayUtils;
import com.epson.gps.common.support.IntegerHeadList;

final class GpsLogUploadListener
  implements DataListener, PositionListener, IntArrayListener, CancelListener {

  final FragmentGpsLogList fragment;

  GpsLogUploadListener(FragmentGpsLogList fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onIntArray(int[] ids) {
    // An empty id array means there is nothing to queue, so the sequence is finished at once.
    if (!ArrayUtils.isIntArrayEmpty(ids)) {
      fragment.clearFragments();
      fragment.showWaitingProgress("FragmentGpsLogList:PROGRESS_UPDATE_LIST");
      // A new list replaces any earlier queue, so ids left over from a previous run are dropped.
      fragment.queuedIndices = new IntegerHeadList();
      ArrayUtils.addAllTo(ids, fragment.queuedIndices);
      finishUpload();
    } else {
      fragment.finishSequence();
    }
  }

  @Override
  public final void onData(int dataClassId, byte[] buf, int len, boolean isSuccess) {
    // When isSuccess is false, no request is built and no upload starts from this callback.
    if (isSuccess) {
      MultipartUploadRequest request = new MultipartUploadRequest();
      request.setSettings(fragment.authResult);
      request.setUrl(ServiceUrls.getActivityUploadUrl());
      request.setFileName("activitydata.bin");
      request.setBinary(buf);
      request.setModelType(fragment.modelType);
      request.setFirmwareVersion(fragment.firmwareVersion);
      request.setType(fragment.type);
      request.setDestination(fragment.destination);
      new UploadTask(new SyncCallback(fragment), Looper.myLooper())
              .execute(request);
    }
  }

  @Override
  public final void onCancel() {
    // Removing the cancelled head makes the next request go to the following queued id instead of
    // the same one.
    fragment.queuedIndices.pollHead();
    finishUpload();
  }

  private void finishUpload() {
    if (!ArrayUtils.isListEmpty(fragment.queuedIndices)) {
      fragment.appState.addDataListener(fragment.listener, fragment.listener, Looper.myLooper(),
              20992, fragment.queuedIndices.peekHead());
    } else {
      if (!ArrayUtils.isListEmpty(fragment.indices)) {
        fragment.startUploadSequence();
      } else {
        fragment.finishSequence();
      }
      fragment.clearFragments();
    }
  }

  @Override
  public final void onResult(BleCallbacks callback) {
    fragment.handleDeviceResult(callback);
  }

}
