// Stand-in for DBFlow 3 (com.raizlabs.android.dbflow): only the members this app and its checked-in generated files use, on android.database.sqlite.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/** SELECT with the given columns, or * when none are given. */
public class Select {
    private final String columns;

    public Select(IProperty... properties) {
        StringBuilder columns = new StringBuilder();
        for (IProperty property : properties) {
            columns.append(columns.length() > 0 ? "," : "").append(property.getQuery());
        }
        this.columns = properties.length == 0 ? "*" : columns.toString();
    }

    public <TModel> From<TModel> from(Class<TModel> table) {
        return new From<>(columns, table);
    }
}
