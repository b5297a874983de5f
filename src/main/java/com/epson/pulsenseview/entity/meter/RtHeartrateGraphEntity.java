/*
 * Bundles a heart-rate graph's summary values (maximum, minimum, average and calorie output) with
 * the WorkRtHeartRateEntity rows behind them, on top of the WEDataEntity state it extends. The
 * numbers start at 0, and the list starts empty and non-null. Equality needs the inherited
 * WEDataEntity.equals to pass and then all five own fields to match. hashCode likewise mixes in
 * super.hashCode before the own fields.
 */
package com.epson.pulsenseview.entity.meter;

import com.epson.pulsenseview.entity.sqlite.WorkRtHeartRateEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RtHeartrateGraphEntity extends WEDataEntity implements Serializable {
	private Long maxHeartrate = 0L;

	private Long minHeartrate = 0L;

	private Long aveHeartrate = 0L;

	private Long calorieOut = 0L;

	/**
	 * The getter returns this list itself and the setter stores the caller's list. Changes made
	 * through either reference therefore show up in the entity, its equality and its hash.
	 */
	private List<WorkRtHeartRateEntity> heartrateList = new ArrayList<>();

	public boolean canEqual(Object other) {
		return other instanceof RtHeartrateGraphEntity;
	}

	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}

		if (!(obj instanceof RtHeartrateGraphEntity)) {
			return false;
		}

		RtHeartrateGraphEntity other = (RtHeartrateGraphEntity) obj;
		// Asking the other object whether it accepts this one keeps equality symmetric when a
		// subclass overrides canEqual.
		if (!other.canEqual(this)) {
			return false;
		}

		// Runs after the type checks, so whatever WEDataEntity.equals compares must also match
		// before the own fields are examined.
		if (!super.equals(obj)) {
			return false;
		}

		Object thisMaxHeartrate = getMaxHeartrate();
		Object otherMaxHeartrate = other.getMaxHeartrate();
		if (thisMaxHeartrate == null ? otherMaxHeartrate != null : !thisMaxHeartrate.equals(otherMaxHeartrate)) {
			return false;
		}

		Object thisMinHeartrate = getMinHeartrate();
		Object otherMinHeartrate = other.getMinHeartrate();
		if (thisMinHeartrate == null ? otherMinHeartrate != null : !thisMinHeartrate.equals(otherMinHeartrate)) {
			return false;
		}

		Object thisAveHeartrate = getAveHeartrate();
		Object otherAveHeartrate = other.getAveHeartrate();
		if (thisAveHeartrate == null ? otherAveHeartrate != null : !thisAveHeartrate.equals(otherAveHeartrate)) {
			return false;
		}

		Object thisCalorieOut = getCalorieOut();
		Object otherCalorieOut = other.getCalorieOut();
		if (thisCalorieOut == null ? otherCalorieOut != null : !thisCalorieOut.equals(otherCalorieOut)) {
			return false;
		}

		Object thisHeartrateList = getHeartrateList();
		Object otherHeartrateList = other.getHeartrateList();
		// List equality goes element by element in order, using WorkRtHeartRateEntity.equals. The
		// same rows in a different order make the entities unequal.
		if (thisHeartrateList == null ? otherHeartrateList != null : !thisHeartrateList.equals(otherHeartrateList)) {
			return false;
		}

		return true;
	}

	public int hashCode() {
		int PRIME = 31;
		int result = 1;
		// Seeds the hash with the inherited hash, so entities that differ only in WEDataEntity
		// state tend to hash apart. Each own field then adds result*31 plus its hash, with 0 for
		// null.
		result = (result * PRIME) + super.hashCode();

		Object $maxHeartrate = getMaxHeartrate();
		result = (result * PRIME) + ($maxHeartrate == null ? 0 : $maxHeartrate.hashCode());

		Object $minHeartrate = getMinHeartrate();
		result = (result * PRIME) + ($minHeartrate == null ? 0 : $minHeartrate.hashCode());

		Object $aveHeartrate = getAveHeartrate();
		result = (result * PRIME) + ($aveHeartrate == null ? 0 : $aveHeartrate.hashCode());

		Object $calorieOut = getCalorieOut();
		result = (result * PRIME) + ($calorieOut == null ? 0 : $calorieOut.hashCode());

		Object $heartrateList = getHeartrateList();
		result = (result * PRIME) + ($heartrateList == null ? 0 : $heartrateList.hashCode());

		return result;
	}

	/**
	 * Prints every heart-rate row through the list's toString, so the output grows with the row
	 * count. The inherited state is not printed.
	 */
	public String toString() {
		return "RtHeartrateGraphEntity(maxHeartrate=" + getMaxHeartrate()
				+ ", minHeartrate=" + getMinHeartrate()
				+ ", aveHeartrate=" + getAveHeartrate()
				+ ", calorieOut=" + getCalorieOut()
				+ ", heartrateList=" + getHeartrateList() + ")";
	}

	public Long getMaxHeartrate() {
		return this.maxHeartrate;
	}

	public void setMaxHeartrate(Long maxHeartrate) {
		this.maxHeartrate = maxHeartrate;
	}

	public Long getMinHeartrate() {
		return this.minHeartrate;
	}

	public void setMinHeartrate(Long minHeartrate) {
		this.minHeartrate = minHeartrate;
	}

	public Long getAveHeartrate() {
		return this.aveHeartrate;
	}

	public void setAveHeartrate(Long aveHeartrate) {
		this.aveHeartrate = aveHeartrate;
	}

	public Long getCalorieOut() {
		return this.calorieOut;
	}

	public void setCalorieOut(Long calorieOut) {
		this.calorieOut = calorieOut;
	}

	public List<WorkRtHeartRateEntity> getHeartrateList() {
		return this.heartrateList;
	}

	public void setHeartrateList(List<WorkRtHeartRateEntity> heartrateList) {
		this.heartrateList = heartrateList;
	}
}
