/*
 * DBFlow migration for schema version 10 that adds one TEXT column, mobile, to the Token table
 * through the library's ALTER TABLE support.
 */
package com.dalvalio.golfcaddy.sqlite;

import com.dalvalio.golfcaddy.data.Token;
import com.dalvalio.golfcaddy.data.Token_Table;
import com.raizlabs.android.dbflow.annotation.Migration;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

@Migration(version = 10, database = AppDataBase.class)
public class Migration_10_Token extends AlterTableMigration<Token> {

    public Migration_10_Token(Class<Token> table) {
        super(table);
    }

    @Override
    public void onPreMigrate() {
        // addColumn only queues the column; the inherited migrate step issues the ALTER TABLE, and
        // the name comes from the generated Token_Table so it tracks the model field.
        addColumn(SQLiteType.TEXT, Token_Table.mobile.getNameAlias().getName());
    }
}
