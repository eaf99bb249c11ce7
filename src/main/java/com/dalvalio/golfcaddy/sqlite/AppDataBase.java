/*
 * Names the DBFlow database and its schema version, which the migrations below register against.
 */
package com.dalvalio.golfcaddy.sqlite;

import com.raizlabs.android.dbflow.annotation.Database;

@Database(
        name = AppDataBase.NAME,
        version = AppDataBase.VERSION
)
public class AppDataBase {

    public static final String NAME = "CaddyDatabase";
    public static final int VERSION = 10;
}
