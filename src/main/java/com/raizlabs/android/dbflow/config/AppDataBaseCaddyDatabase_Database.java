/*
 * Defines the CaddyDatabase for DBFlow at schema version 10. The constructor registers three model
 * classes with the shared holder. It maps each one to its table name, row adapter and container
 * adapter, and files one migration under each schema version that has one. The overrides fix the
 * database's settings, and createHelper builds the SQLite open helper around this definition.
 */
package com.raizlabs.android.dbflow.config;

import com.dalvalio.golfcaddy.data.HoleScore;
import com.dalvalio.golfcaddy.data.HoleScoreInfo;
import com.dalvalio.golfcaddy.data.HoleScoreInfo_Adapter;
import com.dalvalio.golfcaddy.data.HoleScoreInfo_Container;
import com.dalvalio.golfcaddy.data.HoleScore_Adapter;
import com.dalvalio.golfcaddy.data.HoleScore_Container;
import com.dalvalio.golfcaddy.data.Token;
import com.dalvalio.golfcaddy.data.Token_Adapter;
import com.dalvalio.golfcaddy.data.Token_Container;
import com.dalvalio.golfcaddy.sqlite.Migration_10_Token;
import com.dalvalio.golfcaddy.sqlite.Migration_2_HoleScore;
import com.dalvalio.golfcaddy.sqlite.Migration_3_HoleScore;
import com.dalvalio.golfcaddy.sqlite.Migration_5_HoleScore;
import com.dalvalio.golfcaddy.sqlite.Migration_6_HoleScore;
import com.dalvalio.golfcaddy.sqlite.Migration_8_HoleScoreInfo;
import com.dalvalio.golfcaddy.sqlite.Migration_9_HoleScoreInfo;
import com.raizlabs.android.dbflow.sql.migration.Migration;
import com.raizlabs.android.dbflow.structure.database.FlowSQLiteOpenHelper;
import com.raizlabs.android.dbflow.structure.database.OpenHelper;

import java.util.ArrayList;
import java.util.List;

public final class AppDataBaseCaddyDatabase_Database extends BaseDatabaseDefinition {
  public AppDataBaseCaddyDatabase_Database(DatabaseHolder holder) {
    List<Migration> migrations;

    // Maps each model class to this definition in the shared holder, so a lookup by class finds
    // this database.
    holder.putDatabaseForTable(HoleScoreInfo.class, this);
    holder.putDatabaseForTable(HoleScore.class, this);
    holder.putDatabaseForTable(Token.class, this);
    // Each version key gets a new list. Reusing one list would put the same migrations under every
    // key. The keys are schema versions 2, 3, 5, 6, 8, 9 and 10; versions 4 and 7 have no entry.
    migrations = new ArrayList<>();
    this.migrationMap.put(2, migrations);
    migrations.add(new Migration_2_HoleScore(HoleScore.class));
    migrations = new ArrayList<>();
    this.migrationMap.put(3, migrations);
    migrations.add(new Migration_3_HoleScore(HoleScore.class));
    migrations = new ArrayList<>();
    this.migrationMap.put(5, migrations);
    migrations.add(new Migration_5_HoleScore(HoleScore.class));
    migrations = new ArrayList<>();
    this.migrationMap.put(6, migrations);
    migrations.add(new Migration_6_HoleScore(HoleScore.class));
    migrations = new ArrayList<>();
    this.migrationMap.put(8, migrations);
    migrations.add(new Migration_8_HoleScoreInfo(HoleScoreInfo.class));
    migrations = new ArrayList<>();
    this.migrationMap.put(9, migrations);
    migrations.add(new Migration_9_HoleScoreInfo(HoleScoreInfo.class));
    migrations = new ArrayList<>();
    this.migrationMap.put(10, migrations);
    migrations.add(new Migration_10_Token(Token.class));
    // Table names are the simple class names, so a lookup by "HoleScore" returns HoleScore.class.
    this.models.add(HoleScoreInfo.class);
    this.modelTableNames.put("HoleScoreInfo", HoleScoreInfo.class);
    this.modelAdapters.put(HoleScoreInfo.class, new HoleScoreInfo_Adapter(holder));
    this.models.add(HoleScore.class);
    this.modelTableNames.put("HoleScore", HoleScore.class);
    this.modelAdapters.put(HoleScore.class, new HoleScore_Adapter(holder));
    this.models.add(Token.class);
    this.modelTableNames.put("Token", Token.class);
    this.modelAdapters.put(Token.class, new Token_Adapter(holder));
    // Each of the three models also gets a container adapter built with the same holder.
    this.modelContainerAdapters.put(Token.class, new Token_Container(holder));
    this.modelContainerAdapters.put(HoleScore.class, new HoleScore_Container(holder));
    this.modelContainerAdapters.put(HoleScoreInfo.class, new HoleScoreInfo_Container(holder));
  }

  @Override
  public final OpenHelper createHelper() {
    // Passes this definition and the inherited internalHelperListener to the SQLite helper.
    return new FlowSQLiteOpenHelper(this, this.internalHelperListener);
  }

  @Override
  public final boolean isForeignKeysSupported() {
    // Foreign keys, in-memory storage, backups and consistency checks are all turned off by these
    // four overrides.
    return false;
  }

  @Override
  public final boolean isInMemory() {
    return false;
  }

  @Override
  public final boolean backupEnabled() {
    return false;
  }

  @Override
  public final boolean areConsistencyChecksEnabled() {
    return false;
  }

  @Override
  public final int getDatabaseVersion() {
    // Equals the highest key in migrationMap, 10.
    return 10;
  }

  @Override
  public final String getDatabaseName() {
    // Name under which the SQLite database is opened.
    return "CaddyDatabase";
  }
}
