/*
 * Converts HoleScore rows between DBFlow's key-value ModelContainer and the forms the database
 * layer uses: ContentValues, prepared statements, cursors and plain HoleScore objects. The
 * constructor registers every column key with its Java type, and each other method reads or writes
 * values under those same string keys. Column names for ContentValues come from the matching
 * HoleScore_Table properties, so a column renamed in one place must be renamed in both. The id
 * column is handled apart from the rest: the insert binders cover only the 17 other columns, and
 * the full binders put id first and then delegate to them. isCommit is the one column that passes
 * through a TypeConverter, from Boolean to Integer and back.
 */
package com.dalvalio.golfcaddy.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer;
import com.raizlabs.android.dbflow.structure.container.ModelContainer;
import com.raizlabs.android.dbflow.structure.container.ModelContainerAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * Adapter that lets HoleScore data held in a ModelContainer be saved, loaded and checked for
 * existence without first building a HoleScore object.
 */
public final class HoleScore_Container extends ModelContainerAdapter<HoleScore> {

    /**
     * Registers 18 column keys with their value types: id is Long, isCommit is Boolean, and the
     * rest are String. These keys must match the strings passed to getStringValue, getLongValue
     * and put below.
     */
    public HoleScore_Container(DatabaseHolder holder) {
        columnMap.put("id", Long.class);
        columnMap.put("hole", String.class);
        columnMap.put("par", String.class);
        columnMap.put("team_ID", String.class);
        columnMap.put("write_Pole", String.class);
        columnMap.put("write_Person", String.class);
        columnMap.put("write_Score", String.class);
        columnMap.put("read_Pole", String.class);
        columnMap.put("read_Person", String.class);
        columnMap.put("read_Score", String.class);
        columnMap.put("best_Pole", String.class);
        columnMap.put("scoreCard_ID", String.class);
        columnMap.put("write_PersonID", String.class);
        columnMap.put("eventID", String.class);
        columnMap.put("holeID", String.class);
        columnMap.put("isCommit", Boolean.class);
        columnMap.put("clubID", String.class);
        columnMap.put("distance", String.class);
    }

    @Override
    public final Class<HoleScore> getModelClass() {
        return HoleScore.class;
    }

    @Override
    public final String getTableName() {
        // The name is wrapped in backticks so SQL built from it quotes the table name.
        return "`HoleScore`";
    }

