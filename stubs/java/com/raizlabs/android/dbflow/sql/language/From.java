// Stand-in for DBFlow 3 (com.raizlabs.android.dbflow): only the members this app and its checked-in generated files use, on android.database.sqlite.
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** SELECT ... FROM one model's table, with optional WHERE conditions joined by AND. */
public class From<TModel> {
    private final String columns;
    private final Class<TModel> table;
    private final List<SQLCondition> conditions = new ArrayList<>();

    From(String columns, Class<TModel> table) {
        this.columns = columns;
        this.table = table;
    }

    public From<TModel> where(SQLCondition... conditions) {
        this.conditions.addAll(Arrays.asList(conditions));
        return this;
    }

    /** Runs the query and returns the first column of the first row, e.g. for COUNT(*). */
    public long count(DatabaseWrapper database) {
        try (Cursor cursor = query(database, "")) {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }

    public TModel querySingle() {
        List<TModel> list = load(" LIMIT 1");
        return list.isEmpty() ? null : list.get(0);
    }

    public List<TModel> queryList() {
        return load("");
    }

    private List<TModel> load(String suffix) {
        ModelAdapter<TModel> adapter = FlowManager.getModelAdapter(table);
        List<TModel> list = new ArrayList<>();
        try (Cursor cursor = query(FlowManager.getWritableDatabaseForTable(table), suffix)) {
            while (cursor.moveToNext()) {
                TModel model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                list.add(model);
            }
        }
        return list;
    }

    private Cursor query(DatabaseWrapper database, String suffix) {
        StringBuilder query = new StringBuilder("SELECT ").append(columns).append(" FROM ")
                .append(FlowManager.getModelAdapter(table).getTableName());
        List<String> args = new ArrayList<>();
        for (int i = 0; i < conditions.size(); i++) {
            query.append(i == 0 ? " WHERE " : " AND ");
            conditions.get(i).appendConditionToQuery(query, args);
        }
        // Condition values are bound here as String arguments to '?' placeholders, whereas DBFlow
        // writes them into the SQL text and runs the query with no arguments.
        return database.rawQuery(query.append(suffix).toString(), args.toArray(new String[0]));
    }
}
