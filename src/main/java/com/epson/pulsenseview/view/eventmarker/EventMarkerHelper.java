/*
 * Static helpers over lists of event-marker entities: they decide the relax status of an entry,
 * log a list's contents, and find an entry's index by id. findIndexById returns INDEX_NOT_FOUND
 * when nothing matches.
 */
package com.epson.pulsenseview.view.eventmarker;

import com.epson.pulsenseview.entity.sqlite.WorkEventMarkerWithPositionRecordsEntity;
import com.epson.pulsenseview.utility.LogUtils;

import java.util.List;

/**
 * イベントマーカーヘルパークラス
 */
public class EventMarkerHelper {

    /**
     * Returned by findIndexById (as the literal -1) when there is no match.
     */
    public static final int INDEX_NOT_FOUND
            = -1;


    /**
     * 気分が安定しているかどうかを判定します。
     *
     * @param eventMarker イベントマーカーの情報。
     * @return 気分が安定しているかの場合はtrue、それ以外はfalse。
     */
    public static final boolean isStatusRelax(WorkEventMarkerWithPositionRecordsEntity eventMarker) {
        String status = eventMarker.getStatus();
        // True only when the status string is exactly "1"; a null or any other status gives false.
        return status != null && "1".equals(status);
    }


    /**
     * イベントマーカーアイテムをダンプします。
     *
     * @param markers イベントマーカー
     */
    public static final void dumpItems(List<WorkEventMarkerWithPositionRecordsEntity> markers) {
        // A null list is logged as total 0 before returning.
        int nTotal = markers != null ? markers.size() : 0;
        LogUtils.d("EventMarker:items:total=" + nTotal);
        if (markers == null) {
            return;
        }
        int i = 0;
        for (WorkEventMarkerWithPositionRecordsEntity item : markers) {
            LogUtils.d(String.format(
                    "EventMarker:items[%d]:id=%s,daytime=%s,feeling=%s,memo=%s",
                    i,
                    item.getId(),
                    item.getDaytime(),
                    item.getFeeling(),
                    item.getMemo()));
            i++;
        }
    }


    /**
     * イベントマーカーIDからインデックスを検索します。
     *
     * @param markers イベントマーカー
     * @param id      イベントマーカーID
     * @return アイテムが見つかった場合、そのアイテムのインデックスを。
     * 　　　　　　　見つからない場合は、{@value INDEX_NOT_FOUND}。
     */
    public static final int findIndexById(List<WorkEventMarkerWithPositionRecordsEntity> markers,
                                          String id) {
        int nFound = -1;
        // A null or empty list, or a null id, skips the search and returns -1.
        if (markers != null && !markers.isEmpty() && id != null) {
            int nTotal = markers.size();
            boolean compareResult;
            int i;
            for (i = 0; i < nTotal; i++) {
                // Comparing through id.equals means entries with a null id never match.
                compareResult = id.equals(markers.get(i).getId());
                if (compareResult) {
                    // id同士でオブジェクトとして比較して、同一のオブジェクトを探す
                    LogUtils.d(
                            "EventMarker: [" + i + "], compare id " + markers.get(i).getId() + " == " +
                                    id);
                    break;
                } else {
                    LogUtils.d(
                            "EventMarker: [" + i + "], compare id " + markers.get(i).getId() + " != " +
                                    id);
                }
            }
            // i stays below nTotal only if the loop broke on a match. For example, ids a, b, c
            // searched for b gives 1, while z runs i to 3 and gives -1. With duplicate ids, the
            // first match wins.
            if (i < nTotal) {
                nFound = i;
            }
        }
        return (nFound);
    }
}
