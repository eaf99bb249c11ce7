// Stand-in for DBFlow 3 (com.raizlabs.android.dbflow): only the members this app and its checked-in generated files use, on android.database.sqlite.
package com.raizlabs.android.dbflow.sql.language.property;

/** Something that can stand in a SELECT column list: a column or a method such as COUNT(*). */
public interface IProperty {
    String getQuery();
}
