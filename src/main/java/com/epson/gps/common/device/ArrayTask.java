package com.epson.gps.common.device;

final class ArrayTask implements Runnable {

	@Override
	public final void run() {
	}

	/**
	 * Captures the listener and both id arrays when posted, before the state is reset.
	 */
	ArrayTask(DeviceCommunicator communicator) {
		this.owner = communicator;
		this.pendingListener = communicator.state.pendingListener;
		this.intList = communicator.state.intList;
		this.intList2 = communicator.state.intList2;
	}

	final DeviceCommunicator owner;
	private final FlaggedRequestListener pendingListener;
	private final int[] intList;
	private final int[] intList2;
}
