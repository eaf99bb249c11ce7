// Stand-in for DBFlow 3 (com.raizlabs.android.dbflow): only the members this app and its checked-in generated files use, on android.database.sqlite.
package com.raizlabs.android.dbflow.structure.container;

import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;

import java.util.LinkedHashMap;
import java.util.Map;

/** The primary-key values that another row uses to refer to a row of the model's table. */
public class ForeignKeyContainer<TModel> extends ModelContainer<TModel, Map<String, Object>> {

    public ForeignKeyContainer(Class<TModel> table) {
        super(new LinkedHashMap<String, Object>());
    }

    @Override
    public Object getValue(String columnName) {
        return data.get(columnName);
    }

    @Override
    public void put(String columnName, Object value) {
        data.put(columnName, value);
    }

    public void put(BaseProperty property, Object value) {
        put(property.getNameAlias().getName(), value);
    }
}
