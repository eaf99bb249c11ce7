// Stand-in for DBFlow 3 (com.raizlabs.android.dbflow): only the members this app and its checked-in generated files use, on android.database.sqlite.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/** Entry point: loads the app's generated GeneratedDatabaseHolder and looks tables up in it. */
public class FlowManager {
    private static Context context;
    private static DatabaseHolder databaseHolder;

    public static void init(Context context) {
        FlowManager.context = context.getApplicationContext();
        try {
            databaseHolder = (DatabaseHolder) Class.forName("com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder")
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load GeneratedDatabaseHolder", e);
        }
    }

    /** Closes every open database and forgets the holder; init must be called again before use. */
    public static synchronized void destroy() {
        if (databaseHolder != null) {
            for (BaseDatabaseDefinition definition : databaseHolder.getDatabaseDefinitions()) {
                definition.destroy();
            }
            databaseHolder = null;
        }
    }

    public static Context getContext() {
        return context;
    }

    public static TypeConverter getTypeConverterForClass(Class<?> clazz) {
        return holder().getTypeConverterForClass(clazz);
    }

    public static BaseDatabaseDefinition getDatabaseForTable(Class<?> table) {
        BaseDatabaseDefinition definition = holder().getDatabaseForTable(table);
        if (definition == null) {
            // In DBFlow 3 an unregistered table fails with its own InvalidDBConfiguration runtime
            // exception; this stub throws IllegalArgumentException instead.
            throw new IllegalArgumentException(table + " is not a table of any database");
        }
        return definition;
    }

    public static DatabaseWrapper getWritableDatabaseForTable(Class<?> table) {
        return getDatabaseForTable(table).getWritableDatabase();
    }

    @SuppressWarnings("unchecked")
    public static <TModel> ModelAdapter<TModel> getModelAdapter(Class<TModel> table) {
        return getDatabaseForTable(table).getModelAdapterForTable(table);
    }

    private static DatabaseHolder holder() {
        if (databaseHolder == null) {
            throw new IllegalStateException("FlowManager.init(Context) has not been called");
        }
        return databaseHolder;
    }
}
