// Stand-in for DBFlow 3 (com.raizlabs.android.dbflow): only the members this app and its checked-in generated files use, on android.database.sqlite.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/** A piece of a WHERE clause. Values go into args and appear in the SQL as '?'. */
public interface SQLCondition {
    void appendConditionToQuery(StringBuilder query, List<String> args);
}
