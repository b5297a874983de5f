// Stand-in for SQLCipher's SQLiteConstraintException, its own type beside the platform's (callers catch both).
package net.sqlcipher.database;

public class SQLiteConstraintException extends SQLiteException {
}
