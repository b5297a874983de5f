/*
 * Builds the item list from the state's arrays when constructed, with subIndexList passed to
 * createList before classIdList, and hands that list to the ListListener when run.
 */
package com.epson.gps.common.device;

import java.util.List;

final class SendListTask implements Runnable {

    final DeviceCommunicator communicator;

    private final ListListener listener;
    private final List<DcWriteData> items;


    SendListTask(final DeviceCommunicator communicator) {
        this.communicator = communicator;

        this.listener = communicator.state.listListener;
        this.items = DcWriteData.createList(
                communicator.state.subIndexList, communicator.state.classIdList, communicator.state.byteMatrix);
    }

    @Override
    public final void run() {
        listener.onList(items);
    }
}
