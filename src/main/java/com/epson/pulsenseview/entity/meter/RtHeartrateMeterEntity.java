/*
 * Holds a live heart-rate meter reading, made up of the current rate, a maximum value and a
 * resting value, on top of inherited WEDataEntity state. All three values start at 0, and their
 * setters accept null. Equality requires the type checks, then WEDataEntity.equals, then a
 * null-aware match on each of the three values.
 */
package com.epson.pulsenseview.entity.meter;

import java.io.Serializable;

public class RtHeartrateMeterEntity extends WEDataEntity implements Serializable {
    // 現在心拍数
    private Long rtHeartrate = 0L;
    // RT最大
    private Long hrMax = 0L;
    // RT安静時
    private Long hrRest = 0L;

    public boolean canEqual(Object other) {
        return other instanceof RtHeartrateMeterEntity;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof RtHeartrateMeterEntity)) {
            return false;
        }

        RtHeartrateMeterEntity other = (RtHeartrateMeterEntity) obj;
        // Asking the other object to accept this one keeps the comparison symmetric if a subclass
        // narrows canEqual.
        if (!other.canEqual(this)) {
            return false;
        }

        // The parent's fields must match before the three own values are compared. Two readings
        // with equal rates but different WEDataEntity state are therefore unequal.
        if (!super.equals(obj)) {
            return false;
        }

        Object this$rtHeartrate = getRtHeartrate();
        Object other$rtHeartrate = other.getRtHeartrate();
        if (this$rtHeartrate == null ? other$rtHeartrate != null : !this$rtHeartrate.equals(other$rtHeartrate)) {
            return false;
        }

        Object this$hrMax = getHrMax();
        Object other$hrMax = other.getHrMax();
        if (this$hrMax == null ? other$hrMax != null : !this$hrMax.equals(other$hrMax)) {
            return false;
        }

        Object this$hrRest = getHrRest();
        Object other$hrRest = other.getHrRest();
        if (this$hrRest == null ? other$hrRest != null : !this$hrRest.equals(other$hrRest)) {
            return false;
        }

        return true;
    }

    public int hashCode() {
        int PRIME = 31;
        int result = 1;
        // Starts from the parent's hash h, and each value adds result*31 plus its hash, with 0 for
        // null. With all three values at 0, the result is (31+h)*29791.
        result = (result * PRIME) + super.hashCode();

        Object $rtHeartrate = getRtHeartrate();
        result = (result * PRIME) + ($rtHeartrate == null ? 0 : $rtHeartrate.hashCode());

        Object $hrMax = getHrMax();
        result = (result * PRIME) + ($hrMax == null ? 0 : $hrMax.hashCode());

        Object $hrRest = getHrRest();
        result = (result * PRIME) + ($hrRest == null ? 0 : $hrRest.hashCode());

        return result;
    }

    public String toString() {
        // Shows only the three own values, not the inherited state, so equal-looking output does
        // not imply equal entities.
        return "RtHeartrateMeterEntity(rtHeartrate=" + getRtHeartrate() + ", hrMax=" + getHrMax() + ", hrRest=" + getHrRest() + ")";
    }

    public Long getRtHeartrate() {
        return this.rtHeartrate;
    }

    public void setRtHeartrate(Long rtHeartrate) {
        this.rtHeartrate = rtHeartrate;
    }

    public Long getHrMax() {
        return this.hrMax;
    }

    public void setHrMax(Long hrMax) {
        this.hrMax = hrMax;
    }

    public Long getHrRest() {
        return this.hrRest;
    }

    public void setHrRest(Long hrRest) {
        this.hrRest = hrRest;
    }
}
