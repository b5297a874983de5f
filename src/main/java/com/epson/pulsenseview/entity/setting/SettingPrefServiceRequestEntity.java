/*
 * Carries a get flag and a SettingPrefType in a Serializable holder with value equality. equals
 * checks identity, then type, then the other side's canEqual so that a subclass overriding it can
 * refuse the match, and only then compares get and prefType, treating two nulls as equal. hashCode
 * uses the same two fields, so equal objects hash alike.
 */
package com.epson.pulsenseview.entity.setting;

import com.epson.pulsenseview.view.setting.SettingPrefType;

import java.io.Serializable;

public class SettingPrefServiceRequestEntity implements Serializable {

    private boolean get;
    private SettingPrefType prefType;

    public boolean isGet() {
        return get;
    }

    public void setGet(boolean get) {
        this.get = get;
    }

    public SettingPrefType getPrefType() {
        return prefType;
    }

    public void setPrefType(SettingPrefType prefType) {
        this.prefType = prefType;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof SettingPrefServiceRequestEntity)) {
            return false;
        }
        SettingPrefServiceRequestEntity other = (SettingPrefServiceRequestEntity) o;
        if (!other.canEqual(this)) {
            return false;
        }
        if (this.isGet() != other.isGet()) return false;
        final Object this$prefType = this.getPrefType();
        final Object other$prefType = other.getPrefType();
        if (this$prefType == null ? other$prefType != null : !this$prefType.equals(other$prefType)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false; with get true
        // and prefType null the result is (1231 + 31) * 31 = 39122.
        int result = (this.isGet() ? 1231 : 1237) + 31;
        final Object $prefType = this.getPrefType();
        return result * 31 + ($prefType == null ? 0 : $prefType.hashCode());
    }

    public boolean canEqual(Object other) {
        return other instanceof SettingPrefServiceRequestEntity;
    }
}
