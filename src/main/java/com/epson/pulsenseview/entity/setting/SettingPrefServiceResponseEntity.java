/*
 * Wraps a single LocalError in a Serializable holder whose equals and hashCode depend only on that
 * field. equals passes through identity, type and the other side's canEqual before comparing the
 * errors, where two nulls count as equal.
 */
package com.epson.pulsenseview.entity.setting;

import com.epson.pulsenseview.constant.LocalError;

import java.io.Serializable;

public class SettingPrefServiceResponseEntity implements Serializable {

    private LocalError localError;

    public LocalError getLocalError() {
        return localError;
    }

    public void setLocalError(LocalError localError) {
        this.localError = localError;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof SettingPrefServiceResponseEntity)) {
            return false;
        }
        SettingPrefServiceResponseEntity other = (SettingPrefServiceResponseEntity) o;
        if (!other.canEqual(this)) {
            return false;
        }
        final Object this$localError = this.getLocalError();
        final Object other$localError = other.getLocalError();
        if (this$localError == null ? other$localError != null : !this$localError.equals(other$localError))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final Object $localError = this.getLocalError();
        // A null error hashes to 0 + 31 = 31, so every instance without an error shares that hash.
        return ($localError == null ? 0 : $localError.hashCode()) + 31;
    }

    public boolean canEqual(Object other) {
        return other instanceof SettingPrefServiceResponseEntity;
    }
}
