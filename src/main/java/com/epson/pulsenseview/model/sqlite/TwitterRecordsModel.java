/*
 * Keeps one row per signed-in Twitter account in twitter_records, keyed by account_name.
 * insertOrUpdateOne inserts a row and, on a constraint clash, overwrites the row with the same
 * account_name. delete removes one account and deleteAll removes all of them.
 */
package com.epson.pulsenseview.model.sqlite;

import android.content.ContentValues;
import android.database.sqlite.SQLiteConstraintException;

import com.epson.pulsenseview.entity.sqlite.TwitterRecordEntity;
import com.epson.pulsenseview.helper.SQLiteHelper;

import java.util.List;

/**
 * The Twitter accounts signed in to.
 */
public class TwitterRecordsModel {

    private static final String TABLE_NAME = "twitter_records";

    public static List<TwitterRecordEntity> selectAll(Database db) {
        return db.query(TwitterRecordEntity.class, "SELECT * FROM " + TABLE_NAME);
    }

    public static void deleteAll(Database db) {
        db.execute("DELETE FROM " + TABLE_NAME);
    }

    public static void delete(Database db, String accountName) {
        db.execute("DELETE FROM " + TABLE_NAME + " WHERE account_name = ?", accountName);
    }

    /**
     * Inserts the row, or updates the row of the same account_name when the insert clashes.
     */
    public static void insertOrUpdateOne(Database db, TwitterRecordEntity entity) {
        ContentValues values = SQLiteHelper.createContentValues(db, TABLE_NAME, entity);
        try {
            db.insert(TABLE_NAME, null, values);
        } catch (SQLiteConstraintException | net.sqlcipher.database.SQLiteConstraintException e) {
            // String.valueOf turns a null account name into the text "null", so the update then
            // targets a row with that literal name.
            db.update(TABLE_NAME, values, "account_name = ?", new String[] { String.valueOf(entity.getAccountName()) });
        }
    }
}
