/*
 * Posted by DownloadTask on the handler's looper after a successful download, handing the whole
 * result with its body bytes to onResult.
 */
package com.epson.gps.common.download;

final class ResultNotifier implements Runnable
{
	final DownloadTask task;
	final DownloadResult result;

	ResultNotifier(DownloadTask task, DownloadResult result)
	{
		this.task = task;
		this.result = result;
	}

	@Override
	public final void run()
	{
		AuthListener listener = this.task.listener;
		listener.onResult(this.result);
	}
}
