/*
 * Indexes simple summary records by their date string, so the comparison can fetch the record for
 * one day or get null when that day is absent.
 */
package com.epson.pulsenseview;

import com.epson.pulsenseview.entity.sqlite.SimpleSummaryParseRecordEntity;

import java.util.HashMap;
import java.util.List;

/**
 * 簡易サマリーレコードを日付をキーに保持するMapクラス.
 */
class SimpleSummaryMap extends HashMap<String, SimpleSummaryParseRecordEntity> {
    public SimpleSummaryMap(List<SimpleSummaryParseRecordEntity> list) {
        super();
        for (final SimpleSummaryParseRecordEntity entity : list) {
            // When two records share a date, the later one in the list replaces the earlier one.
            put(entity.getDate(), entity);
        }
    }

    /**
     * 日付に対応する簡易サマリーの取得.
     * @param key キー
     */
    public SimpleSummaryParseRecordEntity get(String key) {
        return super.get(key);
    }
}