    /**
     * Fills ContentValues for the 17 non-id columns. A null value is written with putNull rather
     * than skipped, so the key is still present and the column is set to SQL NULL instead of
     * keeping its old value.
     */
    @Override
    @SuppressWarnings("unchecked")
    public final void bindToInsertValues(ContentValues values, ModelContainer<HoleScore, ?> modelContainer) {
        String __modelContainerhole = modelContainer.getStringValue("hole");
        if (__modelContainerhole != null) {
            values.put(HoleScore_Table.hole.getCursorKey(), __modelContainerhole);
        } else {
            values.putNull(HoleScore_Table.hole.getCursorKey());
        }
        String __modelContainerpar = modelContainer.getStringValue("par");
        if (__modelContainerpar != null) {
            values.put(HoleScore_Table.par.getCursorKey(), __modelContainerpar);
        } else {
            values.putNull(HoleScore_Table.par.getCursorKey());
        }
        String __modelContainerteam_ID = modelContainer.getStringValue("team_ID");
        if (__modelContainerteam_ID != null) {
            values.put(HoleScore_Table.team_ID.getCursorKey(), __modelContainerteam_ID);
        } else {
            values.putNull(HoleScore_Table.team_ID.getCursorKey());
        }
        String __modelContainerwrite_Pole = modelContainer.getStringValue("write_Pole");
        if (__modelContainerwrite_Pole != null) {
            values.put(HoleScore_Table.write_Pole.getCursorKey(), __modelContainerwrite_Pole);
        } else {
            values.putNull(HoleScore_Table.write_Pole.getCursorKey());
        }
        String __modelContainerwrite_Person = modelContainer.getStringValue("write_Person");
        if (__modelContainerwrite_Person != null) {
            values.put(HoleScore_Table.write_Person.getCursorKey(), __modelContainerwrite_Person);
        } else {
            values.putNull(HoleScore_Table.write_Person.getCursorKey());
        }
        String __modelContainerwrite_Score = modelContainer.getStringValue("write_Score");
        if (__modelContainerwrite_Score != null) {
            values.put(HoleScore_Table.write_Score.getCursorKey(), __modelContainerwrite_Score);
        } else {
            values.putNull(HoleScore_Table.write_Score.getCursorKey());
        }
        String __modelContainerread_Pole = modelContainer.getStringValue("read_Pole");
        if (__modelContainerread_Pole != null) {
            values.put(HoleScore_Table.read_Pole.getCursorKey(), __modelContainerread_Pole);
        } else {
            values.putNull(HoleScore_Table.read_Pole.getCursorKey());
        }
        String __modelContainerread_Person = modelContainer.getStringValue("read_Person");
        if (__modelContainerread_Person != null) {
            values.put(HoleScore_Table.read_Person.getCursorKey(), __modelContainerread_Person);
        } else {
            values.putNull(HoleScore_Table.read_Person.getCursorKey());
        }
        String __modelContainerread_Score = modelContainer.getStringValue("read_Score");
        if (__modelContainerread_Score != null) {
            values.put(HoleScore_Table.read_Score.getCursorKey(), __modelContainerread_Score);
        } else {
            values.putNull(HoleScore_Table.read_Score.getCursorKey());
        }
        String __modelContainerbest_Pole = modelContainer.getStringValue("best_Pole");
        if (__modelContainerbest_Pole != null) {
            values.put(HoleScore_Table.best_Pole.getCursorKey(), __modelContainerbest_Pole);
        } else {
            values.putNull(HoleScore_Table.best_Pole.getCursorKey());
        }
        String __modelContainerscoreCard_ID = modelContainer.getStringValue("scoreCard_ID");
        if (__modelContainerscoreCard_ID != null) {
            values.put(HoleScore_Table.scoreCard_ID.getCursorKey(), __modelContainerscoreCard_ID);
        } else {
            values.putNull(HoleScore_Table.scoreCard_ID.getCursorKey());
        }
        String __modelContainerwrite_PersonID = modelContainer.getStringValue("write_PersonID");
        if (__modelContainerwrite_PersonID != null) {
            values.put(HoleScore_Table.write_PersonID.getCursorKey(), __modelContainerwrite_PersonID);
        } else {
            values.putNull(HoleScore_Table.write_PersonID.getCursorKey());
        }
        String __modelContainereventID = modelContainer.getStringValue("eventID");
        if (__modelContainereventID != null) {
            values.put(HoleScore_Table.eventID.getCursorKey(), __modelContainereventID);
        } else {
            values.putNull(HoleScore_Table.eventID.getCursorKey());
        }
        String __modelContainerholeID = modelContainer.getStringValue("holeID");
        if (__modelContainerholeID != null) {
            values.put(HoleScore_Table.holeID.getCursorKey(), __modelContainerholeID);
        } else {
            values.putNull(HoleScore_Table.holeID.getCursorKey());
        }
        // isCommit is stored as an Integer, so the Boolean is passed through the TypeConverter
        // registered for Boolean. If that yields null, NULL is stored.
        Integer __modelContainerisCommit = ((TypeConverter<Boolean, Integer>)FlowManager.getTypeConverterForClass(Boolean.class)).getDBValue(modelContainer.getBooleanValue("isCommit"));
        if (__modelContainerisCommit != null) {
            values.put(HoleScore_Table.isCommit.getCursorKey(), __modelContainerisCommit);
        } else {
            values.putNull(HoleScore_Table.isCommit.getCursorKey());
        }
        String __modelContainerclubID = modelContainer.getStringValue("clubID");
        if (__modelContainerclubID != null) {
            values.put(HoleScore_Table.clubID.getCursorKey(), __modelContainerclubID);
        } else {
            values.putNull(HoleScore_Table.clubID.getCursorKey());
        }
        String __modelContainerdistance = modelContainer.getStringValue("distance");
        if (__modelContainerdistance != null) {
            values.put(HoleScore_Table.distance.getCursorKey(), __modelContainerdistance);
        } else {
            values.putNull(HoleScore_Table.distance.getCursorKey());
        }
    }

