/*
 * Posted from onPreExecute so the listener's onStart runs on the handler's looper.
 */
package com.epson.gps.common.download;

final class StartNotifier implements Runnable
{
	final DownloadTask task;

	StartNotifier(DownloadTask task)
	{
		this.task = task;
	}

	@Override
	public final void run()
	{
		this.task.listener.onStart();
	}
}
