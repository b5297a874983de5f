/*
 * Calls the CompleteListener captured from the request state at construction. The task is posted
 * from onIdle when a completion request has set that listener.
 */
package com.epson.gps.common.device;

final class CompletionTask implements Runnable {

	@Override
	public final void run() {
		completeListener.onComplete();
	}

	CompletionTask(DeviceCommunicator communicator) {
		this.owner = communicator;
		this.completeListener = communicator.state.completeListener;
	}

	final DeviceCommunicator owner;
	private final CompleteListener completeListener;
}
