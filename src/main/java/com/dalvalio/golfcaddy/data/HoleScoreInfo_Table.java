/*
 * Maps column names of the HoleScoreInfo table to DBFlow property objects, which queries use to
 * name and compare columns. Each public static field binds one column name to the HoleScoreInfo
 * class. getAllColumnProperties lists all 29 of them. getProperty resolves a name string back to
 * the same shared field. PROPERTY_CONVERTER exposes that lookup to DBFlow's content-provider
 * support. None of the members hold per-call state, so they can be used from anywhere without
 * setup.
 */
package com.dalvalio.golfcaddy.data;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class HoleScoreInfo_Table {

  /**
   * Hands the content-provider layer a name-to-property lookup by delegating straight to
   * getProperty, so it accepts the same names and throws on the same unknown ones.
   */
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
    @Override
    public IProperty fromName(String columnName) {
      return getProperty(columnName);
    }

  };

  /**
   * The column types follow the generic arguments. id is a Long, type is an int, the commit flags
   * are Boolean, and every other column, including par, distance and score, is stored as a String.
   */
  public static final Property<Long> id = new Property<>(HoleScoreInfo.class, "id");

  /**
   * IntProperty gives the type column typed int comparisons rather than boxed ones.
   */
  public static final IntProperty type = new IntProperty(HoleScoreInfo.class, "type");

  public static final Property<String> hole = new Property<>(HoleScoreInfo.class, "hole");

  public static final Property<String> holeID = new Property<>(HoleScoreInfo.class, "holeID");

  public static final Property<String> eventID = new Property<>(HoleScoreInfo.class, "eventID");

  public static final Property<String> clubID = new Property<>(HoleScoreInfo.class, "clubID");

  public static final Property<String> par = new Property<>(HoleScoreInfo.class, "par");

  public static final Property<String> distance = new Property<>(HoleScoreInfo.class, "distance");

  public static final Property<String> tee = new Property<>(HoleScoreInfo.class, "tee");

  /**
   * isCommit and the four per-player commit flags are Boolean properties, so queries compare them
   * as Boolean values rather than as strings.
   */
  public static final Property<Boolean> isCommit = new Property<>(HoleScoreInfo.class, "isCommit");

  public static final Property<String> bestPole = new Property<>(HoleScoreInfo.class, "bestPole");

  public static final Property<String> score = new Property<>(HoleScoreInfo.class, "score");

  public static final Property<String> teamID = new Property<>(HoleScoreInfo.class, "teamID");

  public static final Property<String> playerOneName = new Property<>(HoleScoreInfo.class, "playerOneName");

  public static final Property<String> playerOneID = new Property<>(HoleScoreInfo.class, "playerOneID");

  public static final Property<String> playerOnePole = new Property<>(HoleScoreInfo.class, "playerOnePole");

  public static final Property<Boolean> playerOneCommit = new Property<>(HoleScoreInfo.class, "playerOneCommit");

  public static final Property<String> playerTwoName = new Property<>(HoleScoreInfo.class, "playerTwoName");

  public static final Property<String> playerTwoID = new Property<>(HoleScoreInfo.class, "playerTwoID");

  public static final Property<String> playerTwoPole = new Property<>(HoleScoreInfo.class, "playerTwoPole");

  public static final Property<Boolean> playerTwoCommit = new Property<>(HoleScoreInfo.class, "playerTwoCommit");

  public static final Property<String> playerThreeName = new Property<>(HoleScoreInfo.class, "playerThreeName");

  public static final Property<String> playerThreeID = new Property<>(HoleScoreInfo.class, "playerThreeID");

  public static final Property<String> playerThreePole = new Property<>(HoleScoreInfo.class, "playerThreePole");

  public static final Property<Boolean> playerThreeCommit = new Property<>(HoleScoreInfo.class, "playerThreeCommit");

  public static final Property<String> playerFourName = new Property<>(HoleScoreInfo.class, "playerFourName");

  public static final Property<String> playerFourID = new Property<>(HoleScoreInfo.class, "playerFourID");

  public static final Property<String> playerFourPole = new Property<>(HoleScoreInfo.class, "playerFourPole");

  public static final Property<Boolean> playerFourCommit = new Property<>(HoleScoreInfo.class, "playerFourCommit");

  /**
   * Builds a new array on every call, so callers may change it without affecting the others. The
   * order of entries sets the column order, so any added column must be placed here as well as in
   * getProperty.
   */
  public static final IProperty[] getAllColumnProperties() {
    return new IProperty[]{id, type,hole, holeID, eventID, clubID,par, distance, tee, isCommit, bestPole, score,
        teamID,  playerOneName, playerOneID, playerOnePole, playerOneCommit,
        playerTwoName, playerTwoID,playerTwoPole, playerTwoCommit, playerThreeName, playerThreeID, playerThreePole, playerThreeCommit,
        playerFourName, playerFourID, playerFourPole, playerFourCommit};
  }

  /**
   * Looks a column up by name and returns the shared static field itself, not a copy. Matching is
   * exact and case-sensitive, so "Hole" does not find the hole property.
   */
  public static BaseProperty getProperty(String columnName) {
    // The case labels are backtick-quoted, so the name is normalised first. The bare name hole and
    // the already-quoted `hole` both reach the `hole` case.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`type`": {
        return type;
      }
      case "`hole`": {
        return hole;
      }
      case "`holeID`": {
        return holeID;
      }
      case "`eventID`": {
        return eventID;
      }
      case "`clubID`": {
        return clubID;
      }
      case "`par`": {
        return par;
      }
      case "`distance`": {
        return distance;
      }
      case "`tee`": {
        return tee;
      }
      case "`isCommit`": {
        return isCommit;
      }
      case "`bestPole`": {
        return bestPole;
      }

      case "`score`": {
        return score;
      }
      case "`teamID`": {
        return teamID;
      }

      case "`playerOneName`": {
        return playerOneName;
      }
      case "`playerOneID`": {
        return playerOneID;
      }
      case "`playerOnePole`": {
        return playerOnePole;
      }
      case "`playerOneCommit`": {
        return playerOneCommit;
      }

      case "`playerTwoName`": {
        return playerTwoName;
      }
      case "`playerTwoID`": {
        return playerTwoID;
      }

      case "`playerTwoPole`": {
        return playerTwoPole;
      }
      case "`playerTwoCommit`": {
        return playerTwoCommit;
      }

      case "`playerThreeName`": {
        return playerThreeName;
      }
      case "`playerThreeID`": {
        return playerThreeID;
      }
      case "`playerThreePole`": {
        return playerThreePole;
      }
      case "`playerThreeCommit`": {
        return playerThreeCommit;
      }

      case "`playerFourName`": {
        return playerFourName;
      }
      case "`playerFourID`": {
        return playerFourID;
      }
      case "`playerFourPole`": {
        return playerFourPole;
      }
      case "`playerFourCommit`": {
        return playerFourCommit;
      }

      // Any name not listed above fails fast, with no null fallback. Callers must pass a column
      // that belongs to this table.
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }
}
