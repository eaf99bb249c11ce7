/*
 * Declares one typed Property per HoleScore column for building queries, and resolves column names
 * back to those properties. getAllColumnProperties lists id first and then the other columns in
 * the order the container binds them. getProperty normalizes the name's quoting and picks a
 * property by exact match, throwing for unknown names. PROPERTY_CONVERTER passes that lookup to
 * BaseContentProvider.
 */
package com.dalvalio.golfcaddy.data;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * Column constants shared by queries and by HoleScore_Container, which takes its ContentValues
 * keys from these properties.
 */
public final class HoleScore_Table {
  public static final Property<Long> id = new Property<Long>(HoleScore.class, "id");

  public static final Property<String> hole = new Property<String>(HoleScore.class, "hole");

  public static final Property<String> par = new Property<String>(HoleScore.class, "par");

  public static final Property<String> team_ID = new Property<String>(HoleScore.class, "team_ID");

  public static final Property<String> write_Pole = new Property<String>(HoleScore.class, "write_Pole");

  public static final Property<String> write_Person = new Property<String>(HoleScore.class, "write_Person");

  public static final Property<String> write_Score = new Property<String>(HoleScore.class, "write_Score");

  public static final Property<String> read_Pole = new Property<String>(HoleScore.class, "read_Pole");

  public static final Property<String> read_Person = new Property<String>(HoleScore.class, "read_Person");

  public static final Property<String> read_Score = new Property<String>(HoleScore.class, "read_Score");

  public static final Property<String> best_Pole = new Property<String>(HoleScore.class, "best_Pole");

  public static final Property<String> scoreCard_ID = new Property<String>(HoleScore.class, "scoreCard_ID");

  public static final Property<String> write_PersonID = new Property<String>(HoleScore.class, "write_PersonID");

  public static final Property<String> eventID = new Property<String>(HoleScore.class, "eventID");

  public static final Property<String> holeID = new Property<String>(HoleScore.class, "holeID");

  /**
   * Typed as Boolean here, while the database holds it as an Integer through the Boolean
   * TypeConverter that HoleScore_Container applies.
   */
  public static final Property<Boolean> isCommit = new Property<Boolean>(HoleScore.class, "isCommit");

  public static final Property<String> clubID = new Property<String>(HoleScore.class, "clubID");

  public static final Property<String> distance = new Property<String>(HoleScore.class, "distance");

  /**
   * Adapter through which BaseContentProvider turns a column name into a property. It delegates to
   * getProperty, so an unknown name throws the same exception.
   */
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
    @Override
    public IProperty fromName(String name) {
      return HoleScore_Table.getProperty(name);
    }
  };

  /**
   * A new array is built on each call, with 18 entries in the container's binding order and id
   * first. Callers may change the returned array.
   */
  public static final IProperty[] getAllColumnProperties() {
    return new IProperty[]{id,hole,par,team_ID,write_Pole,write_Person,write_Score,read_Pole,read_Person,read_Score,best_Pole,scoreCard_ID,write_PersonID,eventID,holeID,isCommit,clubID,distance};
  }

  public static BaseProperty getProperty(String columnName) {
    // Quoting first lets both the plain and the quoted form match a case: "hole" and "`hole`" both
    // return hole. The match is case-sensitive, so "Hole" reaches default.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`hole`": {
        return hole;
      }
      case "`par`": {
        return par;
      }
      case "`team_ID`": {
        return team_ID;
      }
      case "`write_Pole`": {
        return write_Pole;
      }
      case "`write_Person`": {
        return write_Person;
      }
      case "`write_Score`": {
        return write_Score;
      }
      case "`read_Pole`": {
        return read_Pole;
      }
      case "`read_Person`": {
        return read_Person;
      }
      case "`read_Score`": {
        return read_Score;
      }
      case "`best_Pole`": {
        return best_Pole;
      }
      case "`scoreCard_ID`": {
        return scoreCard_ID;
      }
      case "`write_PersonID`": {
        return write_PersonID;
      }
      case "`eventID`": {
        return eventID;
      }
      case "`holeID`": {
        return holeID;
      }
      case "`isCommit`": {
        return isCommit;
      }
      case "`clubID`": {
        return clubID;
      }
      case "`distance`": {
        return distance;
      }
      // Any name that is not one of the 18 columns ends here.
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
}
