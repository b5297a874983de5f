package com.epson.pulsenseview.service.sync;

import com.epson.pulsenseview.entity.sqlite.WorkAccountRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkBasicInfoRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkBodyWeightRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkEventMarkerRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkGoalRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkMealRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkMealsSummaryRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkPhysicalFitnessRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkPulsesRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkPulsesSummaryRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkSleepRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkSleepsSummaryRecordEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holder for the work-table record lists, one per data kind. Every list starts as an empty
 * ArrayList, so the getters return non-null unless a setter was given null.
 */
class MeterGraphWebService$SrcRecords {
    private List<WorkPulsesSummaryRecordEntity> pulsesSummary = new ArrayList<>();
    private List<WorkPulsesRecordEntity> pulses = new ArrayList<>();
    private List<WorkBasicInfoRecordEntity> basicInfo = new ArrayList<>();
    private List<WorkGoalRecordEntity> goal = new ArrayList<>();
    private List<WorkPhysicalFitnessRecordEntity> physicalFitness = new ArrayList<>();
    private List<WorkSleepRecordEntity> sleep = new ArrayList<>();
    private List<WorkSleepsSummaryRecordEntity> sleepSummary = new ArrayList<>();
    private List<WorkMealRecordEntity> meal = new ArrayList<>();
    private List<WorkMealsSummaryRecordEntity> mealSummary = new ArrayList<>();
    private List<WorkAccountRecordEntity> account = new ArrayList<>();
    private List<WorkBodyWeightRecordEntity> weight = new ArrayList<>();
    private List<WorkEventMarkerRecordEntity> eventMarker = new ArrayList<>();

    /**
     * Leaves every list at its empty default.
     */
    public MeterGraphWebService$SrcRecords() {
    }

    /**
     * Lets a subclass refuse equality with this class.
     */
    public boolean canEqual(Object other) {
        return other instanceof MeterGraphWebService$SrcRecords;
    }

