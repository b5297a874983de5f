/*
 * Carries the outcome of a meter graph request: the request it answers, a status, a percentage and
 * an error value. Each field starts null and has its own getter and setter. Equality and hashing
 * cover all four fields, so two responses are equal only when request, status, percent and error
 * all match, with nulls matching only nulls.
 */
package com.epson.pulsenseview.entity.meter;

import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.constant.MeterStatus;

import java.io.Serializable;

public class MeterGraphServiceResponseEntity implements Serializable {
    private MeterGraphServiceRequestEntity requestEntity;
	private MeterStatus meterStatus;
	private Integer percent;
	private LocalError localError;

	/**
	 * Lets a subclass refuse equality with this type. equals asks the other object, not this one,
	 * so the check runs both ways and stays symmetric.
	 */
	public boolean canEqual(Object other) {
		return other instanceof MeterGraphServiceResponseEntity;
	}

	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof MeterGraphServiceResponseEntity)) {
			return false;
		}
		MeterGraphServiceResponseEntity other = (MeterGraphServiceResponseEntity) obj;
		if (!other.canEqual(this)) {
			return false;
		}
		Object thisRequestEntity = getRequestEntity();
        Object otherRequestEntity = other.getRequestEntity();
		// Null-aware match: two nulls count as equal, a null against a non-null does not, and
		// otherwise the field's own equals decides.
		if (thisRequestEntity == null ? otherRequestEntity != null : !thisRequestEntity.equals(otherRequestEntity)) {
			return false;
		}
		Object thisMeterStatus = getMeterStatus();
		Object otherMeterStatus = other.getMeterStatus();
		if (thisMeterStatus == null ? otherMeterStatus != null : !thisMeterStatus.equals(otherMeterStatus)) {
			return false;
		}
		Object thisPercent = getPercent();
		Object otherPercent = other.getPercent();
		if (thisPercent == null ? otherPercent != null : !thisPercent.equals(otherPercent)) {
			return false;
		}
		Object thisLocalError = getLocalError();
		Object otherLocalError = other.getLocalError();
		if (thisLocalError == null ? otherLocalError != null : !thisLocalError.equals(otherLocalError)) {
			return false;
		}
		return true;
	}

	public int hashCode() {
		// Starts at 1 and folds in each field in declaration order as result*31 plus its hash,
		// with null adding 0. With all four fields null this gives 31, 961, 29791 and then 923521.
		// Because every field feeds the hash, none should change while the object sits in a
		// hash-based collection.
		int result = 1;
		Object thisRequestEntity = getRequestEntity();
		result = result * 31 + (thisRequestEntity == null ? 0 : thisRequestEntity.hashCode());
		Object thisMeterStatus = getMeterStatus();
		result = result * 31 + (thisMeterStatus == null ? 0 : thisMeterStatus.hashCode());
		Object thisPercent = getPercent();
		result = result * 31 + (thisPercent == null ? 0 : thisPercent.hashCode());
		Object thisLocalError = getLocalError();
		result = result * 31 + (thisLocalError == null ? 0 : thisLocalError.hashCode());
		return result;
	}

    public MeterGraphServiceRequestEntity getRequestEntity() {
        return requestEntity;
    }

    public void setRequestEntity(MeterGraphServiceRequestEntity requestEntity) {
        this.requestEntity = requestEntity;
    }

	public MeterStatus getMeterStatus() {
		return meterStatus;
	}

	public void setMeterStatus(MeterStatus meterStatus) {
		this.meterStatus = meterStatus;
	}

	public Integer getPercent() {
		return percent;
	}

	public void setPercent(Integer percent) {
		this.percent = percent;
	}

	public LocalError getLocalError() {
		return localError;
	}

	public void setLocalError(LocalError localError) {
		this.localError = localError;
	}
}
