/*
 * Abstract HTTP request whose body is an XML document produced by buildAuthXml. prepare encodes
 * that XML as UTF-8 into body, and configureConnection, getContentLength and createBody all read
 * body, so prepare must run before any of them or they dereference a null array. Subclasses supply
 * only the two URLs passed into the XML. Timeouts default to 30 seconds, and reset restores that
 * default and clears body.
 */
package com.epson.gps.common.download;

import com.epson.gps.common.support.StringUtils2;

import java.io.IOException;
import java.io.StringWriter;
import java.net.HttpURLConnection;

import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public abstract class AuthRequest extends HttpRequest {

    /**
     * UTF-8 bytes of the XML document; null until prepare runs and null again after reset.
     */
    protected byte[] body;
    /**
     * Milliseconds, so 30000 is 30 s; the getters are final, so subclasses change timing only
     * through these fields.
     */
    protected int connectTimeout = 30000;
    protected int readTimeout = 30000;

    @Override
    protected void prepare() {
        String xml = null;
        try {
            // The first two XML arguments come from getAuthUrl and getDataUploadUrl; a null third
            // argument leaves out the psAgreement param.
            xml = AuthRequest.buildAuthXml(
                    getAuthUrl(), getDataUploadUrl(), null);
            body = xml.getBytes("UTF-8");
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    protected final void configureConnection(HttpURLConnection conn) {
        conn.setRequestProperty("Content-Type", "text/xml");
        conn.setRequestProperty("charset", "utf-8");
        // Content-Length is the byte count of the encoded body, not the character count, so
        // multi-byte UTF-8 characters are counted correctly.
        conn.setRequestProperty("Content-Length", String.valueOf(body.length));
    }

    @Override
    protected final String getUrlSuffix() {
        // An empty suffix means the request is posted to the base URL unchanged.
        return "";
    }

    @Override
    protected final int getContentLength() {
        return body.length;
    }

    @Override
    protected final RequestPayload createBody() {
        // The body source reads this request's body array directly through its owner reference.
        return new RequestBodySource(this);
    }

    @Override
    protected final int getConnectTimeout() {
        return connectTimeout;
    }

    @Override
    protected final int getReadTimeout() {
        return readTimeout;
    }

    @Override
    protected final void reset() {
        // Puts the request back in its state before prepare, so it can be prepared again.
        body = null;
        connectTimeout = 30000;
        readTimeout = 30000;
    }

    protected abstract String getAuthUrl();

    protected abstract String getDataUploadUrl();

    /*
     * Util Methods
     */

    public static String buildAuthXml(final String loginId, final String password,
                final String psAgreement) throws IOException, XmlPullParserException {
        // The serializer writes into this in-memory buffer, which is returned as a string once the
        // document is ended.
        final StringWriter stringWriter = new StringWriter();

        final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        final XmlSerializer serializer = factory.newSerializer();

        serializer.setOutput(stringWriter);
        // Declares UTF-8 encoding and standalone=yes in the XML declaration.
        serializer.startDocument("utf-8", Boolean.valueOf(true));
        serializer.startTag(null, "uploader");
        // The result is one uploader element of type auth holding one auth element, whose param
        // children each carry a type and a value attribute.
        serializer.attribute(null, "type", "auth");
        {
            // 認証情報

            // no access client is sent
            final String accessClient = null;

            serializer.startTag(null, "auth");
            {
                serializer.startTag(null, "param");
                serializer.attribute(null, "type", "loginId");
                serializer.attribute(null, "value", loginId);
                serializer.endTag(null, "param");

                serializer.startTag(null, "param");
                serializer.attribute(null, "type", "password");
                serializer.attribute(null, "value", password);
                serializer.endTag(null, "param");

                // psAgreement is written only when it is exactly "true"; null, blank, "false" or
                // any other text leaves the param out, and isBlank runs first so equals is never
                // called on null.
                if ((StringUtils2.isBlank(psAgreement) == false) && (psAgreement.equals("true"))) {
                    serializer.startTag(null, "param");
                    serializer.attribute(null, "type", "psAgreement");
                    serializer.attribute(null, "value", psAgreement);
                    serializer.endTag(null, "param");
                }

                // accessClient is the constant null, so isBlank holds and this param is never
                // written.
                if (StringUtils2.isBlank(accessClient) == false) {
                    serializer.startTag(null, "param");
                    serializer.attribute(null, "type", "accessClient");
                    serializer.attribute(null, "value", accessClient);
                    serializer.endTag(null, "param");
                }
            }
            serializer.endTag(null, "auth");
        }
        serializer.endTag(null, "uploader");
        serializer.endDocument();

        return stringWriter.toString();
    }

}
