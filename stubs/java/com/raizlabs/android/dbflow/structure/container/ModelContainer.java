// Stand-in for DBFlow 3 (com.raizlabs.android.dbflow): only the members this app and its checked-in generated files use, on android.database.sqlite.
package com.raizlabs.android.dbflow.structure.container;

/** Column values of one row kept by column name in a DataClass, read back with typed getters. */
public abstract class ModelContainer<TModel, DataClass> {
    protected final DataClass data;

    protected ModelContainer(DataClass data) {
        this.data = data;
    }

    public abstract Object getValue(String columnName);

    public abstract void put(String columnName, Object value);

    /** Stores null: a missing column or an SQL NULL. The primitive getters then read 0 or false. */
    public void putDefault(String columnName) {
        put(columnName, null);
    }

    public String getStringValue(String columnName) {
        Object value = getValue(columnName);
        return value == null ? null : String.valueOf(value);
    }

    public Long getLongValue(String columnName) {
        Object value = getValue(columnName);
        return value == null ? null : value instanceof Number ? ((Number) value).longValue() : Long.valueOf(value.toString());
    }

    public int getIntValue(String columnName) {
        Long value = getLongValue(columnName);
        return value == null ? 0 : value.intValue();
    }

    /** A Boolean as put, or a stored number read as non-zero. */
    public Boolean getBooleanValue(String columnName) {
        Object value = getValue(columnName);
        return value == null ? null : value instanceof Boolean ? (Boolean) value : getIntValue(columnName) != 0;
    }

    public boolean getBoolValue(String columnName) {
        Boolean value = getBooleanValue(columnName);
        return value != null && value;
    }
}
