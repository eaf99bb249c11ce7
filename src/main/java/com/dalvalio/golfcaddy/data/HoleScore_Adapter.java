/*
 * Moves HoleScore objects to and from the `HoleScore` SQLite table for DBFlow. The two bind-value
 * methods fill ContentValues, and the two bind-statement methods fill prepared statements whose
 * placeholders follow the column order of the two INSERT strings. loadFromCursor does the reverse,
 * setting every field from a query row. id is the autoincrement key: the insert paths leave it out
 * so SQLite can assign it, and updateAutoIncrement writes the result back. exists and
 * getPrimaryConditionClause look a row up by that id.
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

public final class HoleScore_Adapter extends ModelAdapter<HoleScore> {

  /**
   * Creates an instance of adapter for {@link HoleScore}
   */
  public HoleScore_Adapter(DatabaseHolder holder) {}

  @Override
  public final Class<HoleScore> getModelClass() {
    return HoleScore.class;
  }

  @Override
  public final String getTableName() {
    // The backticks let the name be inserted directly into SQL, matching the quoting used in the
    // query strings below.
    return "`HoleScore`";
  }

  @Override
  public final void updateAutoIncrement(HoleScore model, Number id) {
    // Stores the generated row id back on the model so that later updates and exists checks target
    // the right row. Number.longValue widens an Integer 7 to 7L unchanged.
    model.id =id.longValue() ;
  }

  @Override
  public final Number getAutoIncrementingId(HoleScore model) {
    // A null result means the model has not yet been given a row id.
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    // The bare column name is returned here, unlike getTableName, which returns the name quoted.
    return "id";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return HoleScore_Table.getAllColumnProperties();
  }

  /**
   * Writes the 17 non-key columns, leaving out id so that an insert lets SQLite assign it. Each
   * null field is written as an explicit SQL NULL instead of being left out, so these values
   * overwrite stored values when used for an update.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, HoleScore model) {
    if (model.hole != null) {
      values.put(HoleScore_Table.hole.getCursorKey(), model.hole);
    } else {
      values.putNull(HoleScore_Table.hole.getCursorKey());
    }
    
    if (model.par != null) {
      values.put(HoleScore_Table.par.getCursorKey(), model.par);
    } else {
      values.putNull(HoleScore_Table.par.getCursorKey());
    }
    
    if (model.team_ID != null) {
      values.put(HoleScore_Table.team_ID.getCursorKey(), model.team_ID);
    } else {
      values.putNull(HoleScore_Table.team_ID.getCursorKey());
    }
    
    if (model.write_Pole != null) {
      values.put(HoleScore_Table.write_Pole.getCursorKey(), model.write_Pole);
    } else {
      values.putNull(HoleScore_Table.write_Pole.getCursorKey());
    }
    
    if (model.write_Person != null) {
      values.put(HoleScore_Table.write_Person.getCursorKey(), model.write_Person);
    } else {
      values.putNull(HoleScore_Table.write_Person.getCursorKey());
    }
    
    if (model.write_Score != null) {
      values.put(HoleScore_Table.write_Score.getCursorKey(), model.write_Score);
    } else {
      values.putNull(HoleScore_Table.write_Score.getCursorKey());
    }
    
    if (model.read_Pole != null) {
      values.put(HoleScore_Table.read_Pole.getCursorKey(), model.read_Pole);
    } else {
      values.putNull(HoleScore_Table.read_Pole.getCursorKey());
    }
    
    if (model.read_Person != null) {
      values.put(HoleScore_Table.read_Person.getCursorKey(), model.read_Person);
    } else {
      values.putNull(HoleScore_Table.read_Person.getCursorKey());
    }
    
    if (model.read_Score != null) {
      values.put(HoleScore_Table.read_Score.getCursorKey(), model.read_Score);
    } else {
      values.putNull(HoleScore_Table.read_Score.getCursorKey());
    }
    
    if (model.best_Pole != null) {
      values.put(HoleScore_Table.best_Pole.getCursorKey(), model.best_Pole);
    } else {
      values.putNull(HoleScore_Table.best_Pole.getCursorKey());
    }
    
    if (model.scoreCard_ID != null) {
      values.put(HoleScore_Table.scoreCard_ID.getCursorKey(), model.scoreCard_ID);
    } else {
      values.putNull(HoleScore_Table.scoreCard_ID.getCursorKey());
    }
    
    if (model.write_PersonID != null) {
      values.put(HoleScore_Table.write_PersonID.getCursorKey(), model.write_PersonID);
    } else {
      values.putNull(HoleScore_Table.write_PersonID.getCursorKey());
    }
    
    if (model.eventID != null) {
      values.put(HoleScore_Table.eventID.getCursorKey(), model.eventID);
    } else {
      values.putNull(HoleScore_Table.eventID.getCursorKey());
    }
    
    if (model.holeID != null) {
      values.put(HoleScore_Table.holeID.getCursorKey(), model.holeID);
    } else {
      values.putNull(HoleScore_Table.holeID.getCursorKey());
    }
    
    // isCommit goes through DBFlow's Boolean type converter, which yields an Integer suited to the
    // INTEGER column. The null check comes first, so a null flag is stored as NULL rather than as
    // false.
    Integer refisCommit = null;
    if (model.isCommit != null) {
      refisCommit = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.isCommit);
    }
    if (refisCommit != null) {
      values.put(HoleScore_Table.isCommit.getCursorKey(), refisCommit);
    } else {
      values.putNull(HoleScore_Table.isCommit.getCursorKey());
    }
    
    if (model.clubID != null) {
      values.put(HoleScore_Table.clubID.getCursorKey(), model.clubID);
    } else {
      values.putNull(HoleScore_Table.clubID.getCursorKey());
    }
    
    if (model.distance != null) {
      values.put(HoleScore_Table.distance.getCursorKey(), model.distance);
    } else {
      values.putNull(HoleScore_Table.distance.getCursorKey());
    }
    
  }

  /**
   * Adds id before the shared non-key columns, so this set can address an existing row. A null id
   * is written as NULL.
   */
  @Override
  public final void bindToContentValues(ContentValues values, HoleScore model) {
    if (model.id != null) {
      values.put(HoleScore_Table.id.getCursorKey(), model.id);
    } else {
      values.putNull(HoleScore_Table.id.getCursorKey());
    }
    
    bindToInsertValues(values, model);
  }

  /**
   * Binds the same 17 columns to 1-based placeholders shifted by start, in the column order of the
   * INSERT strings. With start 0, hole goes to index 1 and distance to index 17. Reordering any
   * bind here without changing the query strings puts values into the wrong columns.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, HoleScore model, int start) {
    if (model.hole != null) {
      statement.bindString(1 + start, model.hole);
    } else {
      statement.bindNull(1 + start);
    }
    if (model.par != null) {
      statement.bindString(2 + start, model.par);
    } else {
      statement.bindNull(2 + start);
    }
    if (model.team_ID != null) {
      statement.bindString(3 + start, model.team_ID);
    } else {
      statement.bindNull(3 + start);
    }
    if (model.write_Pole != null) {
      statement.bindString(4 + start, model.write_Pole);
    } else {
      statement.bindNull(4 + start);
    }
    if (model.write_Person != null) {
      statement.bindString(5 + start, model.write_Person);
    } else {
      statement.bindNull(5 + start);
    }
    if (model.write_Score != null) {
      statement.bindString(6 + start, model.write_Score);
    } else {
      statement.bindNull(6 + start);
    }
    if (model.read_Pole != null) {
      statement.bindString(7 + start, model.read_Pole);
    } else {
      statement.bindNull(7 + start);
    }
    if (model.read_Person != null) {
      statement.bindString(8 + start, model.read_Person);
    } else {
      statement.bindNull(8 + start);
    }
    if (model.read_Score != null) {
      statement.bindString(9 + start, model.read_Score);
    } else {
      statement.bindNull(9 + start);
    }
    if (model.best_Pole != null) {
      statement.bindString(10 + start, model.best_Pole);
    } else {
      statement.bindNull(10 + start);
    }
    if (model.scoreCard_ID != null) {
      statement.bindString(11 + start, model.scoreCard_ID);
    } else {
      statement.bindNull(11 + start);
    }
    if (model.write_PersonID != null) {
      statement.bindString(12 + start, model.write_PersonID);
    } else {
      statement.bindNull(12 + start);
    }
    if (model.eventID != null) {
      statement.bindString(13 + start, model.eventID);
    } else {
      statement.bindNull(13 + start);
    }
    if (model.holeID != null) {
      statement.bindString(14 + start, model.holeID);
    } else {
      statement.bindNull(14 + start);
    }
    // The Boolean-to-Integer conversion matches bindToInsertValues, so both insert paths store the
    // same number for a flag.
    Integer refisCommit = null;
    if (model.isCommit != null) {
      refisCommit = (Integer) FlowManager.getTypeConverterForClass(Boolean.class).getDBValue(model.isCommit);
    }
    if (refisCommit != null) {
      statement.bindLong(15 + start, refisCommit);
    } else {
      statement.bindNull(15 + start);
    }
    if (model.clubID != null) {
      statement.bindString(16 + start, model.clubID);
    } else {
      statement.bindNull(16 + start);
    }
    if (model.distance != null) {
      statement.bindString(17 + start, model.distance);
    } else {
      statement.bindNull(17 + start);
    }
  }

  /**
   * Fills the compiled query, which has 18 placeholders, id among them. id takes index 1, and the
   * call below passes start 1.
   */
  @Override
  public final void bindToStatement(DatabaseStatement statement, HoleScore model) {
    if (model.id != null) {
      statement.bindLong(1 , model.id);
    } else {
      statement.bindNull(1 );
    }
    // With start 1, hole lands on index 2 and distance on index 18. This lines up with the
    // compiled query, where `id` comes before `hole`.
    bindToInsertStatement(statement, model, 1);
  }

  /**
   * Omits `id`, so SQLite assigns it through AUTOINCREMENT. The 17 placeholders pair with
   * bindToInsertStatement when start is 0.
   */
  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `HoleScore`(`hole`,`par`,`team_ID`,`write_Pole`,`write_Person`,`write_Score`,`read_Pole`,`read_Person`,`read_Score`,`best_Pole`,`scoreCard_ID`,`write_PersonID`,`eventID`,`holeID`,`isCommit`,`clubID`,`distance`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  /**
   * Same as the insert query, but with `id` first and 18 placeholders, so an explicit id is
   * written. It pairs with bindToStatement.
   */
  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `HoleScore`(`id`,`hole`,`par`,`team_ID`,`write_Pole`,`write_Person`,`write_Score`,`read_Pole`,`read_Person`,`read_Score`,`best_Pole`,`scoreCard_ID`,`write_PersonID`,`eventID`,`holeID`,`isCommit`,`clubID`,`distance`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  /**
   * IF NOT EXISTS makes repeated creation a no-op for an existing table, but it also leaves an
   * older schema unchanged. isCommit is the only INTEGER column besides the key.
   */
  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `HoleScore`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`hole` TEXT,`par` TEXT,`team_ID` TEXT,`write_Pole` TEXT,`write_Person` TEXT,`write_Score` TEXT,`read_Pole` TEXT,`read_Person` TEXT,`read_Score` TEXT,`best_Pole` TEXT,`scoreCard_ID` TEXT,`write_PersonID` TEXT,`eventID` TEXT,`holeID` TEXT,`isCommit` INTEGER,`clubID` TEXT,`distance` TEXT);";
  }

  /**
   * Resets every field on the model: a column missing from the cursor (index -1) or holding NULL
   * sets the field to null instead of leaving its old value. So a model reused across rows never
   * keeps data from an earlier row, and a partial projection nulls out whatever it does not
   * select.
   */
  @Override
  public final void loadFromCursor(Cursor cursor, HoleScore model) {
    final int indexid = cursor.getColumnIndex("id");
    // The -1 check comes first because getColumnIndex returns -1 for a column the cursor lacks,
    // and isNull would reject that index.
    if (indexid != -1 &&   !cursor.isNull(indexid)) {
      model.id = cursor.getLong(indexid);
    }
    else {
      model.id = null;
    }
    final int indexhole = cursor.getColumnIndex("hole");
    if (indexhole != -1 &&   !cursor.isNull(indexhole)) {
      model.hole = cursor.getString(indexhole);
    }
    else {
      model.hole = null;
    }
    final int indexpar = cursor.getColumnIndex("par");
    if (indexpar != -1 &&   !cursor.isNull(indexpar)) {
      model.par = cursor.getString(indexpar);
    }
    else {
      model.par = null;
    }
    final int indexteam_ID = cursor.getColumnIndex("team_ID");
    if (indexteam_ID != -1 &&   !cursor.isNull(indexteam_ID)) {
      model.team_ID = cursor.getString(indexteam_ID);
    }
    else {
      model.team_ID = null;
    }
    final int indexwrite_Pole = cursor.getColumnIndex("write_Pole");
    if (indexwrite_Pole != -1 &&   !cursor.isNull(indexwrite_Pole)) {
      model.write_Pole = cursor.getString(indexwrite_Pole);
    }
    else {
      model.write_Pole = null;
    }
    final int indexwrite_Person = cursor.getColumnIndex("write_Person");
    if (indexwrite_Person != -1 &&   !cursor.isNull(indexwrite_Person)) {
      model.write_Person = cursor.getString(indexwrite_Person);
    }
    else {
      model.write_Person = null;
    }
    final int indexwrite_Score = cursor.getColumnIndex("write_Score");
    if (indexwrite_Score != -1 &&   !cursor.isNull(indexwrite_Score)) {
      model.write_Score = cursor.getString(indexwrite_Score);
    }
    else {
      model.write_Score = null;
    }
    final int indexread_Pole = cursor.getColumnIndex("read_Pole");
    if (indexread_Pole != -1 &&   !cursor.isNull(indexread_Pole)) {
      model.read_Pole = cursor.getString(indexread_Pole);
    }
    else {
      model.read_Pole = null;
    }
    final int indexread_Person = cursor.getColumnIndex("read_Person");
    if (indexread_Person != -1 &&   !cursor.isNull(indexread_Person)) {
      model.read_Person = cursor.getString(indexread_Person);
    }
    else {
      model.read_Person = null;
    }
    final int indexread_Score = cursor.getColumnIndex("read_Score");
    if (indexread_Score != -1 &&   !cursor.isNull(indexread_Score)) {
      model.read_Score = cursor.getString(indexread_Score);
    }
    else {
      model.read_Score = null;
    }
    final int indexbest_Pole = cursor.getColumnIndex("best_Pole");
    if (indexbest_Pole != -1 &&   !cursor.isNull(indexbest_Pole)) {
      model.best_Pole = cursor.getString(indexbest_Pole);
    }
    else {
      model.best_Pole = null;
    }
    final int indexscoreCard_ID = cursor.getColumnIndex("scoreCard_ID");
    if (indexscoreCard_ID != -1 &&   !cursor.isNull(indexscoreCard_ID)) {
      model.scoreCard_ID = cursor.getString(indexscoreCard_ID);
    }
    else {
      model.scoreCard_ID = null;
    }
    final int indexwrite_PersonID = cursor.getColumnIndex("write_PersonID");
    if (indexwrite_PersonID != -1 &&   !cursor.isNull(indexwrite_PersonID)) {
      model.write_PersonID = cursor.getString(indexwrite_PersonID);
    }
    else {
      model.write_PersonID = null;
    }
    final int indexeventID = cursor.getColumnIndex("eventID");
    if (indexeventID != -1 &&   !cursor.isNull(indexeventID)) {
      model.eventID = cursor.getString(indexeventID);
    }
    else {
      model.eventID = null;
    }
    final int indexholeID = cursor.getColumnIndex("holeID");
    if (indexholeID != -1 &&   !cursor.isNull(indexholeID)) {
      model.holeID = cursor.getString(indexholeID);
    }
    else {
      model.holeID = null;
    }
    final int indexisCommit = cursor.getColumnIndex("isCommit");
    if (indexisCommit != -1 &&   !cursor.isNull(indexisCommit)) {
      // The column is read as an int and turned back into a Boolean by the same converter used
      // when writing, keeping the round trip consistent.
      model.isCommit = (Boolean) FlowManager.getTypeConverterForClass(Boolean.class).getModelValue(cursor.getInt(indexisCommit));
    }
    else {
      model.isCommit = null;
    }
    final int indexclubID = cursor.getColumnIndex("clubID");
    if (indexclubID != -1 &&   !cursor.isNull(indexclubID)) {
      model.clubID = cursor.getString(indexclubID);
    }
    else {
      model.clubID = null;
    }
    final int indexdistance = cursor.getColumnIndex("distance");
    if (indexdistance != -1 &&   !cursor.isNull(indexdistance)) {
      model.distance = cursor.getString(indexdistance);
    }
    else {
      model.distance = null;
    }
  }

  /**
   * Skips the database and returns false only when id is set and not positive. For example, id 0
   * or -3 counts as not existing. A null id or a positive id runs a COUNT query filtered by
   * getPrimaryConditionClause, and the method returns true when that count is above zero.
   */
  @Override
  public final boolean exists(HoleScore model, DatabaseWrapper wrapper) {
    return ((model.id!=null && model.id > 0) || (model.id==null)) && new Select(Method.count()).from(HoleScore.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  /**
   * The row is identified by id alone. This is the condition used by exists, and it is built fresh
   * on each call from the model's current id.
   */
  @Override
  public final ConditionGroup getPrimaryConditionClause(HoleScore model) {
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(HoleScore_Table.id.eq(model.id));
    return clause;
  }

  /**
   * Returns an empty model, typically filled afterwards by loadFromCursor.
   */
  @Override
  public final HoleScore newInstance() {
    return new HoleScore();
  }

  /**
   * Delegates column lookup to HoleScore_Table, so name resolution for this adapter follows that
   * class's rules.
   */
  @Override
  public final com.raizlabs.android.dbflow.sql.language.property.BaseProperty getProperty(String columnName) {
    return HoleScore_Table.getProperty(columnName);
  }
}