    /**
     * Equal when all twelve lists are equal, and two nulls count as equal. List equality compares
     * elements in order with their own equals, so the record entities' equals decides the result.
     */
    @Override
    public boolean equals(Object o) {
        // The same instance returns true before any list is compared.
        if (o == this) {
            return true;
        } else if (!(o instanceof MeterGraphWebService$SrcRecords)) {
            return false;
        } else {
            MeterGraphWebService$SrcRecords other = (MeterGraphWebService$SrcRecords) o;
            // Called on the other object with this, so both sides must accept each other. A
            // subclass overriding canEqual keeps equality symmetric this way.
            if (!other.canEqual(this)) {
                return false;
            } else {
                // Each block returns false on the first mismatching field, and the remaining
                // fields are not compared.
                Object thisPulsesSummary = this.getPulsesSummary();
                Object otherPulsesSummary = other.getPulsesSummary();
                if (thisPulsesSummary == null) {
                    if (otherPulsesSummary != null) {
                        return false;
                    }
                } else if (!thisPulsesSummary.equals(otherPulsesSummary)) {
                    return false;
                }

                Object thisPulses = this.getPulses();
                Object otherPulses = other.getPulses();
                if (thisPulses == null) {
                    if (otherPulses != null) {
                        return false;
                    }
                } else if (!thisPulses.equals(otherPulses)) {
                    return false;
                }

                Object thisBasicInfo = this.getBasicInfo();
                Object otherBasicInfo = other.getBasicInfo();
                if (thisBasicInfo == null) {
                    if (otherBasicInfo != null) {
                        return false;
                    }
                } else if (!thisBasicInfo.equals(otherBasicInfo)) {
                    return false;
                }

                Object thisGoal = this.getGoal();
                Object otherGoal = other.getGoal();
                if (thisGoal == null) {
                    if (otherGoal != null) {
                        return false;
                    }
                } else if (!thisGoal.equals(otherGoal)) {
                    return false;
                }

                Object thisPhysicalFitness = this.getPhysicalFitness();
                Object otherPhysicalFitness = other.getPhysicalFitness();
                if (thisPhysicalFitness == null) {
                    if (otherPhysicalFitness != null) {
                        return false;
                    }
                } else if (!thisPhysicalFitness.equals(otherPhysicalFitness)) {
                    return false;
                }

                Object thisSleep = this.getSleep();
                Object otherSleep = other.getSleep();
                if (thisSleep == null) {
                    if (otherSleep != null) {
                        return false;
                    }
                } else if (!thisSleep.equals(otherSleep)) {
                    return false;
                }

                Object thisSleepSummary = this.getSleepSummary();
                Object otherSleepSummary = other.getSleepSummary();
                if (thisSleepSummary == null) {
                    if (otherSleepSummary != null) {
                        return false;
                    }
                } else if (!thisSleepSummary.equals(otherSleepSummary)) {
                    return false;
                }

                Object thisMeal = this.getMeal();
                Object otherMeal = other.getMeal();
                if (thisMeal == null) {
                    if (otherMeal != null) {
                        return false;
                    }
                } else if (!thisMeal.equals(otherMeal)) {
                    return false;
                }

                Object thisMealSummary = this.getMealSummary();
                Object otherMealSummary = other.getMealSummary();
                if (thisMealSummary == null) {
                    if (otherMealSummary != null) {
                        return false;
                    }
                } else if (!thisMealSummary.equals(otherMealSummary)) {
                    return false;
                }

                Object thisAccount = this.getAccount();
                Object otherAccount = other.getAccount();
                if (thisAccount == null) {
                    if (otherAccount != null) {
                        return false;
                    }
                } else if (!thisAccount.equals(otherAccount)) {
                    return false;
                }

                Object thisWeight = this.getWeight();
                Object otherWeight = other.getWeight();
                if (thisWeight == null) {
                    if (otherWeight != null) {
                        return false;
                    }
                } else if (!thisWeight.equals(otherWeight)) {
                    return false;
                }

                Object thisEventMarker = this.getEventMarker();
                Object otherEventMarker = other.getEventMarker();
                if (thisEventMarker == null) {
                    if (otherEventMarker != null) {
                        return false;
                    }
                } else if (!thisEventMarker.equals(otherEventMarker)) {
                    return false;
                }

                // Reached only when every field matched.
                return true;
            }
        }
    }

    /**
     * Combines the same twelve fields in the same order as equals, starting at 1, multiplying by
     * 31 and using 0 for null, so equal objects hash equally. Because the lists are mutable,
     * changing one after the object is used as a hash key changes the hash and breaks lookup.
     */
    @Override
    public int hashCode() {
        // A new field must be added here, in equals and in toString to keep the three consistent.
        int hash = 1;
        Object pulsesSummaryValue = this.getPulsesSummary();
        hash = hash * 31 + (pulsesSummaryValue == null ? 0 : pulsesSummaryValue.hashCode());
        Object pulsesValue = this.getPulses();
        hash = hash * 31 + (pulsesValue == null ? 0 : pulsesValue.hashCode());
        Object basicInfoValue = this.getBasicInfo();
        hash = hash * 31 + (basicInfoValue == null ? 0 : basicInfoValue.hashCode());
        Object goalValue = this.getGoal();
        hash = hash * 31 + (goalValue == null ? 0 : goalValue.hashCode());
        Object physicalFitnessValue = this.getPhysicalFitness();
        hash = hash * 31 + (physicalFitnessValue == null ? 0 : physicalFitnessValue.hashCode());
        Object sleepValue = this.getSleep();
        hash = hash * 31 + (sleepValue == null ? 0 : sleepValue.hashCode());
        Object sleepSummaryValue = this.getSleepSummary();
        hash = hash * 31 + (sleepSummaryValue == null ? 0 : sleepSummaryValue.hashCode());
        Object mealValue = this.getMeal();
        hash = hash * 31 + (mealValue == null ? 0 : mealValue.hashCode());
        Object mealSummaryValue = this.getMealSummary();
        hash = hash * 31 + (mealSummaryValue == null ? 0 : mealSummaryValue.hashCode());
        Object accountValue = this.getAccount();
        hash = hash * 31 + (accountValue == null ? 0 : accountValue.hashCode());
        Object weightValue = this.getWeight();
        hash = hash * 31 + (weightValue == null ? 0 : weightValue.hashCode());
        Object eventMarkerValue = this.getEventMarker();
        hash = hash * 31 + (eventMarkerValue == null ? 0 : eventMarkerValue.hashCode());
        return hash;
    }

