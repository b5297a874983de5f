/*
 * Holds one workout record as a serializable bean of Strings and boxed Longs, with Lombok
 * generating getters, setters and toString. Equals and hashCode are not overridden, so instances
 * compare by identity.
 */
package com.epson.pulsenseview.entity.sqlite;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class WorkWorkoutRecordEntity implements Serializable {
    /**
     * _id is a local key kept apart from id, and getLocalId and setLocalId read and write it under
     * another name.
     */
    private String _id;
    private String id;
    private String startDate;
    private String startTime;
    private String endDate;
    private String endTime;
    /**
     * No defaults are given, so every Long field starts as null until set.
     */
    private Long measureDuration;
    private String name;
    private String memo;
    private String type;
    private String event;
    private Long max;
    private Long min;
    private Long average;
    private Long hrRest;
    private Long hrMax;
    private Long belowZoneDuration;
    private Long fatBurnZoneDuration;
    private Long aerobicZoneDuration;
    private Long anaerobicZoneDuration;
    private Long maximumZoneDuration;
    private Long customZone1Duration;
    private Long customZone2Duration;
    private Long customZone3Duration;
    private Long customZone4Duration;
    private Long customZone5Duration;
    private Long exerciseCalorieOut;
    private Long restCalorieOut;
    private Long steps;
    private Long distance;
    private Long lapCount;
    private String manualCustomise;
    private String formatVersion;
    private String etag;

    /**
     * Returns the same field the generated accessor for _id reads.
     */
    public String getLocalId() {
        return _id;
    }

    public void setLocalId(String localId) {
        this._id = localId;
    }
}
