/*
 * Downloads either the firmware list or a firmware binary over HTTP on a background AsyncTask and
 * reports progress through one Callback. Each public starter builds a URL, creates a fresh
 * DownloadFileTask with a back-reference to this object, sets a retry count and executes it with
 * the URL and a target name. That name picks where the data goes: the list goes into the shared
 * byteBuffer, which callers read through getByteBuffer, and the firmware is written to a file
 * through FileStorage. Only the most recently started task is kept, so cancel stops just that one.
 */
package com.epson.pulsenseview.application;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.epson.pulsenseview.AppConfig;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.FirmwareListParser.FirmwareInfo;
import com.epson.pulsenseview.model.local.FileStorage;
import com.epson.pulsenseview.utility.LogUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;

public class WebFirmwareDownload extends BaseAppModel {

    // ========= Constants ==========
    /** 接続・読み込みのタイムアウト[ms] */
    private static final int TIMEOUT = 30 * 1000;

    /**
     * Firmwareダウンロードリストの識別名
     */
    public static final String DRIVER_UPDATE_INFO = "DriverUpdateInfo";

    /**
     * Firmwareダウンロードファイルの名称(バイナリのファームウェア)
     */
    public static final String FIRMWARE_FILE_NAME = "FIRMWARE.BIN";

    /** ファームウェアのダウンロードを遅くして動作確認をする場合 */
    final static Boolean DOWNLOAD_SLOWLY = false;

    // ========= Property ==========

    private DownloadFileTask downloadFileTask;

    // ByteBufferを使う
    ByteBuffer byteBuffer;
    /**
     * Null until a list download gets past the status check, then replaced by a new 1 MiB direct
     * buffer on each list download. Its limit marks the end of the data but its position is left
     * there too, so a reader must move the position back to 0 (for example with rewind) before
     * reading.
     */
    public ByteBuffer getByteBuffer() {
        return byteBuffer;
    }

    // ========= Method ==========

    public WebFirmwareDownload(Context context) {
        super(context);
    }

    /**
     * Firmwareダウンロードリストの取得.
     * @param locale
     * @param callback
     */
    public void getFirmwareList(String locale, Callback callback) {
        LogUtils.d(LogUtils.m() + ":");

        // Build a URL.
        String surl = AppConfig.getFirmwareDownloadListURL() + "&LG2="+locale;

        // Download the list.
        downloadFileTask = new DownloadFileTask(this);
        // A new task is created on every call and replaces the stored one, since an AsyncTask
        // instance can be executed only once.
        downloadFileTask.setCallback(callback);
        // Three connection attempts in total for the list: the first one plus two retries, as
        // worked through in the retry loop of doInBackground.
        downloadFileTask.setRetryCount(3);
        // params[0] is the URL and params[1] the target name, the order doInBackground reads them
        // in.
        downloadFileTask.execute(surl, DRIVER_UPDATE_INFO);
    }
    /**
     * Same as getFirmwareList, except that when isDebug is true the configured list URL is
     * replaced by a fixed one before the locale is added.
     */
    public void getFirmwareListDebug(String locale, Callback callback, boolean isDebug) {
        LogUtils.d(LogUtils.m() + ":");

        // Build a URL.
        String surl = AppConfig.getFirmwareDownloadListURL();
        if ( isDebug ) {
            surl = "http://dl.firmware.example/firmware/ver0102/DriverUpdateInfo?PR=SS&CTI=93";
        }
        // The locale is appended after the replacement, so it applies to both URLs; it is joined
        // with '&', so the base URL must already carry a query string.
        surl += "&LG2="+locale;

        // Download the list.
        downloadFileTask = new DownloadFileTask(this);
        downloadFileTask.setCallback(callback);
        downloadFileTask.setRetryCount(3);
        downloadFileTask.execute(surl, DRIVER_UPDATE_INFO);
    }

