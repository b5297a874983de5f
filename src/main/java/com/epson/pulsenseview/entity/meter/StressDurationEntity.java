/*
 * Holds a timestamp kept as orderNo together with daily elevated and relaxed durations, all
 * starting at 0. Equality, hashing and toString use only the two durations, never orderNo.
 */
package com.epson.pulsenseview.entity.meter;

public class StressDurationEntity {

	// 測定時間 タイムスタンプ
	private Long orderNo = 0L;
	// 自律神経バランス
	private Long dailyElevatedDuration = 0L;


	/**
	 * Compared and hashed after dailyElevatedDuration, so the order of the two fields matters to
	 * the hash.
	 */
	private Long dailyRelaxedDuration = 0L;

	public boolean canEqual(Object other) {
		return other instanceof StressDurationEntity;
	}

	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof StressDurationEntity)) return false;
		StressDurationEntity other = (StressDurationEntity) o;
		// After the same-reference, type and canEqual checks, each duration is compared
		// null-aware, with both null counting as equal.
		if (!other.canEqual(this)) return false;
		Object this$dailyElevatedDuration = getDailyElevatedDuration();
		Object other$dailyElevatedDuration = other.getDailyElevatedDuration();
		if (this$dailyElevatedDuration == null ? other$dailyElevatedDuration != null : !this$dailyElevatedDuration.equals(other$dailyElevatedDuration))
			return false;
		Object this$dailyRelaxedDuration = getDailyRelaxedDuration();
		Object other$dailyRelaxedDuration = other.getDailyRelaxedDuration();
		if (this$dailyRelaxedDuration == null ? other$dailyRelaxedDuration != null : !this$dailyRelaxedDuration.equals(other$dailyRelaxedDuration))
			return false;
		return true;
	}

	public int hashCode() {
		// Worked example: elevated 120 and relaxed 30 give 1*31+120 = 151, then 151*31+30 = 4711.
		// Swapped, they give 61 and then 2011.
		int result = 1;
		Object $dailyElevatedDuration = getDailyElevatedDuration();
		result = result * 31 + ($dailyElevatedDuration == null ? 0 : $dailyElevatedDuration.hashCode());
		Object $dailyRelaxedDuration = getDailyRelaxedDuration();
		result = result * 31 + ($dailyRelaxedDuration == null ? 0 : $dailyRelaxedDuration.hashCode());
		return result;
	}

	public String toString() {
		return "StressDurationEntity(dailyElevatedDuration=" + getDailyElevatedDuration() + ", dailyRelaxedDuration=" + getDailyRelaxedDuration() + ")";
	}

	public Long getOrderNo() {
		return this.orderNo;
	}

	public void setOrderNo(Long orderNo) {
		this.orderNo = orderNo;
	}

	public Long getDailyElevatedDuration() {
		return this.dailyElevatedDuration;
	}

	public void setDailyElevatedDuration(Long dailyElevatedDuration) {
		this.dailyElevatedDuration = dailyElevatedDuration;
	}

	public Long getDailyRelaxedDuration() {
		return this.dailyRelaxedDuration;
	}

	public void setDailyRelaxedDuration(Long dailyRelaxedDuration) {
		this.dailyRelaxedDuration = dailyRelaxedDuration;
	}
}
