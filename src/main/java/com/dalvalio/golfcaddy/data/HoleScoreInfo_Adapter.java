/*
 * Maps HoleScoreInfo objects to and from rows of the SQLite table `HoleScoreInfo` for the DBFlow
 * library, which calls these overrides when it creates the table, writes rows, checks whether a
 * row exists and reads rows back. There are two parallel write paths: ContentValues keyed by
 * column name, and positional binding into prepared statements whose placeholder order is fixed by
 * the two INSERT query strings. Both paths put the `id` column first and then hand the remaining
 * 28 columns to the insert-only binder, so the forms with and without the key stay in step.
 * Reading runs the reverse mapping in loadFromCursor. The auto-increment methods copy the key the
 * database assigns back into the model.
 */
package com.dalvalio.golfcaddy.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * Column metadata and lookup of properties by name come from HoleScoreInfo_Table; the class
 * declares no fields, so one instance can serve every model.
 */
public final class HoleScoreInfo_Adapter extends ModelAdapter<HoleScoreInfo> {
  /**
   * The holder argument is ignored and the body is empty, so construction has no side effects.
   */
  public HoleScoreInfo_Adapter(DatabaseHolder holder) {
  }

  @Override
  public final Class<HoleScoreInfo> getModelClass() {
    return HoleScoreInfo.class;
  }

  @Override
  public final String getTableName() {
    // The name is returned already quoted in backticks, matching the quoting inside the query
    // strings below, so it can be spliced into SQL as is.
    return "`HoleScoreInfo`";
  }