    /**
     * Firmwareのダウンロード
     * @param firmwareInfo
     * @param callback
     */
    public void getFirmware(FirmwareInfo firmwareInfo, Callback callback) {
        downloadFileTask = new DownloadFileTask(this);
        downloadFileTask.setCallback(callback);
        // With 0 the retry condition ++i < 0 is false at once, so only the first connect attempt
        // is made for the binary.
        downloadFileTask.setRetryCount(0);
        // The location comes from the parsed list entry; the binary is stored under
        // FIRMWARE_FILE_NAME, replacing any earlier file of that name.
        downloadFileTask.execute(firmwareInfo.getLocation(), FIRMWARE_FILE_NAME);
    }

    /**
     * ダウンロードの取り消し.
     */
    public void cancel() {
        LogUtils.d(LogUtils.m() + ":");
        // Only the latest task is known here. cancel(true) also interrupts its worker thread, so a
        // pending sleep throws InterruptedException, and AsyncTask then calls onCancelled instead
        // of onPostExecute.
        if (downloadFileTask != null) {
            downloadFileTask.cancel(true);
        }
    }

    public interface Callback {
        /**
         * finished is false for the start and progress events and true at the end; total is the
         * byte count so far; localError can differ from ERROR_NONE only in the final event after a
         * normal finish.
         */
        void onDownloadProgress(boolean finished, int total, LocalError localError);
    }

    /**
     * Provide async task for file download feature.
     */
    static class DownloadFileTask extends AsyncTask<String, Integer, LocalError> {

        /**
         * Used only to store the list data in owner.byteBuffer.
         */
        final WebFirmwareDownload owner;

        DownloadFileTask(WebFirmwareDownload owner) {
            super();
            this.owner = owner;
        }

        /**
         * May stay null; every lifecycle hook checks it before calling.
         */
        private Callback callback;
        public void setCallback(Callback callback) {
            this.callback = callback;
        }

        /** ダウンロード済みのバイト数 */
        private int total = 0;

        /** リトライ回数 */
        private int retryCount = 0;
        /**
         * Read only after the first connect fails; see the loop in doInBackground.
         */
        public void setRetryCount(int retryCount) {
            this.retryCount = retryCount;
        }

        /**
         * Runs on the worker thread. It connects with retries, checks the HTTP status, streams the
         * body in 8 KiB chunks to memory or a file while publishing the byte count, and returns
         * the error code that onPostExecute passes on.
         */
        @Override
        protected LocalError doInBackground(String... params) {
            LogUtils.d(LogUtils.m() + ":" + params[1]);

            LocalError result = LocalError.ERROR_NONE;

            // Open a connection.
            URL url = null;
            try {
                url = new URL(params[0]);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // A URL that cannot be parsed is reported as WEB_COMMUNICATION_HTTP_4XX rather
                // than as a generic failure, before any file is touched.
                result = LocalError.WEB_COMMUNICATION_HTTP_4XX;
                return result;
            }

            // Open an output stream.
            String fname = params[1];
            // Any earlier file under this name is removed first, even for the list, although the
            // list is kept in memory.
            if (FileStorage.exists(fname)) {
                FileStorage.delete(fname);
            }
            OutputStream output = null;

            // データ待ちの残り時間[ms]（ダウンロード全体で共通）
            int availableTimeout = TIMEOUT;

            HttpURLConnection httpUrlConnection = null;

            try {
                // 接続に失敗した場合はリトライする
                URLConnection conn = url.openConnection();
                // Only HTTP(S) connections get timeouts and a connect here, since
                // HttpsURLConnection extends HttpURLConnection. For other schemes
                // httpUrlConnection stays null and the method returns WEB_COMMUNICATION_FAIL
                // below.
                if ( conn instanceof HttpURLConnection ) {          // リトライはHTTPのみ
                    httpUrlConnection = (HttpURLConnection)conn;
                    int timeout = TIMEOUT;
                    httpUrlConnection.setConnectTimeout(timeout);
                    httpUrlConnection.setReadTimeout(timeout);
                    // Caching is turned off so each request fetches the data from the server.
                    httpUrlConnection.setUseCaches(false);

                    LogUtils.d(LogUtils.m() + ":" + httpUrlConnection);

                    httpUrlConnection.connect();

                    LogUtils.d(LogUtils.m() + ":" + httpUrlConnection);

                }

            } catch (IOException e) {
                e.printStackTrace();

                int i = 0;
                boolean isConnected = false;
                // With retryCount 3 the condition lets i be 1 and 2, so at most two more connect
                // calls, each failure followed by a 100 ms pause; with 0 or 1 there are none. A
                // successful connect ends the loop early.
                while ( ++i < retryCount && !isConnected ) {
                    // コネクションにエラーがあった場合、再度接続を試みる
                    if ( httpUrlConnection != null ) {
                        try {
                            LogUtils.d(LogUtils.m() + ":" + httpUrlConnection);
                            httpUrlConnection.connect();
                            isConnected = true;
                        } catch (IOException e1) {
                            e1.printStackTrace();
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e2) {
                                e2.printStackTrace();
                            }
                        }
                    }
                }
            }