    /**
     * Prints every record of every list, so the output grows with the data.
     */
    @Override
    public String toString() {
        return "MeterGraphWebService.SrcRecords(pulsesSummary=" + this.getPulsesSummary() + ", pulses=" + this.getPulses() + ", basicInfo=" + this.getBasicInfo() + ", goal=" + this.getGoal() + ", physicalFitness=" + this.getPhysicalFitness() + ", sleep=" + this.getSleep() + ", sleepSummary=" + this.getSleepSummary() + ", meal=" + this.getMeal() + ", mealSummary=" + this.getMealSummary() + ", account=" + this.getAccount() + ", weight=" + this.getWeight() + ", eventMarker=" + this.getEventMarker() + ")";
    }

    /**
     * Getters return the stored list itself, not a copy. Adding to it changes this holder and its
     * hash code.
     */
    public List<WorkPulsesSummaryRecordEntity> getPulsesSummary() {
        return pulsesSummary;
    }

    /**
     * Setters store the given list as is, null included. Later changes the caller makes to that
     * list show up here.
     */
    public void setPulsesSummary(List<WorkPulsesSummaryRecordEntity> pulsesSummary) {
        this.pulsesSummary = pulsesSummary;
    }

    public List<WorkPulsesRecordEntity> getPulses() {
        return pulses;
    }

    public void setPulses(List<WorkPulsesRecordEntity> pulses) {
        this.pulses = pulses;
    }

    public List<WorkBasicInfoRecordEntity> getBasicInfo() {
        return basicInfo;
    }

    public void setBasicInfo(List<WorkBasicInfoRecordEntity> basicInfo) {
        this.basicInfo = basicInfo;
    }

    public List<WorkGoalRecordEntity> getGoal() {
        return goal;
    }

    public void setGoal(List<WorkGoalRecordEntity> goal) {
        this.goal = goal;
    }

    public List<WorkPhysicalFitnessRecordEntity> getPhysicalFitness() {
        return physicalFitness;
    }

    public void setPhysicalFitness(List<WorkPhysicalFitnessRecordEntity> physicalFitness) {
        this.physicalFitness = physicalFitness;
    }

    public List<WorkSleepRecordEntity> getSleep() {
        return sleep;
    }

    public void setSleep(List<WorkSleepRecordEntity> sleep) {
        this.sleep = sleep;
    }

    public List<WorkSleepsSummaryRecordEntity> getSleepSummary() {
        return sleepSummary;
    }

    public void setSleepSummary(List<WorkSleepsSummaryRecordEntity> sleepSummary) {
        this.sleepSummary = sleepSummary;
    }

    public List<WorkMealRecordEntity> getMeal() {
        return meal;
    }

    public void setMeal(List<WorkMealRecordEntity> meal) {
        this.meal = meal;
    }

    public List<WorkMealsSummaryRecordEntity> getMealSummary() {
        return mealSummary;
    }

    public void setMealSummary(List<WorkMealsSummaryRecordEntity> mealSummary) {
        this.mealSummary = mealSummary;
    }

    public List<WorkAccountRecordEntity> getAccount() {
        return account;
    }

    public void setAccount(List<WorkAccountRecordEntity> account) {
        this.account = account;
    }

    public List<WorkBodyWeightRecordEntity> getWeight() {
        return weight;
    }

    public void setWeight(List<WorkBodyWeightRecordEntity> weight) {
        this.weight = weight;
    }

    public List<WorkEventMarkerRecordEntity> getEventMarker() {
        return eventMarker;
    }

    public void setEventMarker(List<WorkEventMarkerRecordEntity> eventMarker) {
        this.eventMarker = eventMarker;
    }
}
