/*
 * DBFlow migration for schema version 8 that adds three TEXT columns to the HoleScoreInfo table: a
 * club ID and commit markers for the first two players.
 */
package com.dalvalio.golfcaddy.sqlite;

import com.dalvalio.golfcaddy.data.HoleScoreInfo;
import com.dalvalio.golfcaddy.data.HoleScoreInfo_Table;
import com.raizlabs.android.dbflow.annotation.Migration;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

@Migration(version = 8, database = AppDataBase.class)
public class Migration_8_HoleScoreInfo extends AlterTableMigration<HoleScoreInfo> {

    public Migration_8_HoleScoreInfo(Class<HoleScoreInfo> table) {
        super(table);
    }

    @Override
    public void onPreMigrate() {
        // Names come from the generated HoleScoreInfo_Table, and the queued columns are added in
        // this order when migrate runs.
        addColumn(SQLiteType.TEXT, HoleScoreInfo_Table.clubID.getNameAlias().getName());
        addColumn(SQLiteType.TEXT, HoleScoreInfo_Table.playerOneCommit.getNameAlias().getName());
        addColumn(SQLiteType.TEXT, HoleScoreInfo_Table.playerTwoCommit.getNameAlias().getName());
    }
}
