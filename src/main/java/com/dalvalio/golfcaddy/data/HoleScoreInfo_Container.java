/*
 * Converts HoleScoreInfo rows between SQLite and the DBFlow ModelContainer form, where each column
 * is addressed by a string key such as "hole" or "playerTwoCommit". On the write side,
 * bindToContentValues and bindToStatement bind id first. They then hand off to the insert binders,
 * which cover the other 28 columns in a fixed order. On the read side, loadFromCursor fills a
 * container from one cursor row, and toModel copies that container into a new HoleScoreInfo. The
 * id column is the only key used for matching: getPrimaryConditionClause, exists and
 * toForeignKeyContainer all build on it alone.
 */
package com.dalvalio.golfcaddy.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer;
import com.raizlabs.android.dbflow.structure.container.ModelContainer;
import com.raizlabs.android.dbflow.structure.container.ModelContainerAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * Adapter for containers of HoleScoreInfo; it declares no fields of its own, and the only state it
 * sets is the inherited columnMap, filled once in the constructor.
 */
public final class HoleScoreInfo_Container extends ModelContainerAdapter<HoleScoreInfo> {

    
    /**
     * Registers each of the 29 column keys with the Java type its value is held as. id is a boxed
     * Long and isCommit a boxed Boolean, so both can hold null. type is a primitive int, and the
     * four playerXCommit flags are primitive booleans, so their write paths below have no null
     * branch. The string keys registered here are the same ones every method below reads and
     * writes.
     */
    public HoleScoreInfo_Container(DatabaseHolder databaseHolder) {
    columnMap.put("id", java.lang.Long.class);    columnMap.put("type", int.class);    columnMap.put("hole", java.lang.String.class);    columnMap.put("holeID", java.lang.String.class);    columnMap.put("eventID", java.lang.String.class);    columnMap.put("clubID", java.lang.String.class);    columnMap.put("par", java.lang.String.class);    columnMap.put("distance", java.lang.String.class);    columnMap.put("tee", java.lang.String.class);    columnMap.put("isCommit", java.lang.Boolean.class);    columnMap.put("bestPole", java.lang.String.class);    columnMap.put("score", java.lang.String.class);    columnMap.put("teamID", java.lang.String.class);    columnMap.put("playerOneName", java.lang.String.class);    columnMap.put("playerOneID", java.lang.String.class);    columnMap.put("playerOnePole", java.lang.String.class);    columnMap.put("playerOneCommit", boolean.class);    columnMap.put("playerTwoName", java.lang.String.class);    columnMap.put("playerTwoID", java.lang.String.class);    columnMap.put("playerTwoPole", java.lang.String.class);    columnMap.put("playerTwoCommit", boolean.class);    columnMap.put("playerThreeName", java.lang.String.class);    columnMap.put("playerThreeID", java.lang.String.class);    columnMap.put("playerThreePole", java.lang.String.class);    columnMap.put("playerThreeCommit", boolean.class);    columnMap.put("playerFourName", java.lang.String.class);    columnMap.put("playerFourID", java.lang.String.class);    columnMap.put("playerFourPole", java.lang.String.class);    columnMap.put("playerFourCommit", boolean.class);    }

        @Override
        public final Class<HoleScoreInfo> getModelClass() {
            return HoleScoreInfo.class;
        }

        /**
         * The name is wrapped in backticks so it can be placed straight into SQL as a quoted
         * identifier.
         */
        @Override
        public final String getTableName() {
            return "`HoleScoreInfo`";
        }