    /**
     * Writes the full row: id first, then the 17 other columns through bindToInsertValues. Use
     * this when the id must be part of the values, and bindToInsertValues when it must not.
     */
    @Override
    @SuppressWarnings("unchecked")
    public final void bindToContentValues(ContentValues values, ModelContainer<HoleScore, ?> modelContainer) {
        Long __modelContainerid = modelContainer.getLongValue("id");
        if (__modelContainerid != null) {
            values.put(HoleScore_Table.id.getCursorKey(), __modelContainerid);
        } else {
            // A null id is still put explicitly, so the id key is always present in the result.
            values.putNull(/* id */HoleScore_Table.id.getCursorKey());
        }
        bindToInsertValues(values, modelContainer);
    }

    /**
     * Binds the 17 non-id columns to positions start+1 through start+17, in the same order as
     * HoleScore_Table.getAllColumnProperties without id. With start 0, hole is at 1 and distance
     * at 17. With start 1, as bindToStatement passes, hole is at 2 and distance at 18. Reordering
     * these binds without reordering the statement's columns would put values in the wrong
     * columns.
     */
    @Override
    @SuppressWarnings("unchecked")
    public final void bindToInsertStatement(DatabaseStatement statement, ModelContainer<HoleScore, ?> modelContainer, int start) {
        String __modelContainerhole = modelContainer.getStringValue("hole");
        if (__modelContainerhole != null) {
            statement.bindString(start + 1, __modelContainerhole);
        } else {
            statement.bindNull(start + 1);
        }
        String __modelContainerpar = modelContainer.getStringValue("par");
        if (__modelContainerpar != null) {
            statement.bindString(start + 2, __modelContainerpar);
        } else {
            statement.bindNull(start + 2);
        }
        String __modelContainerteam_ID = modelContainer.getStringValue("team_ID");
        if (__modelContainerteam_ID != null) {
            statement.bindString(start + 3, __modelContainerteam_ID);
        } else {
            statement.bindNull(start + 3);
        }
        String __modelContainerwrite_Pole = modelContainer.getStringValue("write_Pole");
        if (__modelContainerwrite_Pole != null) {
            statement.bindString(start + 4, __modelContainerwrite_Pole);
        } else {
            statement.bindNull(start + 4);
        }
        String __modelContainerwrite_Person = modelContainer.getStringValue("write_Person");
        if (__modelContainerwrite_Person != null) {
            statement.bindString(start + 5, __modelContainerwrite_Person);
        } else {
            statement.bindNull(start + 5);
        }
        String __modelContainerwrite_Score = modelContainer.getStringValue("write_Score");
        if (__modelContainerwrite_Score != null) {
            statement.bindString(start + 6, __modelContainerwrite_Score);
        } else {
            statement.bindNull(start + 6);
        }
        String __modelContainerread_Pole = modelContainer.getStringValue("read_Pole");
        if (__modelContainerread_Pole != null) {
            statement.bindString(start + 7, __modelContainerread_Pole);
        } else {
            statement.bindNull(start + 7);
        }
        String __modelContainerread_Person = modelContainer.getStringValue("read_Person");
        if (__modelContainerread_Person != null) {
            statement.bindString(start + 8, __modelContainerread_Person);
        } else {
            statement.bindNull(start + 8);
        }
        String __modelContainerread_Score = modelContainer.getStringValue("read_Score");
        if (__modelContainerread_Score != null) {
            statement.bindString(start + 9, __modelContainerread_Score);
        } else {
            statement.bindNull(start + 9);
        }
        String __modelContainerbest_Pole = modelContainer.getStringValue("best_Pole");
        if (__modelContainerbest_Pole != null) {
            statement.bindString(start + 10, __modelContainerbest_Pole);
        } else {
            statement.bindNull(start + 10);
        }
        String __modelContainerscoreCard_ID = modelContainer.getStringValue("scoreCard_ID");
        if (__modelContainerscoreCard_ID != null) {
            statement.bindString(start + 11, __modelContainerscoreCard_ID);
        } else {
            statement.bindNull(start + 11);
        }
        String __modelContainerwrite_PersonID = modelContainer.getStringValue("write_PersonID");
        if (__modelContainerwrite_PersonID != null) {
            statement.bindString(start + 12, __modelContainerwrite_PersonID);
        } else {
            statement.bindNull(start + 12);
        }
        String __modelContainereventID = modelContainer.getStringValue("eventID");
        if (__modelContainereventID != null) {
            statement.bindString(start + 13, __modelContainereventID);
        } else {
            statement.bindNull(start + 13);
        }
        String __modelContainerholeID = modelContainer.getStringValue("holeID");
        if (__modelContainerholeID != null) {
            statement.bindString(start + 14, __modelContainerholeID);
        } else {
            statement.bindNull(start + 14);
        }
        // Same Boolean-to-Integer conversion as in bindToInsertValues. bindLong receives the
        // Integer widened to long.
        Integer __modelContainerisCommit = ((TypeConverter<Boolean, Integer>)FlowManager.getTypeConverterForClass(Boolean.class)).getDBValue(modelContainer.getBooleanValue("isCommit"));
        if (__modelContainerisCommit != null) {
            statement.bindLong(start + 15, __modelContainerisCommit);
        } else {
            statement.bindNull(start + 15);
        }
        String __modelContainerclubID = modelContainer.getStringValue("clubID");
        if (__modelContainerclubID != null) {
            statement.bindString(start + 16, __modelContainerclubID);
        } else {
            statement.bindNull(start + 16);
        }
        String __modelContainerdistance = modelContainer.getStringValue("distance");
        if (__modelContainerdistance != null) {
            statement.bindString(start + 17, __modelContainerdistance);
        } else {
            statement.bindNull(start + 17);
        }
    }

