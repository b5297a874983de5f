/*
 * Streams a MultipartUploadRequest's body as its prepared header, the raw binary and the footer,
 * in that order. getFooter hands these out piece by piece, with partIndex naming the current part
 * and offset the position inside it. getPayload instead returns the whole body in one array and
 * sets partIndex past the last part, so later getFooter calls return an empty array.
 */
package com.epson.gps.common.download;

/**
 * マルチパートボディー取得
 */
/* package */ final class MultipartBodyReader extends RequestPayload {

    /* package */ final MultipartUploadRequest request;
    private int partIndex = 0;
    private int offset = 0;

    /* package */ MultipartBodyReader(MultipartUploadRequest request) {
        this.request = request;
    }

    @Override
    public byte[] getPayload() {
        byte[] array = new byte[request.getContentLength()];
        System.arraycopy(request.header, 0, array, 0, request.header.length);
        int offset = request.header.length;
        System.arraycopy(request.binary, 0, array, offset, request.binary.length);
        offset += request.binary.length;
        System.arraycopy(request.footer, 0, array, offset, request.footer.length);
        partIndex = Integer.MAX_VALUE;
        return array;
    }

    @Override
    public byte[] getFooter() {
        byte[] array;
        switch (partIndex) {
            case 0:
                array = request.header;
                break;
            case 1:
                array = request.binary;
                break;
            case 2:
                array = request.footer;
                break;
            default:
                return new byte[0];
        }
        // Hand out at most 1 MiB per call
        int count = array.length - offset;
        // With a 2,621,440-byte binary, successive calls return 1,048,576, 1,048,576 and 524,288
        // bytes; the third reaches the end, so partIndex moves on to the footer and offset resets
        // to 0.
        if (count > 1048576) {
            count = 1048576;
        }
        byte[] buffer = new byte[count];
        if (count > 0) {
            System.arraycopy(array, offset, buffer, 0, count);
        }
        if (offset + count < array.length) {
            offset += count;
        } else {
            partIndex++;
            offset = 0;
        }
        return buffer;
    }

}