            if ( httpUrlConnection == null ) {
                return LocalError.WEB_COMMUNICATION_FAIL;
            }

            try {
                // HTTPステータスが2xx以外ならエラーを返す
                if ( httpUrlConnection.getResponseCode() < 200 || httpUrlConnection.getResponseCode() >= 300 ) {
                    // エラーは抜ける
                    LocalError localError = WebResponseEntity.getLocalErrorWithHttpStatus(httpUrlConnection.getResponseCode());
                    // Any status outside 200..299 ends here, before a buffer or file is created; a
                    // status that getLocalErrorWithHttpStatus does not map (null) becomes
                    // WEB_COMMUNICATION_FAIL.
                    return (localError == null) ? LocalError.WEB_COMMUNICATION_FAIL: localError;
                }
            } catch (IOException e) {
                e.printStackTrace();
                // getResponseCode connects on demand, so after failed connect attempts the failure
                // can show up here as an IOException.
                return LocalError.WEB_COMMUNICATION_FAIL;
            }


            InputStream input = null;
            try {
                    // Open a stream from URL.
                    long contentLength = httpUrlConnection.getContentLength();
                    // Buffers in 8192-byte blocks, the same size as the copy array below.
                    input = new BufferedInputStream(httpUrlConnection.getInputStream(), 8192);

                    LogUtils.d(LogUtils.m() + ":" + input);

                    // The list goes into a fresh 1 MiB direct buffer on the owner, so it must fit
                    // in 1048576 bytes, the buffer's capacity.
                    if (DRIVER_UPDATE_INFO.equals(fname)) {
                        // イメージバッファを作成
                        owner.byteBuffer = ByteBuffer.allocateDirect(1024 * 1024);
                    }
                    else {
                        // ファイルを作成
                        output = FileStorage.openOutputStream(fname);
                    }

                    // Read the stream and write the output file.
                    byte[] data = new byte[8192];
                    int count = 0;
                    // Reset per run so the progress events and the final count describe only this
                    // download.
                    total = 0;

                    // read returns -1 at end of stream. Each count is added to total and
                    // published, so progress is cumulative: for example, chunks of 8192 and 3000
                    // bytes publish 8192, then 11192.
                    while ((count = input.read(data)) != -1) {
                        LogUtils.d(LogUtils.m() + ":" + count + ":" + input.available());

                        total += count;
                        this.publishProgress(total);
                        if (DRIVER_UPDATE_INFO.equals(fname)) {

                            owner.byteBuffer.put(data, 0, count);
                            LogUtils.d(LogUtils.m() + ":" + owner.byteBuffer.position());
                            // The short pause after every chunk is also a point where cancel(true)
                            // can interrupt the thread.
                            Thread.sleep(10);
                        } else {
                            output.write(data, 0, count);
                            Thread.sleep(10);

                            // デバッグ時、遅くしてみるためにウェイトを入れる
                            if (DOWNLOAD_SLOWLY && Global.isDebug()) {
                                Thread.sleep(2000);
                            }
                        }

                        // Cancellation is also checked after each chunk, in case the interrupt did
                        // not hit a sleep.
                        if (this.isCancelled()) {
                            break;
                        }
                        // getContentLength returns -1 when the length is unknown. When it is
                        // known, reaching exactly that many bytes stops reading without waiting
                        // for end of stream.
                        if ( contentLength >= 0) {
                            if ( contentLength == total) {
                                // 転送完了
                                break;
                            }
                            // Below API 20 (KITKAT_WATCH) the loop polls available() every 100 ms
                            // before the next read. availableTimeout is shared by the whole
                            // download, so its 30000 ms allow 300 empty polls in total, after
                            // which reading stops.
                            if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                                // 次のデータが届くまで待ち、残り時間が無くなったら打ち切る
                                boolean isAvailable = false;
                                do {
                                    isAvailable = input.available() > 0 ;
                                    if ( !isAvailable ) {
                                        Thread.sleep(100);
                                        availableTimeout -= 100;
                                    }
                                } while ( !isAvailable && availableTimeout > 0);
                                if ( !isAvailable ) {
                                    LogUtils.d(LogUtils.m() + ": Not available.");
                                    break;
                                }
                            }
                        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                            // Content-Lengthが無い場合、次のデータを最大100回まで待つ
                            int waitCount = 0;
                            // Without a length, each gap may last up to 99 sleeps of 100 ms, about
                            // 9.9 s: waitCount is raised before each sleep and the loop quits when
                            // it reaches 100.
                            while ((0 == input.available()) && (++waitCount < 100)) {
                                Thread.sleep(100);
                            }
                            LogUtils.d(LogUtils.m() + ":" + waitCount + ":" + input.available());
                            // waitCount reaches 100 only while available() is still 0, so this
                            // means no data came in time and reading stops.
                            if (waitCount >= 100) {
                                break;
                            }
                        }
                    }

