/*
 * Runs an AuthRequest off the main thread: it posts the XML body, requires HTTP 200, keeps the
 * Set-cookie header and parses the XML reply for an auth token. A partial wake lock is held from
 * onPreExecute until onPostExecute. Every listener callback is posted to a Handler built on the
 * Looper passed in, so callbacks run on that Looper's thread. Failures never escape
 * doInBackground; each is wrapped as an AuthResult error, and onPostExecute picks the success or
 * error runnable by whether that error is null.
 */
package com.epson.gps.common.download;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import com.epson.gps.common.app.AppContext;
import com.epson.gps.common.support.FileUtils2;
import com.epson.gps.common.support.StringUtils2;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class AuthTask extends AsyncTask<AuthRequest, Void, AuthResult> {

    /**
     * Read directly by the posted runnables, which call its onStart, onSuccess and onFailure.
     */
    final UploadListener listener;

    /**
     * Set by parseAuthResponse when the reply has exactly one error element; because it is static,
     * every instance shares it, and requestAuth resets it to false before each parse.
     */
    private static boolean errorElement;
    private final Handler handler;
    private final PowerManager.WakeLock wakeLock;

    @Override
    protected final AuthResult doInBackground(AuthRequest... pack) {
        // Only the first request is used; any further arguments are ignored.
        return AuthTask.requestAuth(pack[0]);
    }

    @Override
    protected final void onPostExecute(AuthResult result) {
        // The isHeld check avoids releasing a lock that is no longer held.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        // A null error counts as success even when errorReported is true, so a reply with an error
        // element still reaches onSuccess.
        if (result.error == null) {
            handler.post(new SuccessRunnable(this, result));
        } else {
            handler.post(new ErrorRunnable(this, result));
        }
    }

    public AuthTask(UploadListener listener, Looper looper) {
        this.listener = listener;
        this.handler = new Handler(looper);
        final Context context = AppContext.getApplication();
        // A partial lock keeps the CPU running while the screen may be off, for the length of the
        // request.
        this.wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE))
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WAKELOCK_TAG_WEB_AUTH");
    }

    @Override
    protected final void onPreExecute() {
        // Acquired here and released in onPostExecute, so the lock spans the whole background
        // request.
        wakeLock.acquire();
        handler.post(new PreExecuteRunnable(this));
    }

    /**
     * Sends the request and turns every outcome into an AuthResult. Non-200 statuses, I/O
     * failures, timeouts, WebExceptions from parsing and any other Throwable become errors, and a
     * parsed token yields body and cookie.
     */
    private static AuthResult requestAuth(AuthRequest request) {
        String response = null;
        String cookie = null;
        DataOutputStream dos = null;
        InputStream is = null;
        HttpURLConnection conn = null;

        try {
            // prepare must come first because it fills the body whose length configureConnection
            // sends as Content-Length.
            request.prepare();
            // A null base URL becomes the text "null", which URL rejects with a
            // MalformedURLException, an IOException that ends as a connection error.
            URL url = new URL("" + request.getBaseUrl());
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(request.getConnectTimeout());
            conn.setReadTimeout(request.getReadTimeout());
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            request.configureConnection(conn);

            // API 19 is KitKat; older versions ask for the connection to be closed after this
            // exchange, and newer ones ask to keep it alive.
            int SDK_INT_KIT_KAT = 19;
            if (Build.VERSION.SDK_INT < SDK_INT_KIT_KAT) {
                conn.setRequestProperty("Connection", "close"); // <= JellyBean
            } else {
                conn.setRequestProperty("Connection", "Keep-Alive"); // => Kitkat
            }
            dos = new DataOutputStream(conn.getOutputStream());
            // getPayload returns the whole body, so it goes out in a single write.
            dos.write(request.createBody().getPayload());
            dos.flush();
            // Closing here sends the body before the status is read; the close in finally covers
            // paths that fail before this line.
            dos.close();

            int responseCode = conn.getResponseCode();
            // Any status other than 200, including other 2xx codes, becomes an HTTP-status error
            // and the body is not read.
            if (responseCode != 200) {

                WebException error = WebException.ofHttpStatus(responseCode);
                return AuthResult.fromError(error);
            }

            // getHeaderField gives only the last Set-Cookie value, or null when the header is
            // absent.
            cookie = conn.getHeaderField("Set-cookie");

            is = conn.getInputStream();
            response = FileUtils2.readAll(is);
            is.close();

            // Reset before parsing so that a flag left by an earlier call does not leak into this
            // result.
            AuthTask.errorElement = false;
            String authToken = AuthTask.parseAuthResponse(response);
            // The two branches differ only in errorReported being set true; a parse that throws
            // never reaches this point.
            if (AuthTask.errorElement) {
                boolean errorReported = AuthTask.errorElement;
                AuthResult result = new AuthResult();
                result.body = authToken;
                result.cookie = cookie;
                result.errorReported = errorReported;
                return result;
            }
            AuthResult result = new AuthResult();
            result.body = authToken;
            result.cookie = cookie;
            return result;
        } catch (UnsupportedEncodingException exception) {
            return AuthResult.fromError(WebException.ofSystemError(exception));
        } catch (SocketTimeoutException exception) {
            return AuthResult.fromError(WebException.ofConnectionError(exception));
        } catch (IOException exception) {
            return AuthResult.fromError(WebException.ofConnectionError(exception));
        } catch (WebException exception) {
            return AuthResult.fromError(exception);
        } catch (Throwable exception) {
            return AuthResult.fromError(WebException.ofSystemError(exception));
        } finally {
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException ignored) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

    }

    /**
     * Returns the authToken from a success reply or throws a WebException. A success reply has one
     * uploader element holding one auth element with exactly two params: one of type result with
     * value ok, and one of type authToken with a non-blank value. Both type and value are matched
     * ignoring case.
     */
    private static String parseAuthResponse(String response) throws WebException {
        InputStream inputStream = null;

        try {
            DocumentBuilder documentBuilder = null;

            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            documentBuilder = documentBuilderFactory.newDocumentBuilder();
            inputStream = new ByteArrayInputStream(response.getBytes("UTF-8"));
            Document document = documentBuilder.parse(inputStream);

            document.getDocumentElement().normalize();

            // uploader
            NodeList nodeListUploader = document.getElementsByTagName("uploader");
            // getElementsByTagName searches all descendants, so nested uploader elements count
            // too; zero or several is rejected.
            if (nodeListUploader.getLength() != 1) {
                throw WebException.ofIllegalXmlResponse(response);
            }

            Element elementUploader = (Element) nodeListUploader.item(0);

            // → auth
            NodeList nodeListAuth = elementUploader.getElementsByTagName("auth");
            // When an auth element is present, an error element anywhere under uploader only sets
            // the flag, and the token must still parse.
            if (nodeListAuth.getLength() == 1) {
                NodeList nodeListError = elementUploader.getElementsByTagName("error");
                String authToken = null;

                if (nodeListError.getLength() == 1) {
                    AuthTask.errorElement = true;
                }

                Element elementAuth = (Element) nodeListAuth.item(0);
                NodeList nodeListElement = elementAuth.getElementsByTagName("param");

                // Exactly two params are required, so a third one, even an unrelated one, rejects
                // the reply.
                if (nodeListElement.getLength() != 2) {
                    throw WebException.ofIllegalXmlResponse(response);
                }

                boolean result = false;

                for (int i = 0; i < nodeListElement.getLength(); i++) {
                    Node node = nodeListElement.item(i);

                    if (node.getNodeType() != Node.ELEMENT_NODE) {
                        continue;
                    }

                    Element element = (Element) node;
                    String type = element.getAttribute("type");
                    // Both checks run on every param, so their order in the reply does not matter;
                    // if several params share a type, the last one wins.
                    if ("result".equalsIgnoreCase(type)) {
                        String value = element.getAttribute("value");
                        result = "ok".equalsIgnoreCase(value);
                    }
                    if ("authToken".equalsIgnoreCase(type)) {
                        authToken = element.getAttribute("value");
                    }
                }

                // For example, result=OK with authToken=abc returns abc, while result=ng or an
                // empty token throws an illegal-XML error.
                if ((result == false) || (StringUtils2.isBlank(authToken))) {
                    throw WebException.ofIllegalXmlResponse(response);
                }
                return authToken;
            }

            // → error
            String type = elementUploader.getAttribute("type");
            boolean isUserError = "ng".equalsIgnoreCase(type);

            if (isUserError == false) {
                throw WebException.ofIllegalXmlResponse(response);
            }

            nodeListAuth = elementUploader.getElementsByTagName("error");
            if (nodeListAuth.getLength() == 1) {
                Element elementError = (Element) nodeListAuth.item(0);
                String errorCode = elementError.getAttribute("code");
                throw WebException.ofServerCode(errorCode, response);
            }

            throw WebException.ofIllegalXmlResponse(response);
        } catch (ParserConfigurationException exception) {
            throw WebException.ofSystemError(exception);
        } catch (SAXException exception) {
            throw WebException.ofIllegalResponse(response, exception);
        } catch (UnsupportedEncodingException exception) {
            throw WebException.ofIllegalResponse(response, exception);
        } catch (IOException exception) {
            throw WebException.ofIllegalResponse(response, exception);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Posted from onPreExecute so that onStart runs on the handler's thread.
     */
    static final class PreExecuteRunnable implements Runnable {

        final AuthTask owner;

        PreExecuteRunnable(AuthTask owner) {
            this.owner = owner;
        }

        @Override
        public final void run() {
            owner.listener.onStart();
        }

    }
}
