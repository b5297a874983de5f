/*
 * Outcome of one download: the body bytes on success, a WebException on failure, or a cancelled
 * flag. DownloadTask picks the listener callback from these fields.
 */
package com.epson.gps.common.download;

public final class DownloadResult
{
	public byte[] data;
	WebException error;
	boolean cancelled;

	public static DownloadResult createError(WebException error)
	{
		DownloadResult result = new DownloadResult();
		result.error = error;
		return result;
	}

	public static DownloadResult createCancelled()
	{
		DownloadResult result = new DownloadResult();
		result.cancelled = true;
		return result;
	}

	DownloadResult()
	{
	}
}
