/*
 * Hands the received int array to the IntArrayListener captured from the request state when the
 * task is constructed. It is posted from onIntArrayReceived before the state is reset.
 */
package com.epson.gps.common.device;

final class ResultTask implements Runnable {

	@Override
	public final void run() {
		listener.onIntArray(values);
	}

	public ResultTask(DeviceCommunicator communicator, int arrayId, int[] values) {
		this.owner = communicator;
		this.listener = communicator.state.intArrayListener;
		this.arrayId = arrayId;
		this.values = values;
	}

	final DeviceCommunicator owner;
	private final IntArrayListener listener;
	/** Stored but not passed to the listener. */
	private final int arrayId;
	private final int[] values;
}
