/*
 * Maps the Token model to its SQLite table for DBFlow. It supplies the table name, the create
 * statement and the insert statements, and binds model fields to ContentValues or statement
 * parameters. It reads cursor rows back into fields and builds the id condition that existence
 * checks use. Null fields are stored as SQL NULL and loaded back as null. The auto-increment id is
 * left out of plain inserts, so the database assigns it, and is then written back to the model.
 */
package com.dalvalio.golfcaddy.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class Token_Adapter extends ModelAdapter<Token> {

  public Token_Adapter(DatabaseHolder holder) {
  }

  @Override
  public final Class<Token> getModelClass() {
    return Token.class;
  }

  @Override
  public final String getTableName() {
    return "`Token`";
  }

  @Override
  public final void updateAutoIncrement(Token model, Number id) {
    model.id= id.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(Token model) {
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return Token_Table.getAllColumnProperties();
  }

  @Override
  public final void bindToInsertValues(ContentValues values, Token model) {
    if (model.token != null) {
      values.put(Token_Table.token.getCursorKey(), model.token);
    } else {
      values.putNull(Token_Table.token.getCursorKey());
    }
    if (model.mobile != null) {
      values.put(Token_Table.mobile.getCursorKey(), model.mobile);
    } else {
      values.putNull(Token_Table.mobile.getCursorKey());
    }
  }

  @Override
  public final void bindToContentValues(ContentValues values, Token model) {
    if (model.id != null) {
      values.put(Token_Table.id.getCursorKey(), model.id);
    } else {
      values.putNull(Token_Table.id.getCursorKey());
    }
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Token model, int start) {
    if (model.token != null) {
      statement.bindString(start + 1, model.token);
    } else {
      statement.bindNull(start + 1);
    }
    if (model.mobile != null) {
      statement.bindString(start + 2, model.mobile);
    } else {
      statement.bindNull(start + 2);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, Token model) {
    // The id takes position 1 and start becomes 1, so token lands at 2 and mobile at 3, matching
    // the three placeholders of the compiled query.
    if (model.id != null) {
      statement.bindLong(1, model.id);
    } else {
      statement.bindNull(1);
    }
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final String getInsertStatementQuery() {
    // Column order here must match the positions bound in bindToInsertStatement.
    return "INSERT INTO `Token`(`token`,`mobile`) VALUES (?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `Token`(`id`,`token`,`mobile`) VALUES (?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `Token`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`token` TEXT,`mobile` TEXT);";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, Token model) {
    int index_id = cursor.getColumnIndex("id");
    if (index_id != -1 && !cursor.isNull(index_id)) {
      model.id = cursor.getLong(index_id);
    } else {
      model.id = null;
    }
    int index_token = cursor.getColumnIndex("token");
    if (index_token != -1 && !cursor.isNull(index_token)) {
      model.token = cursor.getString(index_token);
    } else {
      model.token = null;
    }
    int index_mobile = cursor.getColumnIndex("mobile");
    if (index_mobile != -1 && !cursor.isNull(index_mobile)) {
      model.mobile = cursor.getString(index_mobile);
    } else {
      model.mobile = null;
    }
  }

  @Override
  public final boolean exists(Token model, DatabaseWrapper wrapper) {
    // An id of zero or below returns false without querying; a null or positive id runs a count on
    // the id condition and is true only when at least one row matches.
    return ((model.id != null && model.id > 0) || model.id == null) && new Select(Method.count()).from(Token.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(Token model) {
    ConditionGroup clause = ConditionGroup.clause();
    // The id is the only key column, so this single equality is the whole primary condition.
    clause.and(Token_Table.id.eq(model.id));
    return clause;
  }

  @Override
  public final Token newInstance() {
    return new Token();
  }

  @Override
  public final BaseProperty getProperty(String fieldName) {
    return Token_Table.getProperty(fieldName);
  }
}
