/*
 * Performs the same table mapping as the model adapter, but reads and writes a ModelContainer, a
 * map of values keyed by column name, instead of Token fields. The constructor lists each column's
 * Java type in columnMap. Every bind method takes its values out of the container by the same keys
 * that loadFromCursor stores under. toModel and toForeignKeyContainer convert between the
 * container form and a Token, or an id-only reference to one.
 */
package com.dalvalio.golfcaddy.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer;
import com.raizlabs.android.dbflow.structure.container.ModelContainer;
import com.raizlabs.android.dbflow.structure.container.ModelContainerAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class Token_Container extends ModelContainerAdapter<Token> {

  public Token_Container(DatabaseHolder holder) {
    // The keys must match the column names used by every getter and put below, and the types match
    // the table's INTEGER and TEXT columns.
    columnMap.put("id", Long.class);
    columnMap.put("token", String.class);
    columnMap.put("mobile", String.class);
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
  public final void bindToInsertValues(ContentValues values, ModelContainer<Token, ?> modelContainer) {
    String str_token = modelContainer.getStringValue("token");
    if (str_token != null) {
      values.put(Token_Table.token.getCursorKey(), str_token);
    } else {
      values.putNull(Token_Table.token.getCursorKey());
    }
    String str_mobile = modelContainer.getStringValue("mobile");
    if (str_mobile != null) {
      values.put(Token_Table.mobile.getCursorKey(), str_mobile);
    } else {
      values.putNull(Token_Table.mobile.getCursorKey());
    }
  }

  @Override
  public final void bindToContentValues(ContentValues values, ModelContainer<Token, ?> modelContainer) {
    // Adds the id before the other columns so the full value set matches the three-column layout.
    Long long_id = modelContainer.getLongValue("id");
    if (long_id != null) {
      values.put(Token_Table.id.getCursorKey(), long_id);
    } else {
      values.putNull(Token_Table.id.getCursorKey());
    }
    bindToInsertValues(values, modelContainer);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement,
      ModelContainer<Token, ?> modelContainer, int start) {
    String str_token = modelContainer.getStringValue("token");
    if (str_token != null) {
      statement.bindString(start + 1, str_token);
    } else {
      statement.bindNull(start + 1);
    }
    String str_mobile = modelContainer.getStringValue("mobile");
    if (str_mobile != null) {
      statement.bindString(start + 2, str_mobile);
    } else {
      statement.bindNull(start + 2);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement,
      ModelContainer<Token, ?> modelContainer) {
    Long long_id = modelContainer.getLongValue("id");
    if (long_id != null) {
      statement.bindLong(1, long_id);
    } else {
      statement.bindNull(1);
    }
    // Passing 1 shifts token and mobile past the id bound at position 1.
    bindToInsertStatement(statement, modelContainer, 1);
  }

  @Override
  public final boolean exists(ModelContainer<Token, ?> modelContainer, DatabaseWrapper wrapper) {
    // Same rule as the model adapter: an id of zero or below is false at once; otherwise a count
    // query on the id decides.
    return ((modelContainer.getLongValue("id") != null && modelContainer.getLongValue("id") > 0) || modelContainer.getLongValue("id") == null) && new Select(Method.count()).from(Token.class).where(getPrimaryConditionClause(modelContainer)).count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(
      ModelContainer<Token, ?> modelContainer) {
    ConditionGroup clause = ConditionGroup.clause();
    // Builds the key condition from the container's id value, not from a model field.
    clause.and(Token_Table.id.eq(modelContainer.getLongValue("id")));
    return clause;
  }

  @Override
  public final Token toModel(ModelContainer<Token, ?> modelContainer) {
    // Copies each container value into a new Token; keys the container lacks leave the matching
    // field as the getter returns them.
    Token model = new Token();
    model.id= modelContainer.getLongValue("id");
    model.token= modelContainer.getStringValue("token");
    model.mobile= modelContainer.getStringValue("mobile");
    return model;
  }

  @Override
  public final void loadFromCursor(Cursor cursor, ModelContainer<Token, ?> modelContainer) {
    int index_id = cursor.getColumnIndex("id");
    if (index_id != -1 && !cursor.isNull(index_id)) {
      // A missing or NULL column stores the container's default for that key instead of a value.
      modelContainer.put("id", cursor.getLong(index_id));
    } else {
      modelContainer.putDefault("id");
    }
    int index_token = cursor.getColumnIndex("token");
    if (index_token != -1 && !cursor.isNull(index_token)) {
      modelContainer.put("token", cursor.getString(index_token));
    } else {
      modelContainer.putDefault("token");
    }
    int index_mobile = cursor.getColumnIndex("mobile");
    if (index_mobile != -1 && !cursor.isNull(index_mobile)) {
      modelContainer.put("mobile", cursor.getString(index_mobile));
    } else {
      modelContainer.putDefault("mobile");
    }
  }

  @Override
  public final ForeignKeyContainer<Token> toForeignKeyContainer(Token model) {
    // Holds only the id, which is enough to reference this row as a foreign key.
    ForeignKeyContainer<Token> foreignKeyContainer = new ForeignKeyContainer<Token>(Token.class);
    foreignKeyContainer.put(Token_Table.id, model.id);
    return foreignKeyContainer;
  }
}