                    // The limit is set to the last written position, so the buffer's data range
                    // covers just the downloaded bytes.
                    if (DRIVER_UPDATE_INFO.equals(fname)) {
                        // 書き込んだ範囲をデータの範囲とする
                        owner.byteBuffer.limit(owner.byteBuffer.position());


                    }
                    else {
                        // Flushed and closed here on success; the finally block closes again in
                        // case an exception skipped this.
                        output.flush();
                        output.close();
                    }

                    input.close();

                LogUtils.d(LogUtils.m() + ":" + fname);

            } catch (MalformedURLException me) {
                me.printStackTrace();
                result = LocalError.WEB_COMMUNICATION_FAIL;
            } catch (IOException ioe) {
                ioe.printStackTrace();
                result = LocalError.WEB_COMMUNICATION_FAIL;
            } catch (InterruptedException e) {
                LogUtils.d(LogUtils.m() + ":" + e.getMessage());
                e.printStackTrace();
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // httpUrlConnection cannot be null here, because that case returned earlier.
                httpUrlConnection.disconnect();
            }

            return result;
        }

        /**
         * Runs on the UI thread before the work starts and sends a start event with 0 bytes.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LogUtils.d(LogUtils.m() + ":");

            if (callback != null) {
                callback.onDownloadProgress(false, 0, LocalError.ERROR_NONE);
            }
        }

        /**
         * Forwards each cumulative byte count from publishProgress on the UI thread.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            LogUtils.d(LogUtils.m() + ":" + values[0]);

            if (callback != null) {
                callback.onDownloadProgress(false, values[0], LocalError.ERROR_NONE);
            }
        }

        /**
         * Final event with the last total and the background result; AsyncTask calls it only when
         * the task was not cancelled.
         */
        @Override
        protected void onPostExecute(LocalError result) {
            super.onPostExecute(result);
            LogUtils.d(LogUtils.m() + ":" + result);

            if (callback != null) {
                callback.onDownloadProgress(true, total, result);
            }
        }

        /**
         * Called instead of onPostExecute after cancel; it reports finished with 0 bytes and
         * ERROR_NONE, whatever had been read.
         */
        @Override
        protected void onCancelled() {
            LogUtils.d(LogUtils.m() + ":");

            if (callback != null) {
                callback.onDownloadProgress(true, 0, LocalError.ERROR_NONE);
            }
        }
    }
}
