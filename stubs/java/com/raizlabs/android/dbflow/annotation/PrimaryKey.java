// Stand-in for DBFlow 3 (com.raizlabs.android.dbflow): only the members this app and its checked-in generated files use, on android.database.sqlite.
package com.raizlabs.android.dbflow.annotation;

public @interface PrimaryKey {
    boolean autoincrement() default false;
}
