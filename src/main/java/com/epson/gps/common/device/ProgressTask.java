/*
 * Reports progress from a snapshot: sent equals total minus the items left in itemList. With total
 * 10 and 3 left it reports onProgress(10, 7). itemList must be non-null at construction.
 */
package com.epson.gps.common.device;

/** プログレス報告タスク */
final class ProgressTask implements Runnable {

    final DeviceCommunicator communicator;

    final ProgressListener listener;
    final int totalSize;
    final int sentSize;


    ProgressTask(final DeviceCommunicator communicator) {
        this.communicator = communicator;

        this.listener = communicator.state.progressListener;
        this.totalSize = communicator.state.total;
        this.sentSize = totalSize - communicator.state.itemList.size();
    }

    @Override
    public final void run() {
        listener.onProgress(totalSize, sentSize);
    }
}