    /**
     * Binds the whole row with id at position 1. It then calls bindToInsertStatement with start 1
     * so the other columns take positions 2 to 18.
     */
    @Override
    @SuppressWarnings("unchecked")
    public final void bindToStatement(DatabaseStatement statement, ModelContainer<HoleScore, ?> modelContainer) {
        Long __modelContainerid = modelContainer.getLongValue("id");
        if (__modelContainerid != null) {
            statement.bindLong(1, __modelContainerid);
        } else {
            // Binding NULL for a missing id keeps position 1 filled, so the later positions stay
            // aligned.
            statement.bindNull(1);
        }
        bindToInsertStatement(statement, modelContainer, 1);
    }

    /**
     * Decides whether the row exists in two steps. The first test lets only a positive or null id
     * through: id 5 or a null id go on to the count query, while id 0 or -3 return false without
     * touching the database. The second step counts rows matching the primary-key clause and
     * returns true only if the count is above zero.
     */
    @Override
    @SuppressWarnings("unchecked")
    public final boolean exists(ModelContainer<HoleScore, ?> modelContainer, DatabaseWrapper wrapper) {
        return ((modelContainer.getLongValue("id") != null && modelContainer.getLongValue("id") > 0
        || modelContainer.getLongValue("id") == null) && new Select(Method.count()).from(HoleScore.class).where(getPrimaryConditionClause(modelContainer)).count(wrapper) > 0);
    }

    /**
     * The primary key is the id column alone, so the clause is one equality on id. exists and
     * other key lookups depend on this clause.
     */
    @Override
    public final ConditionGroup getPrimaryConditionClause(ModelContainer<HoleScore, ?> modelContainer) {
        ConditionGroup clause = ConditionGroup.clause();
        clause.and(HoleScore_Table.id.eq(modelContainer.getLongValue("id")));
        return clause;
    }

