/*
 * Posted by DownloadTask for each progress update; it unpacks the total and loaded byte counts, in
 * that order, from the array publishProgress sent.
 */
package com.epson.gps.common.download;

final class ProgressNotifier implements Runnable
{
	final DownloadTask task;
	final Long[] progress;

	ProgressNotifier(DownloadTask task, Long[] progress)
	{
		this.task = task;
		this.progress = progress;
	}

	@Override
	public final void run()
	{
		AuthListener listener = this.task.listener;
		long total = this.progress[0].longValue();
		long loaded = this.progress[1].longValue();
	}
}
