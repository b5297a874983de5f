/*
 * Binds the goal record helpers to the cache_goal_record table, exposing methods that need only
 * the database.
 */
package com.epson.pulsenseview.model.sqlite;

import com.epson.pulsenseview.entity.sqlite.WorkGoalRecordEntity;

import java.util.List;

/**
 * キャッシュテーブル「目標値（GOAL）」本機資料庫Model
 */
public class CacheGoalRecordModel extends GoalRecordModel {

    private static final String TABLE_NAME = "cache_goal_record"; // テーブル名


    public static List<WorkGoalRecordEntity> selectAll(Database db) {
        return selectAll(db, TABLE_NAME);
    }

    public static void deleteAll(Database db) {
        deleteAll(db, TABLE_NAME);
    }

    public static void deleteExpiration(Database db) {
        deleteExpiration(db, TABLE_NAME);
    }

    public static void insertOrUpdateAll(Database db, List<WorkGoalRecordEntity> goalRecord) {
        // No outer transaction wraps this loop. Each entity commits in the transaction opened by
        // insertOrUpdateOne, so an exception mid-list keeps the entities already written.
        for (WorkGoalRecordEntity pr : goalRecord ) {
            insertOrUpdateOne(db, pr, TABLE_NAME);
        }
    }
}
