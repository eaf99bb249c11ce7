// Stand-in for DBFlow 3 (com.raizlabs.android.dbflow): only the members this app and its checked-in generated files use, on android.database.sqlite.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.NameAlias;

/** A column of a model's table. The table class is only a label here: queries name one table. */
public abstract class BaseProperty implements IProperty {
    private final NameAlias nameAlias;

    BaseProperty(Class<?> table, String columnName) {
        nameAlias = new NameAlias(columnName);
    }

    public NameAlias getNameAlias() {
        return nameAlias;
    }

    /** The backquoted column name. */
    @Override
    public String getQuery() {
        return QueryBuilder.quoteIfNeeded(nameAlias.getName());
    }

    /** The key of this column in ContentValues. */
    public String getCursorKey() {
        return getQuery();
    }
}