  @Override
  public final void updateAutoIncrement(HoleScoreInfo model, Number id) {
    // Stores the key the database generated; longValue() narrows whatever Number type arrives, and
    // a null id here would throw a NullPointerException when it is unboxed.
    model.id = id.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(HoleScoreInfo model) {
    // May return null for a model that has no key yet, since id is an object field that
    // loadFromCursor and bindToContentValues both treat as nullable.
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    // Must name the `id` column that getCreationQuery declares INTEGER PRIMARY KEY AUTOINCREMENT.
    return "id";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    // Delegates to HoleScoreInfo_Table, whose property objects also supply the cursor keys used
    // throughout bindToInsertValues.
    return HoleScoreInfo_Table.getAllColumnProperties();
  }

  @Override
  public final void bindToInsertValues(ContentValues values, HoleScoreInfo model) {
    // type is a primitive int, so it is always written with no null branch. Every other object
    // column below falls back to putNull, which stores an explicit SQL NULL rather than leaving
    // the key out.
    values.put(HoleScoreInfo_Table.type.getCursorKey(), model.type);
    if (model.hole != null) {
      values.put(HoleScoreInfo_Table.hole.getCursorKey(), model.hole);
    } else {
      values.putNull(HoleScoreInfo_Table.hole.getCursorKey());
    }

    if (model.holeID != null) {
      values.put(HoleScoreInfo_Table.holeID.getCursorKey(), model.holeID);
    } else {
      values.putNull(HoleScoreInfo_Table.holeID.getCursorKey());
    }

    if (model.eventID != null) {
      values.put(HoleScoreInfo_Table.eventID.getCursorKey(), model.eventID);
    } else {
      values.putNull(HoleScoreInfo_Table.eventID.getCursorKey());
    }

    if (model.clubID != null) {
      values.put(HoleScoreInfo_Table.clubID.getCursorKey(), model.clubID);
    } else {
      values.putNull(HoleScoreInfo_Table.clubID.getCursorKey());
    }

    if (model.par != null) {
      values.put(HoleScoreInfo_Table.par.getCursorKey(), model.par);
    } else {
      values.putNull(HoleScoreInfo_Table.par.getCursorKey());
    }

    if (model.distance != null) {
      values.put(HoleScoreInfo_Table.distance.getCursorKey(), model.distance);
    } else {
      values.putNull(HoleScoreInfo_Table.distance.getCursorKey());
    }

    if (model.tee != null) {
      values.put(HoleScoreInfo_Table.tee.getCursorKey(), model.tee);
    } else {
      values.putNull(HoleScoreInfo_Table.tee.getCursorKey());
    }

    // isCommit is a nullable Boolean that goes through the Boolean type converter registered with
    // FlowManager, and the result is cast to Integer. A null field skips the converter and becomes
    // SQL NULL, so the column keeps three states: NULL, or the converter's value for true or for
    // false.
    Integer refisCommit = null;
    if (model.isCommit != null) {
      refisCommit = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.isCommit);
    }
    if (refisCommit != null) {
      values.put(HoleScoreInfo_Table.isCommit.getCursorKey(), refisCommit);
    } else {
      values.putNull(HoleScoreInfo_Table.isCommit.getCursorKey());
    }

    if (model.bestPole != null) {
      values.put(HoleScoreInfo_Table.bestPole.getCursorKey(), model.bestPole);
    } else {
      values.putNull(HoleScoreInfo_Table.bestPole.getCursorKey());
    }

    if (model.score != null) {
      values.put(HoleScoreInfo_Table.score.getCursorKey(), model.score);
    } else {
      values.putNull(HoleScoreInfo_Table.score.getCursorKey());
    }

    if (model.teamID != null) {
      values.put(HoleScoreInfo_Table.teamID.getCursorKey(), model.teamID);
    } else {
      values.putNull(HoleScoreInfo_Table.teamID.getCursorKey());
    }

    if (model.playerOneName != null) {
      values.put(HoleScoreInfo_Table.playerOneName.getCursorKey(), model.playerOneName);
    } else {
      values.putNull(HoleScoreInfo_Table.playerOneName.getCursorKey());
    }

    if (model.playerOneID != null) {
      values.put(HoleScoreInfo_Table.playerOneID.getCursorKey(), model.playerOneID);
    } else {
      values.putNull(HoleScoreInfo_Table.playerOneID.getCursorKey());
    }

    if (model.playerOnePole != null) {
      values.put(HoleScoreInfo_Table.playerOnePole.getCursorKey(), model.playerOnePole);
    } else {
      values.putNull(HoleScoreInfo_Table.playerOnePole.getCursorKey());
    }

    // The per-player commit flags are primitive booleans written directly as 1 or 0 without the
    // converter, so they can never be NULL; loadFromCursor reads them back by comparing with 1.
    values.put(HoleScoreInfo_Table.playerOneCommit.getCursorKey(), model.playerOneCommit ? 1 : 0);
    if (model.playerTwoName != null) {
      values.put(HoleScoreInfo_Table.playerTwoName.getCursorKey(), model.playerTwoName);
    } else {
      values.putNull(HoleScoreInfo_Table.playerTwoName.getCursorKey());
    }

    if (model.playerTwoID != null) {
      values.put(HoleScoreInfo_Table.playerTwoID.getCursorKey(), model.playerTwoID);
    } else {
      values.putNull(HoleScoreInfo_Table.playerTwoID.getCursorKey());
    }

    if (model.playerTwoPole != null) {
      values.put(HoleScoreInfo_Table.playerTwoPole.getCursorKey(), model.playerTwoPole);
    } else {
      values.putNull(HoleScoreInfo_Table.playerTwoPole.getCursorKey());
    }

    // Uses the same 1 or 0 encoding as playerOneCommit; the four player blocks differ only in
    // which fields they touch.
    values.put(HoleScoreInfo_Table.playerTwoCommit.getCursorKey(), model.playerTwoCommit ? 1 : 0);
    if (model.playerThreeName != null) {
      values.put(HoleScoreInfo_Table.playerThreeName.getCursorKey(), model.playerThreeName);
    } else {
      values.putNull(HoleScoreInfo_Table.playerThreeName.getCursorKey());
    }

    if (model.playerThreeID != null) {
      values.put(HoleScoreInfo_Table.playerThreeID.getCursorKey(), model.playerThreeID);
    } else {
      values.putNull(HoleScoreInfo_Table.playerThreeID.getCursorKey());
    }

    if (model.playerThreePole != null) {
      values.put(HoleScoreInfo_Table.playerThreePole.getCursorKey(), model.playerThreePole);
    } else {
      values.putNull(HoleScoreInfo_Table.playerThreePole.getCursorKey());
    }

    values.put(HoleScoreInfo_Table.playerThreeCommit.getCursorKey(), model.playerThreeCommit ? 1 : 0);
    if (model.playerFourName != null) {
      values.put(HoleScoreInfo_Table.playerFourName.getCursorKey(), model.playerFourName);
    } else {
      values.putNull(HoleScoreInfo_Table.playerFourName.getCursorKey());
    }

    if (model.playerFourID != null) {
      values.put(HoleScoreInfo_Table.playerFourID.getCursorKey(), model.playerFourID);
    } else {
      values.putNull(HoleScoreInfo_Table.playerFourID.getCursorKey());
    }

    if (model.playerFourPole != null) {
      values.put(HoleScoreInfo_Table.playerFourPole.getCursorKey(), model.playerFourPole);
    } else {
      values.putNull(HoleScoreInfo_Table.playerFourPole.getCursorKey());
    }

    values.put(HoleScoreInfo_Table.playerFourCommit.getCursorKey(), model.playerFourCommit ? 1 : 0);
  }

