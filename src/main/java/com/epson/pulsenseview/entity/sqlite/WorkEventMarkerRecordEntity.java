/*
 * Holds one event-marker record with Lombok-generated accessors. Equality and toString skip _id,
 * createdAt and updatedAt, so two records with the same content compare equal whatever their row
 * ids. The nested comparator sorts markers by daytime.
 */
package com.epson.pulsenseview.entity.sqlite;

import java.util.Comparator;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(exclude = {"_id", "createdAt", "updatedAt"})
@ToString(exclude = {"_id", "createdAt", "updatedAt"})
public class WorkEventMarkerRecordEntity {
    public static class EventMarkerComparator implements Comparator<WorkEventMarkerRecordEntity> {
        @Override
        // daytime の昇順でソート
        public int compare(WorkEventMarkerRecordEntity eventMarker1, WorkEventMarkerRecordEntity eventMarker2) {
            // Both daytime values must be non-null. The comparison is by string, so it follows
            // time order only when every daytime uses the same fixed-width format.
            return eventMarker1.getDaytime().compareTo(eventMarker2.getDaytime());
        }
    }
    private String etag = new String(); // 更新カウンタ
    private Long _id;
    private String id; // ユニークID
    private String daytime;
    private String memo;
    private String feeling;
    private Long pulse;
    private String status;
    private Long createdAt;
    private Long updatedAt;
}