    /**
     * Fills values with every column except id, keyed by each column's cursor key. A null string
     * is written with putNull rather than skipped, so the key is still present in values, holding
     * null. Callers that need id as well go through bindToContentValues, which adds it before
     * calling here.
     */
    @Override
    public final void bindToInsertValues(ContentValues values, ModelContainer<HoleScoreInfo, ?> model) {

    // type is read through the primitive int getter and put with no null check, so this column
    // always receives a number.
    values.put(HoleScoreInfo_Table.type.getCursorKey(), model.getIntValue("type"));
	   
    // Each string column follows the same pattern: read by key, put when non-null, otherwise
    // putNull under the same cursor key.
    java.lang.String modelhole=model.getStringValue("hole");
    if (modelhole != null) {
        values.put(HoleScoreInfo_Table.hole.getCursorKey(), modelhole);
    } else  {
        values.putNull(HoleScoreInfo_Table.hole.getCursorKey());
    }
	    
    java.lang.String modelholeID=model.getStringValue("holeID");
    if (modelholeID != null) {
        values.put(HoleScoreInfo_Table.holeID.getCursorKey(), modelholeID);
    } else  {
        values.putNull(HoleScoreInfo_Table.holeID.getCursorKey());
    }
	    
    java.lang.String modeleventID=model.getStringValue("eventID");
    if (modeleventID != null) {
        values.put(HoleScoreInfo_Table.eventID.getCursorKey(), modeleventID);
    } else  {
        values.putNull(HoleScoreInfo_Table.eventID.getCursorKey());
    }
	    
    java.lang.String modelclubID=model.getStringValue("clubID");
    if (modelclubID != null) {
        values.put(HoleScoreInfo_Table.clubID.getCursorKey(), modelclubID);
    } else  {
        values.putNull(HoleScoreInfo_Table.clubID.getCursorKey());
    }
	    
    java.lang.String modelpar=model.getStringValue("par");
    if (modelpar != null) {
        values.put(HoleScoreInfo_Table.par.getCursorKey(), modelpar);
    } else  {
        values.putNull(HoleScoreInfo_Table.par.getCursorKey());
    }
	    
    java.lang.String modeldistance=model.getStringValue("distance");
    if (modeldistance != null) {
        values.put(HoleScoreInfo_Table.distance.getCursorKey(), modeldistance);
    } else  {
        values.putNull(HoleScoreInfo_Table.distance.getCursorKey());
    }
	    
    java.lang.String modeltee=model.getStringValue("tee");
    if (modeltee != null) {
        values.put(HoleScoreInfo_Table.tee.getCursorKey(), modeltee);
    } else  {
        values.putNull(HoleScoreInfo_Table.tee.getCursorKey());
    }
	    
    // isCommit goes through the type converter registered for Boolean, and its stored form is cast
    // to Integer. A null result is written as NULL, so this column can hold true, false or
    // nothing, unlike the four playerXCommit flags.
    java.lang.Integer refModelisCommit= (java.lang.Integer) FlowManager.getTypeConverterForClass(java.lang.Boolean.class).getDBValue(model.getBooleanValue("isCommit"));
    if(refModelisCommit != null) {
    values.put(HoleScoreInfo_Table.isCommit.getCursorKey(), refModelisCommit);
    }
    else {
      values.putNull(HoleScoreInfo_Table.isCommit.getCursorKey());
    }
	    
    java.lang.String modelbestPole=model.getStringValue("bestPole");
    if (modelbestPole != null) {
        values.put(HoleScoreInfo_Table.bestPole.getCursorKey(), modelbestPole);
    } else  {
        values.putNull(HoleScoreInfo_Table.bestPole.getCursorKey());
    }
	    
    java.lang.String modelscore=model.getStringValue("score");
    if (modelscore != null) {
        values.put(HoleScoreInfo_Table.score.getCursorKey(), modelscore);
    } else  {
        values.putNull(HoleScoreInfo_Table.score.getCursorKey());
    }
	    
    java.lang.String modelteamID=model.getStringValue("teamID");
    if (modelteamID != null) {
        values.put(HoleScoreInfo_Table.teamID.getCursorKey(), modelteamID);
    } else  {
        values.putNull(HoleScoreInfo_Table.teamID.getCursorKey());
    }
	    
    java.lang.String modelplayerOneName=model.getStringValue("playerOneName");
    if (modelplayerOneName != null) {
        values.put(HoleScoreInfo_Table.playerOneName.getCursorKey(), modelplayerOneName);
    } else  {
        values.putNull(HoleScoreInfo_Table.playerOneName.getCursorKey());
    }
	    
    java.lang.String modelplayerOneID=model.getStringValue("playerOneID");
    if (modelplayerOneID != null) {
        values.put(HoleScoreInfo_Table.playerOneID.getCursorKey(), modelplayerOneID);
    } else  {
        values.putNull(HoleScoreInfo_Table.playerOneID.getCursorKey());
    }
	    
    java.lang.String modelplayerOnePole=model.getStringValue("playerOnePole");
    if (modelplayerOnePole != null) {
        values.put(HoleScoreInfo_Table.playerOnePole.getCursorKey(), modelplayerOnePole);
    } else  {
        values.putNull(HoleScoreInfo_Table.playerOnePole.getCursorKey());
    }
	
    // playerOneCommit is read with getBoolValue and put as a boolean with no null branch; the
    // other three player flags below are handled the same way.
    values.put(HoleScoreInfo_Table.playerOneCommit.getCursorKey(), model.getBoolValue("playerOneCommit"));
	    
    java.lang.String modelplayerTwoName=model.getStringValue("playerTwoName");
    if (modelplayerTwoName != null) {
        values.put(HoleScoreInfo_Table.playerTwoName.getCursorKey(), modelplayerTwoName);
    } else  {
        values.putNull(HoleScoreInfo_Table.playerTwoName.getCursorKey());
    }
	    
    java.lang.String modelplayerTwoID=model.getStringValue("playerTwoID");
    if (modelplayerTwoID != null) {
        values.put(HoleScoreInfo_Table.playerTwoID.getCursorKey(), modelplayerTwoID);
    } else  {
        values.putNull(HoleScoreInfo_Table.playerTwoID.getCursorKey());
    }
	    
    java.lang.String modelplayerTwoPole=model.getStringValue("playerTwoPole");
    if (modelplayerTwoPole != null) {
        values.put(HoleScoreInfo_Table.playerTwoPole.getCursorKey(), modelplayerTwoPole);
    } else  {
        values.putNull(HoleScoreInfo_Table.playerTwoPole.getCursorKey());
    }
	
    values.put(HoleScoreInfo_Table.playerTwoCommit.getCursorKey(), model.getBoolValue("playerTwoCommit"));
	    
    java.lang.String modelplayerThreeName=model.getStringValue("playerThreeName");
    if (modelplayerThreeName != null) {
        values.put(HoleScoreInfo_Table.playerThreeName.getCursorKey(), modelplayerThreeName);
    } else  {
        values.putNull(HoleScoreInfo_Table.playerThreeName.getCursorKey());
    }
	    
    java.lang.String modelplayerThreeID=model.getStringValue("playerThreeID");
    if (modelplayerThreeID != null) {
        values.put(HoleScoreInfo_Table.playerThreeID.getCursorKey(), modelplayerThreeID);
    } else  {
        values.putNull(HoleScoreInfo_Table.playerThreeID.getCursorKey());
    }
	    
    java.lang.String modelplayerThreePole=model.getStringValue("playerThreePole");
    if (modelplayerThreePole != null) {
        values.put(HoleScoreInfo_Table.playerThreePole.getCursorKey(), modelplayerThreePole);
    } else  {
        values.putNull(HoleScoreInfo_Table.playerThreePole.getCursorKey());
    }
	
    values.put(HoleScoreInfo_Table.playerThreeCommit.getCursorKey(), model.getBoolValue("playerThreeCommit"));
	    
    java.lang.String modelplayerFourName=model.getStringValue("playerFourName");
    if (modelplayerFourName != null) {
        values.put(HoleScoreInfo_Table.playerFourName.getCursorKey(), modelplayerFourName);
    } else  {
        values.putNull(HoleScoreInfo_Table.playerFourName.getCursorKey());
    }
	    
    java.lang.String modelplayerFourID=model.getStringValue("playerFourID");
    if (modelplayerFourID != null) {
        values.put(HoleScoreInfo_Table.playerFourID.getCursorKey(), modelplayerFourID);
    } else  {
        values.putNull(HoleScoreInfo_Table.playerFourID.getCursorKey());
    }
	    
    java.lang.String modelplayerFourPole=model.getStringValue("playerFourPole");
    if (modelplayerFourPole != null) {
        values.put(HoleScoreInfo_Table.playerFourPole.getCursorKey(), modelplayerFourPole);
    } else  {
        values.putNull(HoleScoreInfo_Table.playerFourPole.getCursorKey());
    }
	
    values.put(HoleScoreInfo_Table.playerFourCommit.getCursorKey(), model.getBoolValue("playerFourCommit"));
	
    }

