// Stand-in for DBFlow 3 (com.raizlabs.android.dbflow): only the members this app and its checked-in generated files use, on android.database.sqlite.
package com.raizlabs.android.dbflow.structure.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.config.BaseDatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.migration.Migration;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.List;

/**
 * Opens "<name>.db". A new database gets every table; an older one gets any missing table, then the
 * migrations keyed above its stored version, up to and including the current version, in order.
 */
public class FlowSQLiteOpenHelper extends SQLiteOpenHelper implements OpenHelper {
    private final BaseDatabaseDefinition definition;
    private final DatabaseHelperListener listener;

    public FlowSQLiteOpenHelper(BaseDatabaseDefinition definition, DatabaseHelperListener listener) {
        super(FlowManager.getContext(), definition.isInMemory() ? null : definition.getDatabaseName() + ".db",
                null, definition.getDatabaseVersion());
        this.definition = definition;
        this.listener = listener;
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        db.setForeignKeyConstraintsEnabled(definition.isForeignKeysSupported());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        DatabaseWrapper database = new DatabaseWrapper(db);
        createTables(database);
        if (listener != null) {
            listener.onCreate(database);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        DatabaseWrapper database = new DatabaseWrapper(db);
        createTables(database);
        for (int version = oldVersion + 1; version <= newVersion; version++) {
            // Only the Migration objects for each version run here; DBFlow's own helper also runs
            // any SQL migration files for that version from the app's assets.
            List<Migration> migrations = definition.getMigrations().get(version);
            if (migrations != null) {
                for (Migration migration : migrations) {
                    migration.onPreMigrate();
                    migration.migrate(database);
                    migration.onPostMigrate();
                }
            }
        }
        if (listener != null) {
            listener.onUpgrade(database, oldVersion, newVersion);
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        if (listener != null) {
            listener.onOpen(new DatabaseWrapper(db));
        }
    }

    private void createTables(DatabaseWrapper database) {
        // Only the adapters' table creation queries run; DBFlow's own helper also creates the
        // database's model views.
        for (ModelAdapter adapter : definition.getModelAdapters()) {
            database.execSQL(adapter.getCreationQuery());
        }
    }

    @Override
    public DatabaseWrapper getDatabase() {
        return new DatabaseWrapper(getWritableDatabase());
    }

    @Override
    public void closeDB() {
        close();
    }
}
