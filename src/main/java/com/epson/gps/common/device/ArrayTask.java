/*
 * Runnable posted when a FLAGGED request finishes. It captures the pending listener and the
 * class-id and sub-index arrays from the request state when it is constructed.
 */
package com.epson.gps.common.device;

final class ArrayTask implements Runnable {

	@Override
	public final void run() {
	}

	ArrayTask(DeviceCommunicator communicator) {
		this.owner = communicator;
		this.pendingListener = communicator.state.pendingListener;
		this.classIdList = communicator.state.classIdList;
		this.subIndexList = communicator.state.subIndexList;
	}

	final DeviceCommunicator owner;
	private final FlaggedRequestListener pendingListener;
	private final int[] classIdList;
	private final int[] subIndexList;
}
