/*
 * Runs one HTTP GET in the background with AsyncTask, holding a partial wake lock from
 * onPreExecute until the result is delivered. Listener callbacks are never called directly: each
 * event is wrapped in a notifier Runnable and posted to a Handler on the looper given to the
 * constructor. performDownload buffers the whole body in memory, publishes progress after each
 * chunk and turns every failure into an error result. deliverResult releases the wake lock and
 * picks one of three notifiers.
 */
package com.epson.gps.common.download;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import com.epson.gps.common.app.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

public final class DownloadTask extends AsyncTask<HttpRequest, Long, DownloadResult>
{
	private final PowerManager.WakeLock wakeLock;
	private final Handler handler;
	final AuthListener listener;

	public DownloadTask(AuthListener listener, Looper looper)
	{
		this.listener = listener;
		this.handler = new Handler(looper);
		Context context = AppContext.getApplication();
		PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		// A partial wake lock keeps the CPU running while the screen may turn off, so the transfer
		// is not suspended mid-download.
		this.wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WAKELOCK_TAG_WEB_DOWNLOAD");
	}

	@Override
	protected void onPreExecute()
	{
		this.wakeLock.acquire();
		this.handler.post(new StartNotifier(this));
	}

	@Override
	protected DownloadResult doInBackground(HttpRequest... params)
	{
		try
		{
			// Only the first request is used; an empty array throws here and is reported as a
			// system error by the catch below.
			return this.performDownload(params[0]);
		}
		catch (Exception ex)
		{
			return DownloadResult.createError(WebException.ofSystemError(ex));
		}
	}

	@Override
	protected void onProgressUpdate(Long... values)
	{
		this.handler.post(new ProgressNotifier(this, values));
	}

	@Override
	protected void onPostExecute(DownloadResult result)
	{
		this.deliverResult(result);
	}

	// キャンセル時のみ呼ばれる？
	@Override
	protected void onCancelled(DownloadResult result)
	{
		// AsyncTask calls this instead of onPostExecute once cancel() has been called, so whatever
		// doInBackground returned is dropped and a fresh cancelled result is delivered.
		this.deliverResult(DownloadResult.createCancelled());
	}

	private void deliverResult(DownloadResult result)
	{
		// Checked first because releasing a reference-counted wake lock that is not held throws.
		if (this.wakeLock.isHeld()) this.wakeLock.release();

		if (result.error != null)
		{
			this.handler.post(new ErrorNotifier(this, result));
		}
		else if (result.cancelled)
			this.handler.post(new CancelNotifier(this));
		else
			this.handler.post(new ResultNotifier(this, result));
		
	}
	
	private DownloadResult performDownload(HttpRequest request)
	{
		HttpURLConnection connection = null;
		InputStream inputStream = null;
		ByteArrayOutputStream outputStream = null;

		try
		{
			request.prepare();
			URL url = new URL(request.getBaseUrl() + request.getUrlSuffix());
			connection = (HttpURLConnection)url.openConnection();
			connection.setConnectTimeout(request.getConnectTimeout());
			connection.setReadTimeout(request.getReadTimeout());
			request.configureConnection(connection);
			int statusCode = connection.getResponseCode();
			if (statusCode != HttpURLConnection.HTTP_OK)
			{
				return DownloadResult.createError(WebException.ofHttpStatus(statusCode));
			}

			inputStream = connection.getInputStream();
			// May be -1 when the server sends no length; it is passed on unchanged as the progress
			// total.
			int contentLength = connection.getContentLength();
			int bufferSize = 1048576;
			byte[] buffer = new byte[bufferSize];

			outputStream = new ByteArrayOutputStream();
			while (true)
			{
				int read = inputStream.read(buffer);
				if (read <= 0) break;
				// Checked after each chunk arrives, so a cancelled download returns without any
				// partial data.
				if (this.isCancelled())
				{
					return DownloadResult.createCancelled();
				}

				outputStream.write(buffer, 0, read);
				// Progress is [total, loaded]; e.g. with a length of 3000000 and reads that fill
				// the buffer, loaded goes 1048576, 2097152, 3000000.
				this.publishProgress(Long.valueOf(contentLength), Long.valueOf(outputStream.size()));
			}

			byte[] data = outputStream.toByteArray();

			DownloadResult result = new DownloadResult();
			result.data = data;
			return result;
		}
		catch (MalformedURLException ex)
		{
			// MalformedURLException is an IOException, so this clause must stay before the
			// IOException one for it to count as a system error rather than a connection error.
			return DownloadResult.createError(WebException.ofSystemError(ex));
		}
		catch (SocketTimeoutException ex)
		{
			return DownloadResult.createError(WebException.ofConnectionError(ex));
		}
		catch (IOException ex)
		{
			return DownloadResult.createError(WebException.ofConnectionError(ex));
		}
		catch (Throwable ex)
		{
			return DownloadResult.createError(WebException.ofSystemError(ex));
		}
		finally
		{
			if (inputStream != null)
			{
				try
				{
					inputStream.close();
				}
				catch (IOException e)
				{
					/* do nothing */
				}
			}

			if (outputStream != null)
			{
				try
				{
					outputStream.close();
				}
				catch (IOException e)
				{
					/* do nothing */
				}
			}

			if (connection != null) connection.disconnect();
		}
	}
}
