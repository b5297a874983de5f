/*
 * A field-free serializable type: every instance equals every other, and hashCode returns 1 for
 * all of them, which keeps the two consistent.
 */
package com.epson.pulsenseview.entity.meter;

import java.io.Serializable;

public class UploadRequestEntity implements Serializable {

    public boolean canEqual(Object other) {
        return other instanceof UploadRequestEntity;
    }

    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof UploadRequestEntity)) return false;
        UploadRequestEntity other = (UploadRequestEntity) o;
        if (!other.canEqual(this)) return false;
        return true;
    }

    public int hashCode() {
        int result = 1;
        return result;
    }
}