    /**
     * Builds the full value set: id first, with putNull when the container has no id, then every
     * other column through bindToInsertValues.
     */
    @Override
    public final void bindToContentValues(ContentValues values, ModelContainer<HoleScoreInfo, ?> model) {
    
    java.lang.Long modelid=model.getLongValue("id");
    if (modelid != null) {
        values.put(HoleScoreInfo_Table.id.getCursorKey(), modelid);
    } else  {
        values.putNull(HoleScoreInfo_Table.id.getCursorKey());
    }
	     // Delegating here means the 28 non-id columns are written in one place, so a change to
	     // bindToInsertValues affects both this path and the insert path.
	     bindToInsertValues(values, model);
    }
	    
    /**
     * Binds the 28 non-id columns by position, at indexes 1 + start through 28 + start. With start
     * 0, type lands at 1, hole at 2 and playerFourCommit at 28. With start 1, as bindToStatement
     * passes, they move to 2, 3 and 29. The offsets are fixed by hand, so inserting or reordering
     * a column here shifts every later value into the wrong placeholder unless all the later
     * offsets move with it.
     */
    @Override
    public final void bindToInsertStatement(DatabaseStatement sqLiteStatement, ModelContainer<HoleScoreInfo, ?> model, int start) {
	     // type is bound as a long from the primitive int getter, with no null branch.
	     sqLiteStatement.bindLong(1 + start, model.getIntValue("type")); 
	    
    // Each string column binds its text when present and binds NULL otherwise, so every
    // placeholder is given an explicit value.
    java.lang.String modelhole=model.getStringValue("hole");
    if (modelhole != null) {
        sqLiteStatement.bindString(2 + start, modelhole);
    } else  {
        sqLiteStatement.bindNull(2 + start);
    }
	    
    java.lang.String modelholeID=model.getStringValue("holeID");
    if (modelholeID != null) {
        sqLiteStatement.bindString(3 + start, modelholeID);
    } else  {
        sqLiteStatement.bindNull(3 + start);
    }
	    
    java.lang.String modeleventID=model.getStringValue("eventID");
    if (modeleventID != null) {
        sqLiteStatement.bindString(4 + start, modeleventID);
    } else  {
        sqLiteStatement.bindNull(4 + start);
    }
	    
    java.lang.String modelclubID=model.getStringValue("clubID");
    if (modelclubID != null) {
        sqLiteStatement.bindString(5 + start, modelclubID);
    } else  {
        sqLiteStatement.bindNull(5 + start);
    }
	    
    java.lang.String modelpar=model.getStringValue("par");
    if (modelpar != null) {
        sqLiteStatement.bindString(6 + start, modelpar);
    } else  {
        sqLiteStatement.bindNull(6 + start);
    }
	    
    java.lang.String modeldistance=model.getStringValue("distance");
    if (modeldistance != null) {
        sqLiteStatement.bindString(7 + start, modeldistance);
    } else  {
        sqLiteStatement.bindNull(7 + start);
    }
	    
    java.lang.String modeltee=model.getStringValue("tee");
    if (modeltee != null) {
        sqLiteStatement.bindString(8 + start, modeltee);
    } else  {
        sqLiteStatement.bindNull(8 + start);
    }
	    
    // Uses the same Boolean converter as bindToInsertValues. The Integer it returns is bound with
    // bindLong, and a null result binds NULL at 9 + start.
    java.lang.Integer refModelisCommit= (java.lang.Integer) FlowManager.getTypeConverterForClass(java.lang.Boolean.class).getDBValue(model.getBooleanValue("isCommit"));
    if(refModelisCommit != null) {
    sqLiteStatement.bindLong(9 + start, refModelisCommit.intValue());
    }
    else {
      sqLiteStatement.bindNull(9+start);
    }
	    
    java.lang.String modelbestPole=model.getStringValue("bestPole");
    if (modelbestPole != null) {
        sqLiteStatement.bindString(10 + start, modelbestPole);
    } else  {
        sqLiteStatement.bindNull(10 + start);
    }
	    
    java.lang.String modelscore=model.getStringValue("score");
    if (modelscore != null) {
        sqLiteStatement.bindString(11 + start, modelscore);
    } else  {
        sqLiteStatement.bindNull(11 + start);
    }
	    
    java.lang.String modelteamID=model.getStringValue("teamID");
    if (modelteamID != null) {
        sqLiteStatement.bindString(12 + start, modelteamID);
    } else  {
        sqLiteStatement.bindNull(12 + start);
    }
	    
    java.lang.String modelplayerOneName=model.getStringValue("playerOneName");
    if (modelplayerOneName != null) {
        sqLiteStatement.bindString(13 + start, modelplayerOneName);
    } else  {
        sqLiteStatement.bindNull(13 + start);
    }
	    
    java.lang.String modelplayerOneID=model.getStringValue("playerOneID");
    if (modelplayerOneID != null) {
        sqLiteStatement.bindString(14 + start, modelplayerOneID);
    } else  {
        sqLiteStatement.bindNull(14 + start);
    }
	    
    java.lang.String modelplayerOnePole=model.getStringValue("playerOnePole");
    if (modelplayerOnePole != null) {
        sqLiteStatement.bindString(15 + start, modelplayerOnePole);
    } else  {
        sqLiteStatement.bindNull(15 + start);
    }
	 // The primitive flag becomes 1L or 0L, so the playerXCommit columns never receive NULL; the
	 // same conversion is repeated at 20, 24 and 28 past start.
	 sqLiteStatement.bindLong(16 + start, model.getBoolValue("playerOneCommit")?1L:0L); 
	    
    java.lang.String modelplayerTwoName=model.getStringValue("playerTwoName");
    if (modelplayerTwoName != null) {
        sqLiteStatement.bindString(17 + start, modelplayerTwoName);
    } else  {
        sqLiteStatement.bindNull(17 + start);
    }
	    
    java.lang.String modelplayerTwoID=model.getStringValue("playerTwoID");
    if (modelplayerTwoID != null) {
        sqLiteStatement.bindString(18 + start, modelplayerTwoID);
    } else  {
        sqLiteStatement.bindNull(18 + start);
    }
	    
    java.lang.String modelplayerTwoPole=model.getStringValue("playerTwoPole");
    if (modelplayerTwoPole != null) {
        sqLiteStatement.bindString(19 + start, modelplayerTwoPole);
    } else  {
        sqLiteStatement.bindNull(19 + start);
    }
	 // Second player's flag at 20 + start; like the other flags, true becomes 1 and false becomes
	 // 0.
	 sqLiteStatement.bindLong(20 + start, model.getBoolValue("playerTwoCommit")?1L:0L); 
	    
    java.lang.String modelplayerThreeName=model.getStringValue("playerThreeName");
    if (modelplayerThreeName != null) {
        sqLiteStatement.bindString(21 + start, modelplayerThreeName);
    } else  {
        sqLiteStatement.bindNull(21 + start);
    }
	    
    java.lang.String modelplayerThreeID=model.getStringValue("playerThreeID");
    if (modelplayerThreeID != null) {
        sqLiteStatement.bindString(22 + start, modelplayerThreeID);
    } else  {
        sqLiteStatement.bindNull(22 + start);
    }
	    
    java.lang.String modelplayerThreePole=model.getStringValue("playerThreePole");
    if (modelplayerThreePole != null) {
        sqLiteStatement.bindString(23 + start, modelplayerThreePole);
    } else  {
        sqLiteStatement.bindNull(23 + start);
    }
	 sqLiteStatement.bindLong(24 + start, model.getBoolValue("playerThreeCommit")?1L:0L); 
	    
    java.lang.String modelplayerFourName=model.getStringValue("playerFourName");
    if (modelplayerFourName != null) {
        sqLiteStatement.bindString(25 + start, modelplayerFourName);
    } else  {
        sqLiteStatement.bindNull(25 + start);
    }
	    
    java.lang.String modelplayerFourID=model.getStringValue("playerFourID");
    if (modelplayerFourID != null) {
        sqLiteStatement.bindString(26 + start, modelplayerFourID);
    } else  {
        sqLiteStatement.bindNull(26 + start);
    }
	    
    java.lang.String modelplayerFourPole=model.getStringValue("playerFourPole");
    if (modelplayerFourPole != null) {
        sqLiteStatement.bindString(27 + start, modelplayerFourPole);
    } else  {
        sqLiteStatement.bindNull(27 + start);
    }
	 // Last placeholder of this method: 28 + start, which is 29 when called from bindToStatement.
	 sqLiteStatement.bindLong(28 + start, model.getBoolValue("playerFourCommit")?1L:0L); 
	    }

    
    /**
     * Binds id at index 1, or NULL when the container has no id. It then binds the other 28
     * columns at 2 through 29 by passing start 1 to bindToInsertStatement.
     */
    @Override
    public final void bindToStatement(DatabaseStatement sqLiteStatement, ModelContainer<HoleScoreInfo, ?> model) {
    java.lang.Long modelid=model.getLongValue("id");
    if (modelid != null) {
        sqLiteStatement.bindLong(1 , modelid);
    } else  {
        sqLiteStatement.bindNull(1);
    }
	     bindToInsertStatement(sqLiteStatement, model, 1);
    }
    
