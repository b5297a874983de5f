/*
 * Runnable posted when an INT_ARRAY request completes. The constructor copies the flagged listener
 * and the class-id, sub-index and flag arrays out of the shared request state.
 */
package com.epson.gps.common.device;

final class ArrayStatusTask implements Runnable {

	@Override
	public final void run() {
	}

	/**
	 * These values are captured here rather than read in run, so a later reassignment of the
	 * communicator's state fields does not change what the task holds.
	 */
	ArrayStatusTask(DeviceCommunicator communicator) {
		this.owner = communicator;
		this.requestListener = communicator.state.flaggedListener;
		this.classIdList = communicator.state.classIdList;
		this.subIndexList = communicator.state.subIndexList;
		this.flagList = communicator.state.flagList;
	}

	final DeviceCommunicator owner;
	private final IntArrayRequestListener requestListener;
	private final int[] classIdList;
	private final int[] subIndexList;
	private final int[] flagList;
}
