// Stand-in for SQLCipher's Cursor (its native library does not load on the JVM): the platform cursor under this name.
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
