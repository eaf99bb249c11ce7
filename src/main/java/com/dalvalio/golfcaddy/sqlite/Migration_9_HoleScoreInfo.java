/*
 * DBFlow migration for schema version 9 that extends HoleScoreInfo with columns for a third and a
 * fourth player, four for each: commit marker, ID, name and pole, all TEXT.
 */
package com.dalvalio.golfcaddy.sqlite;

import com.dalvalio.golfcaddy.data.HoleScoreInfo;
import com.dalvalio.golfcaddy.data.HoleScoreInfo_Table;
import com.raizlabs.android.dbflow.annotation.Migration;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

@Migration(version = 9, database = AppDataBase.class)
public class Migration_9_HoleScoreInfo extends AlterTableMigration<HoleScoreInfo> {

    public Migration_9_HoleScoreInfo(Class<HoleScoreInfo> table) {
        super(table);
    }

    @Override
    public void onPreMigrate() {
        // Third-player columns, queued in order and added by the inherited migrate step.
        addColumn(SQLiteType.TEXT, HoleScoreInfo_Table.playerThreeCommit.getNameAlias().getName());
        addColumn(SQLiteType.TEXT, HoleScoreInfo_Table.playerThreeID.getNameAlias().getName());
        addColumn(SQLiteType.TEXT, HoleScoreInfo_Table.playerThreeName.getNameAlias().getName());
        addColumn(SQLiteType.TEXT, HoleScoreInfo_Table.playerThreePole.getNameAlias().getName());

        // Fourth-player columns mirror the third player's set of four, so each added player slot
        // needs all four fields.
        addColumn(SQLiteType.TEXT, HoleScoreInfo_Table.playerFourCommit.getNameAlias().getName());
        addColumn(SQLiteType.TEXT, HoleScoreInfo_Table.playerFourID.getNameAlias().getName());
        addColumn(SQLiteType.TEXT, HoleScoreInfo_Table.playerFourName.getNameAlias().getName());
        addColumn(SQLiteType.TEXT, HoleScoreInfo_Table.playerFourPole.getNameAlias().getName());
    }
}
