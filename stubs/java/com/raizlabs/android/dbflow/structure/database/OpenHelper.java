// Stand-in for DBFlow 3 (com.raizlabs.android.dbflow): only the members this app and its checked-in generated files use, on android.database.sqlite.
package com.raizlabs.android.dbflow.structure.database;

public interface OpenHelper {
    /** The open database, created or upgraded first when needed. */
    DatabaseWrapper getDatabase();

    void closeDB();
}
