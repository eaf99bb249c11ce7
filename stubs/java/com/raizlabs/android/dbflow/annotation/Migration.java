// Stand-in for DBFlow 3 (com.raizlabs.android.dbflow): only the members this app and its checked-in generated files use, on android.database.sqlite.
package com.raizlabs.android.dbflow.annotation;

/** Marks a migration that upgrades the given database to the given version. */
public @interface Migration {
    int version();

    Class<?> database();
}
