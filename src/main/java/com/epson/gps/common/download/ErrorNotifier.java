/*
 * Posted by DownloadTask on the handler's looper when a download fails, passing the result's
 * WebException to the listener's onError.
 */
package com.epson.gps.common.download;

final class ErrorNotifier implements Runnable
{
	final DownloadTask task;
	final DownloadResult result;

	ErrorNotifier(DownloadTask task, DownloadResult result)
	{
		this.task = task;
		this.result = result;
	}

	@Override
	public final void run()
	{
		AuthListener listener = this.task.listener;
		listener.onError(this.result.error);
	}
}
