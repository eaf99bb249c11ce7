/*
 * DBFlow migration for schema version 5 that adds five TEXT columns to HoleScore, tying each row
 * to a writer, event, hole and club and recording its commit flag.
 */
package com.dalvalio.golfcaddy.sqlite;

import com.dalvalio.golfcaddy.data.HoleScore;
import com.dalvalio.golfcaddy.data.HoleScore_Table;
import com.raizlabs.android.dbflow.annotation.Migration;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

@Migration(version = 5, database = AppDataBase.class)
public class Migration_5_HoleScore extends AlterTableMigration<HoleScore> {

    public Migration_5_HoleScore(Class<HoleScore> table) {
        super(table);
    }

    @Override
    public void onPreMigrate() {
        // Queued columns are added in call order during migrate; names come from the generated
        // HoleScore_Table.
        addColumn(SQLiteType.TEXT, HoleScore_Table.write_PersonID.getNameAlias().getName());
        addColumn(SQLiteType.TEXT, HoleScore_Table.eventID.getNameAlias().getName());
        addColumn(SQLiteType.TEXT, HoleScore_Table.holeID.getNameAlias().getName());
        // The flag column is declared TEXT like the others, so values are stored in SQLite as
        // text.
        addColumn(SQLiteType.TEXT, HoleScore_Table.isCommit.getNameAlias().getName());
        addColumn(SQLiteType.TEXT, HoleScore_Table.clubID.getNameAlias().getName());
    }
}
