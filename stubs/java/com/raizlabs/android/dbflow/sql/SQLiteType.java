// Stand-in for DBFlow 3 (com.raizlabs.android.dbflow): only the members this app and its checked-in generated files use, on android.database.sqlite.
package com.raizlabs.android.dbflow.sql;

/** The SQLite column types, named as they are written in SQL. */
public enum SQLiteType {
    INTEGER, REAL, TEXT, BLOB
}
