// Stand-in for DBFlow 3 (com.raizlabs.android.dbflow): only the members this app and its checked-in generated files use, on android.database.sqlite.
package com.raizlabs.android.dbflow.annotation;

/** Marks a model stored in a table of the given database class. */
public @interface Table {
    Class<?> database();
}
