package com.epson.gps.common.device;

final class CompletionTask implements Runnable {

	@Override
	public final void run() {
		completeListener.onComplete();
	}

	/**
	 * The listener is read when the task is built, before onIdle resets the state.
	 */
	private CompletionTask(DeviceCommunicator communicator) {
		this.owner = communicator;
		this.completeListener = communicator.state.completeListener;
	}

	CompletionTask(DeviceCommunicator communicator, byte accessMarker) {
		this(communicator);
	}

	final DeviceCommunicator owner;
	private final CompleteListener completeListener;
}