    /**
     * Builds a new HoleScore and copies all 18 container values into its fields, using the same
     * typed getter as each column's registered type. The container is only read, not changed.
     */
    @Override
    @SuppressWarnings("unchecked")
    public final HoleScore toModel(ModelContainer<HoleScore, ?> modelContainer) {
        HoleScore model = new HoleScore();
        model.id = modelContainer.getLongValue("id");
        model.hole = modelContainer.getStringValue("hole");
        model.par = modelContainer.getStringValue("par");
        model.team_ID = modelContainer.getStringValue("team_ID");
        model.write_Pole = modelContainer.getStringValue("write_Pole");
        model.write_Person = modelContainer.getStringValue("write_Person");
        model.write_Score = modelContainer.getStringValue("write_Score");
        model.read_Pole = modelContainer.getStringValue("read_Pole");
        model.read_Person = modelContainer.getStringValue("read_Person");
        model.read_Score = modelContainer.getStringValue("read_Score");
        model.best_Pole = modelContainer.getStringValue("best_Pole");
        model.scoreCard_ID = modelContainer.getStringValue("scoreCard_ID");
        model.write_PersonID = modelContainer.getStringValue("write_PersonID");
        model.eventID = modelContainer.getStringValue("eventID");
        model.holeID = modelContainer.getStringValue("holeID");
        model.isCommit = modelContainer.getBooleanValue("isCommit");
        model.clubID = modelContainer.getStringValue("clubID");
        model.distance = modelContainer.getStringValue("distance");
        return model;
    }

