// Stand-in for SQLCipher's DatabaseUtils: hands the row count on to android.database.DatabaseUtils.
package net.sqlcipher;

import net.sqlcipher.database.SQLiteDatabase;

public class DatabaseUtils {

    public static long queryNumEntries(SQLiteDatabase db, String table) {
        return android.database.DatabaseUtils.queryNumEntries(db.platform, table);
    }
}