  @Override
  public final void bindToContentValues(ContentValues values, HoleScoreInfo model) {
    // This is the full ContentValues form that includes the key: id goes first, and a null id is
    // written as an explicit NULL instead of being left out.
    if (model.id != null) {
      values.put(HoleScoreInfo_Table.id.getCursorKey(), model.id);
    } else {
      values.putNull(HoleScoreInfo_Table.id.getCursorKey());
    }

    // The other 28 columns come from the insert binder, so a column added there is covered here as
    // well.
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, HoleScoreInfo model, int start) {
    // Parameter indexes are fixed offsets from start and must follow the column order of the
    // INSERT strings. With start 0 they run from 1 to 28 for getInsertStatementQuery, and with
    // start 1, as bindToStatement passes, they run from 2 to 29 behind the id. Reordering either
    // the indexes or a query's column list binds values to the wrong columns.
    statement.bindLong(1 + start, model.type);
    if (model.hole != null) {
      statement.bindString(2 + start, model.hole);
    } else {
      statement.bindNull(2 + start);
    }

    if (model.holeID != null) {
      statement.bindString(3 + start, model.holeID);
    } else {
      statement.bindNull(3 + start);
    }

    if (model.eventID != null) {
      statement.bindString(4 + start, model.eventID);
    } else {
      statement.bindNull(4 + start);
    }

    if (model.clubID != null) {
      statement.bindString(5 + start, model.clubID);
    } else {
      statement.bindNull(5 + start);
    }

    if (model.par != null) {
      statement.bindString(6 + start, model.par);
    } else {
      statement.bindNull(6 + start);
    }

    if (model.distance != null) {
      statement.bindString(7 + start, model.distance);
    } else {
      statement.bindNull(7 + start);
    }

    if (model.tee != null) {
      statement.bindString(8 + start, model.tee);
    } else {
      statement.bindNull(8 + start);
    }

    // Follows the same converter path as bindToInsertValues, binding the Integer as a long at 9 +
    // start. With start 1 that is placeholder 10, which is `isCommit`, the tenth column of
    // getCompiledStatementQuery.
    Integer refisCommit = null;
    if (model.isCommit != null) {
      refisCommit = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.isCommit);
    }
    if (refisCommit != null) {
      statement.bindLong(9 + start, refisCommit);
    } else {
      statement.bindNull(9 + start);
    }

