/*
 * Copies one parsed web body fat record into a work table row. The id, date and value are set on a
 * new work entity, and that entity is inserted as a single row.
 */
package com.epson.pulsenseview.application.WebPFFatRecordsApp;

import com.epson.pulsenseview.application.EpsonWebRequestSpecImpl;
import com.epson.pulsenseview.entity.sqlite.WorkBodyFatRecordEntity;
import com.epson.pulsenseview.entity.web.WebBodyFatRecordEntity;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkBodyFatRecordsModel;

public class BaseBodyFat extends EpsonWebRequestSpecImpl {

    /**
     * Webから取得した体脂肪の記録一件をSQLiteに格納する。
     *
     * @param db    データーベースオブジェクトの参照
     * @param entry WebのBodyFatEntryを格納したエンティティクラス
     */
    public void storeResult(Database db, WebBodyFatRecordEntity entry) {

        WorkBodyFatRecordEntity workBodyFat = new WorkBodyFatRecordEntity();

        workBodyFat.setId(entry.getId());
        workBodyFat.setDate(entry.getDate());
        workBodyFat.setValue(entry.getValue());

        // Nothing is cleared here; each responseProcessing that calls this runs deleteAll first.
        WorkBodyFatRecordsModel.insertOne(db, workBodyFat);

    }
}
