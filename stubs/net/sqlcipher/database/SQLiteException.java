// Stand-in for SQLCipher's SQLiteException, its own type beside the platform's (callers catch both).
package net.sqlcipher.database;

public class SQLiteException extends RuntimeException {
}
