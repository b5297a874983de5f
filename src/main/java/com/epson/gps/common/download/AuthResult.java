package com.epson.gps.common.download;

/**
 * Outcome of an auth call: either an error, or the response body, the cookie and whether the reply
 * contained an error element.
 */
public final class AuthResult {

    /**
     * Package-private; a non-null value marks failure, and AuthTask picks its callback from this
     * field alone.
     */
    WebException error;

    public String body;
    public String cookie;
    public boolean errorReported = false;

    /**
     * Package-private, so outside this package results come only from fromError.
     */
    AuthResult() {
    }

    public static final AuthResult fromError(WebException error) {
        AuthResult result = new AuthResult();
        result.error = error;
        return result;
    }

}
