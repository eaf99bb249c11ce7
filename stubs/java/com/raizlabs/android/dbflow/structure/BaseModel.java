// Stand-in for DBFlow 3 (com.raizlabs.android.dbflow): only the members this app and its checked-in generated files use, on android.database.sqlite.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

/** A model that saves and deletes its own row through its table's ModelAdapter. */
@SuppressWarnings("unchecked")
public class BaseModel {

    /** Updates the row when it exists, else inserts one and stores the new id in the model. */
    public void save() {
        ModelAdapter adapter = FlowManager.getModelAdapter(getClass());
        DatabaseWrapper database = FlowManager.getWritableDatabaseForTable(getClass());
        if (adapter.exists(this, database)) {
            ContentValues values = new ContentValues();
            adapter.bindToContentValues(values, this);
            List<String> args = new ArrayList<>();
            database.update(adapter.getTableName(), values, primaryClause(adapter, args), args.toArray(new String[0]));
        } else {
            DatabaseStatement statement = database.compileStatement(adapter.getInsertStatementQuery());
            try {
                adapter.bindToInsertStatement(statement, this, 0);
                adapter.updateAutoIncrement(this, statement.executeInsert());
            } finally {
                statement.close();
            }
        }
    }

    /** Deletes the row with this model's primary key. */
    public void delete() {
        ModelAdapter adapter = FlowManager.getModelAdapter(getClass());
        List<String> args = new ArrayList<>();
        FlowManager.getWritableDatabaseForTable(getClass())
                .delete(adapter.getTableName(), primaryClause(adapter, args), args.toArray(new String[0]));
    }

    private String primaryClause(ModelAdapter adapter, List<String> args) {
        StringBuilder where = new StringBuilder();
        adapter.getPrimaryConditionClause(this).appendConditionToQuery(where, args);
        return where.toString();
    }
}
