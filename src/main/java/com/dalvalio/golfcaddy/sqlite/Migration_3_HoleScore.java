/*
 * DBFlow migration for schema version 3 that adds two TEXT columns to HoleScore: one for the
 * written score and one for the read score.
 */
package com.dalvalio.golfcaddy.sqlite;

import com.dalvalio.golfcaddy.data.HoleScore;
import com.dalvalio.golfcaddy.data.HoleScore_Table;
import com.raizlabs.android.dbflow.annotation.Migration;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

@Migration(version = 3, database = AppDataBase.class)
public class Migration_3_HoleScore extends AlterTableMigration<HoleScore> {

    public Migration_3_HoleScore(Class<HoleScore> table) {
        super(table);
    }

    @Override
    public void onPreMigrate() {
        // Each addColumn queues one ALTER TABLE ADD COLUMN; both run in this order when the
        // inherited migrate step executes.
        addColumn(SQLiteType.TEXT, HoleScore_Table.write_Score.getNameAlias().getName());
        addColumn(SQLiteType.TEXT, HoleScore_Table.read_Score.getNameAlias().getName());
    }
}
