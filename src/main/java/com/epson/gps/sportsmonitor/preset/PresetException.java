/*
 * Carries a numeric code, 1 to 6, naming the file or database operation that failed, together with
 * the underlying throwable.
 */
package com.epson.gps.sportsmonitor.preset;

public final class PresetException extends Exception {
    public static final int ERROR_SAVE_FILE = 2;
    public static final int ERROR_READ_FILE = 1;
    public static final int ERROR_GET_DATABASE = 3;
    public static final int ERROR_SET_DATABASE = 5;
    public static final int ERROR_INSERT_DATABASE = 4;
    public static final int ERROR_DELETE_DATABASE = 6;
    public int errorCode = 0;
    public Throwable exception;

    /**
     * The cause is kept only in the exception field and is not passed to the superclass, so
     * getCause and the printed stack trace do not show it.
     */
    public PresetException(final int ncode, final Throwable e) {
        this.errorCode = ncode;
        this.exception = e;
    }

    @Override
    public final String toString() {
        // Produces text such as "PresetException [, error=4, exception=...]", where the last part
        // is the stored cause's own string or null.
        final char[] exs = { 'e', 'x', 'c', 'e', 'p', 't', 'i', 'o', 'n', '=' };
        final char[] emi = { 'e', 'r', 'r', 'o', 'r' };
        final char[] cna = { 'P', 'r', 'e', 's', 'e', 't', 'E', 'x', 'c', 'e', 'p', 't', 'i', 'o', 'n' };
        final StringBuilder sb = new StringBuilder().append(cna).append(" [, ").append(emi).append("=").append(this.errorCode).append(", ");
        return sb.append(exs).append(this.exception).append("]").toString();
    }
}
