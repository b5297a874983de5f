/*
 * Posted by DownloadTask to its handler when a download ends cancelled; reads the task's listener.
 */
package com.epson.gps.common.download;

final class CancelNotifier implements Runnable
{
	final DownloadTask task;

	CancelNotifier(DownloadTask task)
	{
		this.task = task;
	}

	@Override
	public final void run()
	{
		AuthListener listener = this.task.listener;
	}
}