    /**
     * Copies one cursor row into the container under the same 18 keys. getColumnIndex returns -1
     * when the cursor lacks that column, so a query selecting only some columns still loads. A
     * missing column and a NULL value both fall back to putDefault for that key.
     */
    @Override
    @SuppressWarnings("unchecked")
    public final void loadFromCursor(Cursor cursor, ModelContainer<HoleScore, ?> modelContainer) {
        int index_id = cursor.getColumnIndex("id");
        if (index_id != -1 && !cursor.isNull(index_id)) {
            // id is read as a long to match its Long registration in the constructor.
            modelContainer.put("id", cursor.getLong(index_id));
        } else {
            modelContainer.putDefault("id");
        }
        int index_hole = cursor.getColumnIndex("hole");
        if (index_hole != -1 && !cursor.isNull(index_hole)) {
            modelContainer.put("hole", cursor.getString(index_hole));
        } else {
            modelContainer.putDefault("hole");
        }
        int index_par = cursor.getColumnIndex("par");
        if (index_par != -1 && !cursor.isNull(index_par)) {
            modelContainer.put("par", cursor.getString(index_par));
        } else {
            modelContainer.putDefault("par");
        }
        int index_team_ID = cursor.getColumnIndex("team_ID");
        if (index_team_ID != -1 && !cursor.isNull(index_team_ID)) {
            modelContainer.put("team_ID", cursor.getString(index_team_ID));
        } else {
            modelContainer.putDefault("team_ID");
        }
        int index_write_Pole = cursor.getColumnIndex("write_Pole");
        if (index_write_Pole != -1 && !cursor.isNull(index_write_Pole)) {
            modelContainer.put("write_Pole", cursor.getString(index_write_Pole));
        } else {
            modelContainer.putDefault("write_Pole");
        }
        int index_write_Person = cursor.getColumnIndex("write_Person");
        if (index_write_Person != -1 && !cursor.isNull(index_write_Person)) {
            modelContainer.put("write_Person", cursor.getString(index_write_Person));
        } else {
            modelContainer.putDefault("write_Person");
        }
        int index_write_Score = cursor.getColumnIndex("write_Score");
        if (index_write_Score != -1 && !cursor.isNull(index_write_Score)) {
            modelContainer.put("write_Score", cursor.getString(index_write_Score));
        } else {
            modelContainer.putDefault("write_Score");
        }
        int index_read_Pole = cursor.getColumnIndex("read_Pole");
        if (index_read_Pole != -1 && !cursor.isNull(index_read_Pole)) {
            modelContainer.put("read_Pole", cursor.getString(index_read_Pole));
        } else {
            modelContainer.putDefault("read_Pole");
        }
        int index_read_Person = cursor.getColumnIndex("read_Person");
        if (index_read_Person != -1 && !cursor.isNull(index_read_Person)) {
            modelContainer.put("read_Person", cursor.getString(index_read_Person));
        } else {
            modelContainer.putDefault("read_Person");
        }
        int index_read_Score = cursor.getColumnIndex("read_Score");
        if (index_read_Score != -1 && !cursor.isNull(index_read_Score)) {
            modelContainer.put("read_Score", cursor.getString(index_read_Score));
        } else {
            modelContainer.putDefault("read_Score");
        }
        int index_best_Pole = cursor.getColumnIndex("best_Pole");
        if (index_best_Pole != -1 && !cursor.isNull(index_best_Pole)) {
            modelContainer.put("best_Pole", cursor.getString(index_best_Pole));
        } else {
            modelContainer.putDefault("best_Pole");
        }
        int index_scoreCard_ID = cursor.getColumnIndex("scoreCard_ID");
        if (index_scoreCard_ID != -1 && !cursor.isNull(index_scoreCard_ID)) {
            modelContainer.put("scoreCard_ID", cursor.getString(index_scoreCard_ID));
        } else {
            modelContainer.putDefault("scoreCard_ID");
        }
        int index_write_PersonID = cursor.getColumnIndex("write_PersonID");
        if (index_write_PersonID != -1 && !cursor.isNull(index_write_PersonID)) {
            modelContainer.put("write_PersonID", cursor.getString(index_write_PersonID));
        } else {
            modelContainer.putDefault("write_PersonID");
        }
        int index_eventID = cursor.getColumnIndex("eventID");
        if (index_eventID != -1 && !cursor.isNull(index_eventID)) {
            modelContainer.put("eventID", cursor.getString(index_eventID));
        } else {
            modelContainer.putDefault("eventID");
        }
        int index_holeID = cursor.getColumnIndex("holeID");
        if (index_holeID != -1 && !cursor.isNull(index_holeID)) {
            modelContainer.put("holeID", cursor.getString(index_holeID));
        } else {
            modelContainer.putDefault("holeID");
        }
        int index_isCommit = cursor.getColumnIndex("isCommit");
        if (index_isCommit != -1 && !cursor.isNull(index_isCommit)) {
            // isCommit is read as an int and turned back into a Boolean through the same converter
            // the binders use, so a value written by bindToInsertValues reads back as the same
            // Boolean.
            modelContainer.put("isCommit", ((TypeConverter<Boolean, Integer>)FlowManager.getTypeConverterForClass(Boolean.class)).getModelValue(cursor.getInt(index_isCommit)));
        } else {
            modelContainer.putDefault("isCommit");
        }
        int index_clubID = cursor.getColumnIndex("clubID");
        if (index_clubID != -1 && !cursor.isNull(index_clubID)) {
            modelContainer.put("clubID", cursor.getString(index_clubID));
        } else {
            modelContainer.putDefault("clubID");
        }
        int index_distance = cursor.getColumnIndex("distance");
        if (index_distance != -1 && !cursor.isNull(index_distance)) {
            modelContainer.put("distance", cursor.getString(index_distance));
        } else {
            modelContainer.putDefault("distance");
        }
    }

    /**
     * A reference to a HoleScore needs only its primary key, so the foreign-key container holds
     * just the id. The model's other fields are not copied.
     */
    @Override
    @SuppressWarnings("unchecked")
    public final ForeignKeyContainer<HoleScore> toForeignKeyContainer(HoleScore model) {
        ForeignKeyContainer foreignKeyContainer = new ForeignKeyContainer<HoleScore>(HoleScore.class);
        foreignKeyContainer.put(HoleScore_Table.id, model.id);
        return foreignKeyContainer;
    }
}