    /**
     * Decides existence using id alone, against the given wrapper. A positive id runs a count
     * query for rows matching getPrimaryConditionClause. For example, id 7 returns true only if a
     * row with id 7 is counted. An id of 0 or below fails both halves of the left-hand test, so
     * the method returns false without running any query. A null id passes through the == null
     * half, so the count still runs, with a condition comparing id to null.
     */
    @Override
    public final boolean exists(ModelContainer<HoleScoreInfo, ?> model, DatabaseWrapper wrapper) {
    // getLongValue("id") is called up to three times here; each call reads the same key from the
    // same container.
    return ((model.getLongValue("id") != null && model.getLongValue("id") > 0)|| model.getLongValue("id") == null) && new Select(Method.count())
    .from(HoleScoreInfo.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
    }

    /**
     * Returns a single condition, id equal to the container's id value, so a row is identified by
     * id and by no other column.
     */
    @Override
    public final ConditionGroup getPrimaryConditionClause(ModelContainer<HoleScoreInfo, ?> model) {
    ConditionGroup clause = ConditionGroup.clause();
    
    // The value is taken as the boxed Long, so a null id becomes a comparison against null rather
    // than a thrown exception at this point.
    clause.and(HoleScoreInfo_Table.id.eq(model.getLongValue("id")));
    return clause;
    }

    /**
     * Copies each container value into the matching field of a new HoleScoreInfo, using the same
     * keys as columnMap. The fields are assigned directly, so HoleScoreInfo must keep them visible
     * to this package.
     */
    @Override
    public final HoleScoreInfo toModel(ModelContainer<HoleScoreInfo, ?> modelContainer) {
        HoleScoreInfo model = new HoleScoreInfo();
              // id and isCommit are read through boxed getters and can come back null; type and
              // the four flags use primitive getters.
              model.id= modelContainer.getLongValue("id");
        model.type= modelContainer.getIntValue("type");
        model.hole= modelContainer.getStringValue("hole");
        model.holeID= modelContainer.getStringValue("holeID");
        model.eventID= modelContainer.getStringValue("eventID");
        model.clubID= modelContainer.getStringValue("clubID");
        model.par= modelContainer.getStringValue("par");
        model.distance= modelContainer.getStringValue("distance");
        model.tee= modelContainer.getStringValue("tee");
        // isCommit is read as a boxed Boolean, matching its registration in columnMap, so a
        // missing value stays null in the model.
        model.isCommit= modelContainer.getBooleanValue("isCommit");
        model.bestPole= modelContainer.getStringValue("bestPole");
        model.score= modelContainer.getStringValue("score");
        model.teamID= modelContainer.getStringValue("teamID");
        model.playerOneName= modelContainer.getStringValue("playerOneName");
        model.playerOneID= modelContainer.getStringValue("playerOneID");
        model.playerOnePole= modelContainer.getStringValue("playerOnePole");
        // The flag stored as an int by loadFromCursor is read back here through getBoolValue.
        model.playerOneCommit= modelContainer.getBoolValue("playerOneCommit");
        model.playerTwoName= modelContainer.getStringValue("playerTwoName");
        model.playerTwoID= modelContainer.getStringValue("playerTwoID");
        model.playerTwoPole= modelContainer.getStringValue("playerTwoPole");
        model.playerTwoCommit= modelContainer.getBoolValue("playerTwoCommit");
        model.playerThreeName= modelContainer.getStringValue("playerThreeName");
        model.playerThreeID= modelContainer.getStringValue("playerThreeID");
        model.playerThreePole= modelContainer.getStringValue("playerThreePole");
        model.playerThreeCommit= modelContainer.getBoolValue("playerThreeCommit");
        model.playerFourName= modelContainer.getStringValue("playerFourName");
        model.playerFourID= modelContainer.getStringValue("playerFourID");
        model.playerFourPole= modelContainer.getStringValue("playerFourPole");
        model.playerFourCommit= modelContainer.getBoolValue("playerFourCommit");
              return model;
    }

    /**
     * Reads one cursor row into the container by column name. Each column is looked up with
     * getColumnIndex, which gives -1 when the cursor lacks that column. A missing column and a SQL
     * NULL both lead to putDefault, so a row from a query that selects only some columns still
     * loads, with defaults for the rest. Lookup is by name, so the order of columns in the cursor
     * does not matter.
     */
    @Override
    public final void loadFromCursor(Cursor cursor, ModelContainer<HoleScoreInfo, ?> modelContainer) {
        
        // id is read as a long only when the column exists and holds a value; otherwise the
        // container gets the default for "id".
        int index_id = cursor.getColumnIndex("id");
        if(index_id != -1 && !cursor.isNull(index_id)) {
                modelContainer.put("id", cursor.getLong(index_id));
        } else  {
            modelContainer.putDefault("id");
        }
        // type is read with getInt; a missing or NULL column falls back to the default for "type".
        int index_type = cursor.getColumnIndex("type");
        if(index_type != -1 && !cursor.isNull(index_type)) {
                modelContainer.put("type", cursor.getInt(index_type));
        } else  {
            modelContainer.putDefault("type");
        }
        int index_hole = cursor.getColumnIndex("hole");
        if(index_hole != -1 && !cursor.isNull(index_hole)) {
                modelContainer.put("hole", cursor.getString(index_hole));
        } else  {
            modelContainer.putDefault("hole");
        }
        int index_holeID = cursor.getColumnIndex("holeID");
        if(index_holeID != -1 && !cursor.isNull(index_holeID)) {
                modelContainer.put("holeID", cursor.getString(index_holeID));
        } else  {
            modelContainer.putDefault("holeID");
        }
        int index_eventID = cursor.getColumnIndex("eventID");
        if(index_eventID != -1 && !cursor.isNull(index_eventID)) {
                modelContainer.put("eventID", cursor.getString(index_eventID));
        } else  {
            modelContainer.putDefault("eventID");
        }
        int index_clubID = cursor.getColumnIndex("clubID");
        if(index_clubID != -1 && !cursor.isNull(index_clubID)) {
                modelContainer.put("clubID", cursor.getString(index_clubID));
        } else  {
            modelContainer.putDefault("clubID");
        }
        int index_par = cursor.getColumnIndex("par");
        if(index_par != -1 && !cursor.isNull(index_par)) {
                modelContainer.put("par", cursor.getString(index_par));
        } else  {
            modelContainer.putDefault("par");
        }
        int index_distance = cursor.getColumnIndex("distance");
        if(index_distance != -1 && !cursor.isNull(index_distance)) {
                modelContainer.put("distance", cursor.getString(index_distance));
        } else  {
            modelContainer.putDefault("distance");
        }
        int index_tee = cursor.getColumnIndex("tee");
        if(index_tee != -1 && !cursor.isNull(index_tee)) {
                modelContainer.put("tee", cursor.getString(index_tee));
        } else  {
            modelContainer.putDefault("tee");
        }
        int index_isCommit = cursor.getColumnIndex("isCommit");
        if(index_isCommit != -1 && !cursor.isNull(index_isCommit)) {
                // The stored int is turned back into a Boolean by the same converter used on the
                // write side, so writing and then reading isCommit gives back the same value.
                modelContainer.put("isCommit", (java.lang.Boolean) FlowManager.getTypeConverterForClass(java.lang.Boolean.class).getModelValue(cursor.getInt(index_isCommit)));
        } else  {
            modelContainer.putDefault("isCommit");
        }
        int index_bestPole = cursor.getColumnIndex("bestPole");
        if(index_bestPole != -1 && !cursor.isNull(index_bestPole)) {
                modelContainer.put("bestPole", cursor.getString(index_bestPole));
        } else  {
            modelContainer.putDefault("bestPole");
        }
        int index_score = cursor.getColumnIndex("score");
        if(index_score != -1 && !cursor.isNull(index_score)) {
                modelContainer.put("score", cursor.getString(index_score));
        } else  {
            modelContainer.putDefault("score");
        }
        int index_teamID = cursor.getColumnIndex("teamID");
        if(index_teamID != -1 && !cursor.isNull(index_teamID)) {
                modelContainer.put("teamID", cursor.getString(index_teamID));
        } else  {
            modelContainer.putDefault("teamID");
        }
        int index_playerOneName = cursor.getColumnIndex("playerOneName");
        if(index_playerOneName != -1 && !cursor.isNull(index_playerOneName)) {
                modelContainer.put("playerOneName", cursor.getString(index_playerOneName));
        } else  {
            modelContainer.putDefault("playerOneName");
        }
        int index_playerOneID = cursor.getColumnIndex("playerOneID");
        if(index_playerOneID != -1 && !cursor.isNull(index_playerOneID)) {
                modelContainer.put("playerOneID", cursor.getString(index_playerOneID));
        } else  {
            modelContainer.putDefault("playerOneID");
        }
        int index_playerOnePole = cursor.getColumnIndex("playerOnePole");
        if(index_playerOnePole != -1 && !cursor.isNull(index_playerOnePole)) {
                modelContainer.put("playerOnePole", cursor.getString(index_playerOnePole));
        } else  {
            modelContainer.putDefault("playerOnePole");
        }
        int index_playerOneCommit = cursor.getColumnIndex("playerOneCommit");
        if(index_playerOneCommit != -1 && !cursor.isNull(index_playerOneCommit)) {
                // The flag is put as the raw int read from the cursor, which is 1 or 0 as the
                // binders write it, not as a Boolean. In toModel, getBoolValue is what reads it
                // back as a boolean.
                modelContainer.put("playerOneCommit", cursor.getInt(index_playerOneCommit));
        } else  {
            modelContainer.putDefault("playerOneCommit");
        }
        int index_playerTwoName = cursor.getColumnIndex("playerTwoName");
        if(index_playerTwoName != -1 && !cursor.isNull(index_playerTwoName)) {
                modelContainer.put("playerTwoName", cursor.getString(index_playerTwoName));
        } else  {
            modelContainer.putDefault("playerTwoName");
        }
        int index_playerTwoID = cursor.getColumnIndex("playerTwoID");
        if(index_playerTwoID != -1 && !cursor.isNull(index_playerTwoID)) {
                modelContainer.put("playerTwoID", cursor.getString(index_playerTwoID));
        } else  {
            modelContainer.putDefault("playerTwoID");
        }
        int index_playerTwoPole = cursor.getColumnIndex("playerTwoPole");
        if(index_playerTwoPole != -1 && !cursor.isNull(index_playerTwoPole)) {
                modelContainer.put("playerTwoPole", cursor.getString(index_playerTwoPole));
        } else  {
            modelContainer.putDefault("playerTwoPole");
        }
        int index_playerTwoCommit = cursor.getColumnIndex("playerTwoCommit");
        if(index_playerTwoCommit != -1 && !cursor.isNull(index_playerTwoCommit)) {
                // Same int handling as playerOneCommit: the value is stored in the container as
                // read, with no conversion.
                modelContainer.put("playerTwoCommit", cursor.getInt(index_playerTwoCommit));
        } else  {
            modelContainer.putDefault("playerTwoCommit");
        }
        int index_playerThreeName = cursor.getColumnIndex("playerThreeName");
        if(index_playerThreeName != -1 && !cursor.isNull(index_playerThreeName)) {
                modelContainer.put("playerThreeName", cursor.getString(index_playerThreeName));
        } else  {
            modelContainer.putDefault("playerThreeName");
        }
        int index_playerThreeID = cursor.getColumnIndex("playerThreeID");
        if(index_playerThreeID != -1 && !cursor.isNull(index_playerThreeID)) {
                modelContainer.put("playerThreeID", cursor.getString(index_playerThreeID));
        } else  {
            modelContainer.putDefault("playerThreeID");
        }
        int index_playerThreePole = cursor.getColumnIndex("playerThreePole");
        if(index_playerThreePole != -1 && !cursor.isNull(index_playerThreePole)) {
                modelContainer.put("playerThreePole", cursor.getString(index_playerThreePole));
        } else  {
            modelContainer.putDefault("playerThreePole");
        }
        int index_playerThreeCommit = cursor.getColumnIndex("playerThreeCommit");
        if(index_playerThreeCommit != -1 && !cursor.isNull(index_playerThreeCommit)) {
                modelContainer.put("playerThreeCommit", cursor.getInt(index_playerThreeCommit));
        } else  {
            modelContainer.putDefault("playerThreeCommit");
        }
        int index_playerFourName = cursor.getColumnIndex("playerFourName");
        if(index_playerFourName != -1 && !cursor.isNull(index_playerFourName)) {
                modelContainer.put("playerFourName", cursor.getString(index_playerFourName));
        } else  {
            modelContainer.putDefault("playerFourName");
        }
        int index_playerFourID = cursor.getColumnIndex("playerFourID");
        if(index_playerFourID != -1 && !cursor.isNull(index_playerFourID)) {
                modelContainer.put("playerFourID", cursor.getString(index_playerFourID));
        } else  {
            modelContainer.putDefault("playerFourID");
        }
        int index_playerFourPole = cursor.getColumnIndex("playerFourPole");
        if(index_playerFourPole != -1 && !cursor.isNull(index_playerFourPole)) {
                modelContainer.put("playerFourPole", cursor.getString(index_playerFourPole));
        } else  {
            modelContainer.putDefault("playerFourPole");
        }
        // Last column of the row; after this, every registered key except those handled by
        // putDefault holds the row's value.
        int index_playerFourCommit = cursor.getColumnIndex("playerFourCommit");
        if(index_playerFourCommit != -1 && !cursor.isNull(index_playerFourCommit)) {
                modelContainer.put("playerFourCommit", cursor.getInt(index_playerFourCommit));
        } else  {
            modelContainer.putDefault("playerFourCommit");
        }
            }


    /**
     * Builds a container holding only the id key, which is all that getPrimaryConditionClause
     * needs to locate the row.
     */
    @Override
    public final ForeignKeyContainer<HoleScoreInfo> toForeignKeyContainer(HoleScoreInfo model) {
        ForeignKeyContainer<HoleScoreInfo> foreignKeyContainer = new ForeignKeyContainer<HoleScoreInfo>(HoleScoreInfo.class);
        
        // Stored under the id column itself, so a null model id is carried into the container
        // unchanged.
        foreignKeyContainer.put(HoleScoreInfo_Table.id, model.id);
                  return foreignKeyContainer;
    }


}
