/*
 * Delivers one data result to the DataListener held in the communicator's state. The fields are
 * copied at construction, so run() reports the values of that moment even if the state is reset
 * first. Only the buffer reference is copied, not its contents.
 */
package com.epson.gps.common.device;

final class SendDataTask implements Runnable {

    final DeviceCommunicator communicator;

    private final DataListener dataListener;
    private final int       dataIndex;
    private final int       dataFilter;
    private final byte[]    dataBuffer;
    private final int       bufferLength;
    private final boolean   flag;


    public SendDataTask(final DeviceCommunicator communicator, final boolean flag) {
        this.communicator = communicator;

        this.dataListener = communicator.state.dataListener;
        this.dataIndex = communicator.state.dataIndex;
        this.dataFilter = communicator.state.dataFilter;
        this.dataBuffer = communicator.state.dataBuffer;
        this.bufferLength = communicator.state.bufferLength;
        this.flag = flag;
    }

    @Override
    public final void run() {
        // state.dataIndex is passed in onData's dataClassId position.
        dataListener.onData(dataIndex, dataBuffer, bufferLength, flag);
    }
}