    if (model.bestPole != null) {
      statement.bindString(10 + start, model.bestPole);
    } else {
      statement.bindNull(10 + start);
    }

    if (model.score != null) {
      statement.bindString(11 + start, model.score);
    } else {
      statement.bindNull(11 + start);
    }

    if (model.teamID != null) {
      statement.bindString(12 + start, model.teamID);
    } else {
      statement.bindNull(12 + start);
    }

    if (model.playerOneName != null) {
      statement.bindString(13 + start, model.playerOneName);
    } else {
      statement.bindNull(13 + start);
    }

    if (model.playerOneID != null) {
      statement.bindString(14 + start, model.playerOneID);
    } else {
      statement.bindNull(14 + start);
    }

    if (model.playerOnePole != null) {
      statement.bindString(15 + start, model.playerOnePole);
    } else {
      statement.bindNull(15 + start);
    }

    // Binds playerOneCommit at 16 + start; with start 0 that is the sixteenth column of
    // getInsertStatementQuery, which is `playerOneCommit`.
    statement.bindLong(16 + start, model.playerOneCommit ? 1 : 0);
    if (model.playerTwoName != null) {
      statement.bindString(17 + start, model.playerTwoName);
    } else {
      statement.bindNull(17 + start);
    }

    if (model.playerTwoID != null) {
      statement.bindString(18 + start, model.playerTwoID);
    } else {
      statement.bindNull(18 + start);
    }

    if (model.playerTwoPole != null) {
      statement.bindString(19 + start, model.playerTwoPole);
    } else {
      statement.bindNull(19 + start);
    }

    statement.bindLong(20 + start, model.playerTwoCommit ? 1 : 0);
    if (model.playerThreeName != null) {
      statement.bindString(21 + start, model.playerThreeName);
    } else {
      statement.bindNull(21 + start);
    }

    if (model.playerThreeID != null) {
      statement.bindString(22 + start, model.playerThreeID);
    } else {
      statement.bindNull(22 + start);
    }

    if (model.playerThreePole != null) {
      statement.bindString(23 + start, model.playerThreePole);
    } else {
      statement.bindNull(23 + start);
    }

    statement.bindLong(24 + start, model.playerThreeCommit ? 1 : 0);
    if (model.playerFourName != null) {
      statement.bindString(25 + start, model.playerFourName);
    } else {
      statement.bindNull(25 + start);
    }

    if (model.playerFourID != null) {
      statement.bindString(26 + start, model.playerFourID);
    } else {
      statement.bindNull(26 + start);
    }

    if (model.playerFourPole != null) {
      statement.bindString(27 + start, model.playerFourPole);
    } else {
      statement.bindNull(27 + start);
    }

