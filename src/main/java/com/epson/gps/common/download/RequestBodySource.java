/*
 * Serves an AuthRequest's body either whole through getPayload or in pieces of at most 1 MiB
 * through getFooter, with offset counting how many bytes have been handed out.
 */
package com.epson.gps.common.download;

final class RequestBodySource extends RequestPayload {

    final AuthRequest owner;

    private int offset = 0;

    RequestBodySource(AuthRequest owner) {
        this.owner = owner;
    }

    @Override
    public final byte[] getPayload() {
        // Marks the whole body as consumed, so any later getFooter call returns an empty array.
        offset = owner.body.length;
        return owner.body;
    }

    @Override
    public final byte[] getFooter() {

        // For example, a 3 MiB body read only through getFooter yields 1 MiB three times and then
        // an empty array.
        int length = owner.body.length - offset;

        // at most 1 MiB per chunk
        if (length <= 0) {
            return new byte[0];
        } else if (length > 1048576) {
            length = 1048576;
        }

        final byte[] bytes = new byte[length];
        System.arraycopy(owner.body, offset, bytes, 0, length);
        offset = offset + length;
        return bytes;
    }

}
