package com.epson.gps.common.device;

final class ArrayStatusTask implements Runnable {

	@Override
	public final void run() {
	}

	/**
	 * Captures the listener, the id arrays and the per-id flag list when posted, so resetState
	 * cannot change them.
	 */
	ArrayStatusTask(DeviceCommunicator communicator) {
		this.owner = communicator;
		this.requestListener = communicator.state.flaggedListener;
		this.intList = communicator.state.intList;
		this.intList2 = communicator.state.intList2;
		this.flagList = communicator.state.flagList;
	}

	final DeviceCommunicator owner;
	private final IntArrayRequestListener requestListener;
	private final int[] intList;
	private final int[] intList2;
	private final int[] flagList;
}
