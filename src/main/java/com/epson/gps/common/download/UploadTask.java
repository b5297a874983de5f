/*
 * Runs one HttpRequest as a POST on AsyncTask's background thread and reports progress and outcome
 * back through a Handler on the looper given to the constructor. onPreExecute acquires a partial
 * wake lock and posts PreExecuteRunnable; doInBackground calls executeRequest, which prepares the
 * request, streams its body chunk by chunk, reads the response and parses the XML reply into an
 * UploadResult. Progress is published as pairs of total length and bytes sent. deliverResult
 * releases the wake lock and posts one of three runnables depending on the result.
 */
package com.epson.gps.common.download;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import com.epson.gps.common.app.AppContext;
import com.epson.gps.common.support.ArrayUtils;
import com.epson.gps.common.support.FileUtils2;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * アップロード実行タスク
 */
public final class UploadTask extends AsyncTask<HttpRequest, Long, UploadResult> {

    /* package */ final TransferListener controller;
    /**
     * Every listener-facing runnable is posted here, so callbacks run on the constructor's looper
     * rather than on the background thread.
     */
    private final Handler handler;
    /**
     * Keeps the CPU running during the transfer; acquired in onPreExecute and released in
     * deliverResult.
     */
    private final PowerManager.WakeLock wakeLock;

    public UploadTask(TransferListener controller, Looper looper) {
        this.controller = controller;
        this.handler = new Handler(looper);
        PowerManager pm = (PowerManager) AppContext.getApplication().getSystemService(Context.POWER_SERVICE);
        this.wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WAKELOCK_TAG_WEB_UPLOAD");
    }

    /**
     * cancel(true) may interrupt the background thread; executeRequest also checks isCancelled
     * between chunks and again before reading the response.
     */
    public boolean cancelUpload() {
        return super.cancel(true);
    }

    @Override
    protected void onPreExecute() {
        this.wakeLock.acquire();
        this.handler.post(new PreExecuteRunnable(this));
    }

    @Override
    protected UploadResult doInBackground(HttpRequest... params) {
        try {
            return executeRequest(params[0]);
        } catch (Throwable t) {
            return UploadResult.ofError(WebException.ofSystemError(t));
        }
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        // values arrive as total content length followed by bytes sent so far, as published by
        // executeRequest.
        this.handler.post(new ProgressRunnable(this, values));
    }

    @Override
    protected void onCancelled(UploadResult result) {
        deliverResult(UploadResult.ofSuccess());
    }

    @Override
    protected void onPostExecute(UploadResult result) {
        deliverResult(result);
    }

    private void deliverResult(UploadResult result) {
        // Checking isHeld keeps release from being called on a lock that is not currently held.
        if (this.wakeLock.isHeld()) {
            this.wakeLock.release();
        }
        // Error wins over success; a result with success false and no error, which parseResponse
        // builds for an "ok" reply, goes to StartRunnable.
        if (result.error != null) {
            this.handler.post(new ResponseRunnable(this, result));
        } else if (result.success) {
            this.handler.post(new CompleteRunnable(this));
        } else {
            this.handler.post(new StartRunnable(this, result));
        }
    }

    private UploadResult executeRequest(HttpRequest request) {
        int contentLength = 0;
        long progress = 0;
        HttpURLConnection connection = null;
        DataOutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            // prepare must come first because getContentLength adds up the header and footer it
            // builds.
            request.prepare();
            contentLength = request.getContentLength();
            URL url = new URL(request.getBaseUrl() + request.getUrlSuffix());
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(request.getConnectTimeout());
            connection.setReadTimeout(request.getReadTimeout());
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            request.configureConnection(connection);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                connection.setRequestProperty("Connection", "close");
            } else {
                connection.setRequestProperty("Connection", "Keep-Alive");
            }
            // Fixed-length streaming sends the body without buffering it whole, and the bytes
            // written must total exactly contentLength.
            connection.setFixedLengthStreamingMode(contentLength);
            // The first progress event reports the total with zero bytes sent.
            publishProgress(new Long[]{(long) (contentLength), progress});
            outputStream = new DataOutputStream(connection.getOutputStream());
            RequestPayload body = request.createBody();
            // Pulls chunks from the payload until it returns an empty one; a 2,621,440-byte binary
            // arrives as two 1,048,576-byte chunks and one of 524,288 bytes, with header and
            // footer before and after.
            for (; ; ) {
                if (isCancelled()) {
                    return UploadResult.ofSuccess();
                }
                byte[] footer = body.getFooter();
                if (ArrayUtils.isByteArrayEmpty(footer)) {
                    break;
                }
                outputStream.write(footer);
                progress += footer.length;
                publishProgress(new Long[]{(long) (contentLength), progress});
            }
            outputStream.flush();
            outputStream.close();

