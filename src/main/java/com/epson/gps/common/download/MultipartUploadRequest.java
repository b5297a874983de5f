/*
 * Builds a multipart/form-data POST that uploads a binary file together with an XML part
 * describing the device. Callers fill the URL, cookie, file name, binary and device fields through
 * chained setters. prepare renders everything before the binary into header and the closing
 * delimiter into footer. getContentLength and MultipartBodyReader read header, binary and footer,
 * so prepare must run first. reset clears every field and restores the timeouts once the body has
 * been sent.
 */
package com.epson.gps.common.download;

import android.os.Build;

import com.epson.gps.common.app.AppContext;
import com.epson.gps.common.app.SdkVersionNames;

import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;

import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * MULIPARTアップロード向けリクエスト
 */
public final class MultipartUploadRequest extends HttpRequest {

    protected String url;
    protected String cookie;
    protected String fileName;
    protected byte[] binary;
    protected String modelType;
    protected String destination;
    protected String type;
    protected String firmwareVersion;

    /**
     * Timeouts in milliseconds passed to HttpURLConnection, 30 seconds each; reset restores these
     * values.
     */
    protected int connectTimeout = 30000;
    protected int readTimeout = 30000;

    /**
     * Built by prepare as UTF-8 bytes; the binary is sent between header and footer and is never
     * copied into either.
     */
    protected byte[] header;
    protected byte[] footer;

    public MultipartUploadRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * Only the cookie is taken from the AuthResult; configureConnection sends it as the cookie
     * request header.
     */
    public MultipartUploadRequest setSettings(AuthResult settings) {
        this.cookie = settings.cookie;
        return this;
    }

    public MultipartUploadRequest setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public MultipartUploadRequest setBinary(byte[] binary) {
        this.binary = binary;
        return this;
    }

    public MultipartUploadRequest setModelType(String modelType) {
        this.modelType = modelType;
        return this;
    }

    public MultipartUploadRequest setDestination(String destination) {
        this.destination = destination;
        return this;
    }

    public MultipartUploadRequest setType(String type) {
        this.type = type;
        return this;
    }

    public MultipartUploadRequest setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
        return this;
    }

    @Override
    protected void prepare() {
        // UTF-8 is a charset every Java platform must support, so the catch is not reached in
        // practice; an exception thrown by buildMultipartBody is not caught here and reaches the
        // caller.
        try {
            this.header = buildMultipartBody().getBytes("UTF-8");
            this.footer = "\r\n---------------------------102852708831426--".getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return;
        }
    }

    @Override
    public String getBaseUrl() {
        return this.url;
    }

    @Override
    protected void configureConnection(HttpURLConnection connection) {
        // This boundary must match the delimiter lines written by buildMultipartBody and the
        // footer, or the receiver cannot split the body into its parts.
        String contentType = "multipart/form-data;boundary=-------------------------102852708831426";
        connection.setRequestProperty("Content-Type", contentType);
        connection.setRequestProperty("charset", "utf-8");
        connection.setRequestProperty("cookie", this.cookie);
    }

    @Override
    protected int getContentLength() {
        // Sum of the three parts, used for fixed-length streaming; for example a 300-byte header
        // and a 4,096-byte binary give 4,396 bytes plus the footer's length. Throws if prepare has
        // not run or no binary was set.
        return header.length + footer.length + binary.length;
    }

    @Override
    protected RequestPayload createBody() {
        return new MultipartBodyReader(this);
    }

    @Override
    protected int getConnectTimeout() {
        return this.connectTimeout;
    }

    @Override
    protected int getReadTimeout() {
        return this.readTimeout;
    }

    @Override
    protected String getUrlSuffix() {
        // No suffix, so the full address comes from setUrl alone.
        return "";
    }

    @Override
    protected void reset() {
        // Header and footer are dropped too, so prepare must run again before the same object
        // sends another body.
        this.url = null;
        this.cookie = null;
        this.fileName = null;
        this.binary = null;
        this.modelType = null;
        this.destination = null;
        this.type = null;
        this.firmwareVersion = null;
        this.connectTimeout = 30000;
        this.readTimeout = 30000;
        this.header = null;
        this.footer = null;
    }

    /**
     * Renders the text that precedes the file bytes: a leading CRLF, the xml part with its headers
     * and serialized uploader document, then the binary part's headers ending in the blank line
     * after which the raw bytes follow.
     */
    private String buildMultipartBody() {
        StringWriter w = new StringWriter();
        // XML
        w.append("\r\n");
        w.append("--").append("-------------------------102852708831426").append("\r\n");
        w.append("Content-Disposition: form-data; name=\"xml\"; filename=\"xml.txt\"").append("\r\n");
        w.append("\r\n");
        // Serializer errors are rethrown unchecked, so a partial XML part is never uploaded.
        try {
            XmlSerializer s = XmlPullParserFactory.newInstance().newSerializer();
            // The serializer writes into the same StringWriter, so the XML lands directly after
            // the xml part's headers.
            s.setOutput(w);
            s.startDocument("utf-8", true);//<?xml version="1.0" encoding="utf-8" standalone="yes"?>

            s.startTag(null, "uploader");//<uploader type="upload">
            s.attribute(null, "type", "upload");
            s.startTag(null, "device");//<device>
            s.startTag(null, "info");
            s.attribute(null, "type", "modelType");
            s.attribute(null, "value", modelType);
            s.endTag(null, "info");
            s.startTag(null, "info");
            s.attribute(null, "type", "destination");
            s.attribute(null, "value", destination);
            s.endTag(null, "info");
            s.startTag(null, "info");
            s.attribute(null, "type", "type");
            s.attribute(null, "value", type);
            s.endTag(null, "info");
            s.startTag(null, "info");
            s.attribute(null, "type", "fwver");
            s.attribute(null, "value", firmwareVersion);
            s.endTag(null, "info");
            s.startTag(null, "info");
            s.attribute(null, "type", "upldver");
            s.attribute(null, "value", AppContext.getVersionName());
            s.endTag(null, "info");
            s.startTag(null, "info");
            s.attribute(null, "type", "osname");

            // osname is "Android ", the SDK_VERSION_NAME constant, a space and the numeric API
            // level from Build.VERSION.SDK_INT.
            s.attribute(null, "value", "Android " + SdkVersionNames.SDK_VERSION_NAME + " " + Build.VERSION.SDK_INT);

            s.endTag(null, "info");

            s.endTag(null, "device");//</device>
            s.endTag(null, "uploader");//</uploader>
            s.endDocument();
        } catch (XmlPullParserException | IllegalArgumentException | IllegalStateException | IOException e) {
            throw new IllegalStateException("Could not build the XML part", e);
        }

        // File
        w.append("\r\n");
        w.append("--").append("-------------------------102852708831426").append("\r\n");
        w.append("Content-Disposition: form-data; name=\"binary\";filename=\"")
                .append(fileName).append("\"").append("\r\n");
        w.append("Content-Type: application/octet-stream").append("\r\n");
        w.append("Content-Transfer-Encoding: binary").append("\r\n");
        // This blank line ends the binary part's headers; the file bytes themselves are not
        // appended here but sent after the header by MultipartBodyReader.
        w.append("\r\n");

        return w.toString();
    }

}