    // Index 28 + start is the last placeholder: 28 with start 0 and 29 with start 1, matching the
    // placeholder counts of the two INSERT strings.
    statement.bindLong(28 + start, model.playerFourCommit ? 1 : 0);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, HoleScoreInfo model) {
    if (model.id != null) {
      // Position 1 is the `id` placeholder of getCompiledStatementQuery. A null id binds NULL, and
      // for an INTEGER PRIMARY KEY column SQLite then assigns the next key.
      statement.bindLong(1 , model.id);
    } else {
      statement.bindNull(1);
    }

    // Offset 1 shifts the 28 non-key columns onto placeholders 2 through 29.
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final String getInsertStatementQuery() {
    // Leaves out `id`, so SQLite picks the key; the values bind through bindToInsertStatement at
    // start 0, and the assigned key can then be copied back with updateAutoIncrement.
    return "INSERT INTO `HoleScoreInfo`(`type`,`hole`,`holeID`,`eventID`,`clubID`,`par`,`distance`,`tee`,`isCommit`,`bestPole`,`score`,`teamID`,`playerOneName`,`playerOneID`,`playerOnePole`,`playerOneCommit`,`playerTwoName`,`playerTwoID`,`playerTwoPole`,`playerTwoCommit`,`playerThreeName`,`playerThreeID`,`playerThreePole`,`playerThreeCommit`,`playerFourName`,`playerFourID`,`playerFourPole`,`playerFourCommit`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Includes `id` as the first of 29 placeholders, in the order bindToStatement binds them.
    return "INSERT INTO `HoleScoreInfo`(`id`,`type`,`hole`,`holeID`,`eventID`,`clubID`,`par`,`distance`,`tee`,`isCommit`,`bestPole`,`score`,`teamID`,`playerOneName`,`playerOneID`,`playerOnePole`,`playerOneCommit`,`playerTwoName`,`playerTwoID`,`playerTwoPole`,`playerTwoCommit`,`playerThreeName`,`playerThreeID`,`playerThreePole`,`playerThreeCommit`,`playerFourName`,`playerFourID`,`playerFourPole`,`playerFourCommit`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes this a no-op where the table already exists, so changing a column here
    // does not alter the schema of an existing table. par, distance and score are TEXT and hold
    // strings rather than numbers, and every Boolean flag is an INTEGER column.
    return "CREATE TABLE IF NOT EXISTS `HoleScoreInfo`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`type` INTEGER,`hole` TEXT,`holeID` TEXT,`eventID` TEXT,`clubID` TEXT,`par` TEXT,`distance` TEXT,`tee` TEXT,`isCommit` INTEGER,`bestPole` TEXT,`score` TEXT,`teamID` TEXT,`playerOneName` TEXT,`playerOneID` TEXT,`playerOnePole` TEXT,`playerOneCommit` INTEGER,`playerTwoName` TEXT,`playerTwoID` TEXT,`playerTwoPole` TEXT,`playerTwoCommit` INTEGER,`playerThreeName` TEXT,`playerThreeID` TEXT,`playerThreePole` TEXT,`playerThreeCommit` INTEGER,`playerFourName` TEXT,`playerFourID` TEXT,`playerFourPole` TEXT,`playerFourCommit` INTEGER);";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, HoleScoreInfo model) {
    // Each column is found by name rather than by position, so the cursor may come from any
    // projection. getColumnIndex returns -1 for a column the cursor lacks, and that case is
    // handled the same way as SQL NULL. As a result every mapped field is overwritten: a cursor
    // holding only `id` and `hole` still resets the other fields of a reused model to null, 0 or
    // false.
    int index_id= cursor.getColumnIndex("id");
    if(index_id != -1 && !cursor.isNull(index_id)) {
      model.id = cursor.getLong(index_id);
    } else {
      model.id = null;
    }

    int index_type= cursor.getColumnIndex("type");
    if(index_type != -1 && !cursor.isNull(index_type)) {
      model.type = cursor.getInt(index_type);
    } else {
      // type is a primitive int, so a NULL or absent column reads as 0 rather than null.
      model.type = 0;
    }

    int index_hole= cursor.getColumnIndex("hole");
    if(index_hole != -1 && !cursor.isNull(index_hole)) {
      model.hole = cursor.getString(index_hole);
    } else {
      model.hole = null;
    }

    int index_holeID= cursor.getColumnIndex("holeID");
    if(index_holeID != -1 && !cursor.isNull(index_holeID)) {
      model.holeID = cursor.getString(index_holeID);
    } else {
      model.holeID = null;
    }

    int index_eventID= cursor.getColumnIndex("eventID");
    if(index_eventID != -1 && !cursor.isNull(index_eventID)) {
      model.eventID = cursor.getString(index_eventID);
    } else {
      model.eventID = null;
    }

    int index_clubID= cursor.getColumnIndex("clubID");
    if(index_clubID != -1 && !cursor.isNull(index_clubID)) {
      model.clubID = cursor.getString(index_clubID);
    } else {
      model.clubID = null;
    }

    int index_par= cursor.getColumnIndex("par");
    if(index_par != -1 && !cursor.isNull(index_par)) {
      model.par = cursor.getString(index_par);
    } else {
      model.par = null;
    }

    int index_distance= cursor.getColumnIndex("distance");
    if(index_distance != -1 && !cursor.isNull(index_distance)) {
      model.distance = cursor.getString(index_distance);
    } else {
      model.distance = null;
    }

    int index_tee= cursor.getColumnIndex("tee");
    if(index_tee != -1 && !cursor.isNull(index_tee)) {
      model.tee = cursor.getString(index_tee);
    } else {
      model.tee = null;
    }

    int index_isCommit= cursor.getColumnIndex("isCommit");
    if(index_isCommit != -1 && !cursor.isNull(index_isCommit)) {
      // Reads the stored integer and converts it back through the same Boolean converter used on
      // write; isCommit stays null when the column is NULL or absent.
      model.isCommit = (Boolean) FlowManager.getTypeConverterForClass(Boolean.class).getModelValue(cursor.getInt(index_isCommit));
    } else {
      model.isCommit = null;
    }

    int index_bestPole= cursor.getColumnIndex("bestPole");
    if(index_bestPole != -1 && !cursor.isNull(index_bestPole)) {
      model.bestPole = cursor.getString(index_bestPole);
    } else {
      model.bestPole = null;
    }

    int index_score= cursor.getColumnIndex("score");
    if(index_score != -1 && !cursor.isNull(index_score)) {
      model.score = cursor.getString(index_score);
    } else {
      model.score = null;
    }

    int index_teamID= cursor.getColumnIndex("teamID");
    if(index_teamID != -1 && !cursor.isNull(index_teamID)) {
      model.teamID = cursor.getString(index_teamID);
    } else {
      model.teamID = null;
    }

    int index_playerOneName= cursor.getColumnIndex("playerOneName");
    if(index_playerOneName != -1 && !cursor.isNull(index_playerOneName)) {
      model.playerOneName = cursor.getString(index_playerOneName);
    } else {
      model.playerOneName = null;
    }

    int index_playerOneID= cursor.getColumnIndex("playerOneID");
    if(index_playerOneID != -1 && !cursor.isNull(index_playerOneID)) {
      model.playerOneID = cursor.getString(index_playerOneID);
    } else {
      model.playerOneID = null;
    }

    int index_playerOnePole= cursor.getColumnIndex("playerOnePole");
    if(index_playerOnePole != -1 && !cursor.isNull(index_playerOnePole)) {
      model.playerOnePole = cursor.getString(index_playerOnePole);
    } else {
      model.playerOnePole = null;
    }

    int index_playerOneCommit= cursor.getColumnIndex("playerOneCommit");
    if(index_playerOneCommit != -1 && !cursor.isNull(index_playerOneCommit)) {
      // Only a stored 1 counts as true. A value of 2 or -1 reads back as false, and so do NULL and
      // a missing column.
      model.playerOneCommit = cursor.getInt(index_playerOneCommit) == 1;
    } else {
      model.playerOneCommit = false;
    }

    int index_playerTwoName= cursor.getColumnIndex("playerTwoName");
    if(index_playerTwoName != -1 && !cursor.isNull(index_playerTwoName)) {
      model.playerTwoName = cursor.getString(index_playerTwoName);
    } else {
      model.playerTwoName = null;
    }

    int index_playerTwoID= cursor.getColumnIndex("playerTwoID");
    if(index_playerTwoID != -1 && !cursor.isNull(index_playerTwoID)) {
      model.playerTwoID = cursor.getString(index_playerTwoID);
    } else {
      model.playerTwoID = null;
    }

    int index_playerTwoPole= cursor.getColumnIndex("playerTwoPole");
    if(index_playerTwoPole != -1 && !cursor.isNull(index_playerTwoPole)) {
      model.playerTwoPole = cursor.getString(index_playerTwoPole);
    } else {
      model.playerTwoPole = null;
    }

    int index_playerTwoCommit= cursor.getColumnIndex("playerTwoCommit");
    if(index_playerTwoCommit != -1 && !cursor.isNull(index_playerTwoCommit)) {
      model.playerTwoCommit = cursor.getInt(index_playerTwoCommit) == 1;
    } else {
      model.playerTwoCommit = false;
    }

    int index_playerThreeName= cursor.getColumnIndex("playerThreeName");
    if(index_playerThreeName != -1 && !cursor.isNull(index_playerThreeName)) {
      model.playerThreeName = cursor.getString(index_playerThreeName);
    } else {
      model.playerThreeName = null;
    }

    int index_playerThreeID= cursor.getColumnIndex("playerThreeID");
    if(index_playerThreeID != -1 && !cursor.isNull(index_playerThreeID)) {
      model.playerThreeID = cursor.getString(index_playerThreeID);
    } else {
      model.playerThreeID = null;
    }

    int index_playerThreePole= cursor.getColumnIndex("playerThreePole");
    if(index_playerThreePole != -1 && !cursor.isNull(index_playerThreePole)) {
      model.playerThreePole = cursor.getString(index_playerThreePole);
    } else {
      model.playerThreePole = null;
    }

    int index_playerThreeCommit= cursor.getColumnIndex("playerThreeCommit");
    if(index_playerThreeCommit != -1 && !cursor.isNull(index_playerThreeCommit)) {
      model.playerThreeCommit = cursor.getInt(index_playerThreeCommit) == 1;
    } else {
      model.playerThreeCommit = false;
    }

    int index_playerFourName= cursor.getColumnIndex("playerFourName");
    if(index_playerFourName != -1 && !cursor.isNull(index_playerFourName)) {
      model.playerFourName = cursor.getString(index_playerFourName);
    } else {
      model.playerFourName = null;
    }

    int index_playerFourID= cursor.getColumnIndex("playerFourID");
    if(index_playerFourID != -1 && !cursor.isNull(index_playerFourID)) {
      model.playerFourID = cursor.getString(index_playerFourID);
    } else {
      model.playerFourID = null;
    }

    int index_playerFourPole= cursor.getColumnIndex("playerFourPole");
    if(index_playerFourPole != -1 && !cursor.isNull(index_playerFourPole)) {
      model.playerFourPole = cursor.getString(index_playerFourPole);
    } else {
      model.playerFourPole = null;
    }

    int index_playerFourCommit= cursor.getColumnIndex("playerFourCommit");
    if(index_playerFourCommit != -1 && !cursor.isNull(index_playerFourCommit)) {
      model.playerFourCommit = cursor.getInt(index_playerFourCommit) == 1;
    } else {
      model.playerFourCommit = false;
    }
  }

  @Override
  public final boolean exists(HoleScoreInfo model, DatabaseWrapper wrapper) {
    // The id test rules out only a non-null id of zero or less, which returns false with no query.
    // A null id or a positive one falls through to a COUNT over the rows that match
    // getPrimaryConditionClause, and any count above 0 means the row exists. For example, id 0
    // gives false at once, while id 5 issues the count query.
    return ((model.id != null && model.id > 0)|| (model.id == null)) && new Select(Method.count()).from(HoleScoreInfo.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(HoleScoreInfo model) {
    // Matches on `id` alone, since it is the only primary key column; a null id is passed to eq as
    // it is.
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(HoleScoreInfo_Table.id.eq(model.id));
    return clause;
  }

  @Override
  public final HoleScoreInfo newInstance() {
    // Returns a blank instance; loadFromCursor overwrites every field it maps, so the
    // constructor's defaults for those fields do not survive a load.
    return new HoleScoreInfo();
  }

  @Override
  public final BaseProperty getProperty(String name) {
    // Lookup by column name is delegated to HoleScoreInfo_Table, and what an unknown name yields
    // depends on that class.
    return HoleScoreInfo_Table.getProperty(name);
  }
}