            // Clears the request's fields and buffers once the body is written; when an earlier
            // step throws, this line is never reached.
            request.reset();

            if (isCancelled()) {
                return UploadResult.ofSuccess();
            }

            // Blocks until the response status arrives; any status other than 200 becomes an HTTP
            // status error without reading the body.
            int responseCode = connection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                return UploadResult.ofError(WebException.ofHttpStatus(responseCode));
            }

            inputStream = connection.getInputStream();
            String response = FileUtils2.readAll(inputStream);
            inputStream.close();
            return parseResponse(response);
        } catch (MalformedURLException e) {
            return UploadResult.ofError(WebException.ofSystemError(e));
        } catch (ProtocolException e) {
            return UploadResult.ofError(WebException.ofSystemError(e));
        } catch (SocketTimeoutException e) {
            return UploadResult.ofError(WebException.ofConnectionError(e));
        } catch (IOException e) {
            return UploadResult.ofError(WebException.ofConnectionError(e));
        } catch (Throwable t) {
            return UploadResult.ofError(WebException.ofSystemError(t));
        } finally {
            // Closes whatever was opened, ignoring close failures, then disconnects so the
            // connection is not kept open.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    /* pass */
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    /* pass */
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Expects exactly one uploader element: type "ok" in any case yields success false with no
     * error, "ng" must carry exactly one error element whose code attribute becomes a server-code
     * error, and anything else is an illegal XML response.
     */
    private static UploadResult parseResponse(String response) {
        InputStream inputStream = null;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Entity references stay as reference nodes in the DOM instead of being replaced by
            // their content.
            factory.setExpandEntityReferences(false);
            DocumentBuilder d = factory.newDocumentBuilder();
            inputStream = new ByteArrayInputStream(response.getBytes("UTF-8"));
            Document doc = d.parse(inputStream);
            // Merges adjacent text nodes so the tree has a single canonical shape before it is
            // searched.
            doc.getDocumentElement().normalize();
            NodeList userList = doc.getElementsByTagName("uploader");
            if (userList.getLength() != 1) {
                return UploadResult.ofError(WebException.ofIllegalXmlResponse(response));
            }
            Element userElement = (Element) userList.item(0);
            String type = userElement.getAttribute("type");
            if ("ok".equalsIgnoreCase(type)) {
                UploadResult res = new UploadResult();
                res.success = false;
                res.error = null;
                return res;
            } else if ("ng".equalsIgnoreCase(type)) {
                NodeList errorList = userElement.getElementsByTagName("error");
                if (errorList.getLength() != 1) {
                    return UploadResult.ofError(WebException.ofIllegalXmlResponse(response));
                }
                Element errorElement = (Element) errorList.item(0);
                String code = errorElement.getAttribute("code");
                return UploadResult.ofError(WebException.ofServerCode(code, response));
            } else {
                return UploadResult.ofError(WebException.ofIllegalXmlResponse(response));
            }
        } catch (ParserConfigurationException e) {
            return UploadResult.ofError(WebException.ofSystemError(e));
        } catch (SAXException e) {
            return UploadResult.ofError(WebException.ofIllegalResponse(response, e));
        } catch (UnsupportedEncodingException e) {
            return UploadResult.ofError(WebException.ofIllegalResponse(response, e));
        } catch (IOException e) {
            return UploadResult.ofError(WebException.ofIllegalResponse(response, e));
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignore) {
                    /* pass */
                }
            }
        }
    }
}
