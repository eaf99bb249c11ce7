/*
 * Describes the Token table's three columns as DBFlow properties for query building, and resolves
 * a column name to its property for both adapters and content-provider lookups.
 */
package com.dalvalio.golfcaddy.data;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class Token_Table {
  /**
   * Lets a content provider turn column names into properties by delegating to getProperty.
   */
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
    @Override
    public IProperty fromName(String name) {
      return Token_Table.getProperty(name);
    }
  };

  public static final Property<Long> id = new Property<Long>(Token.class, "id");

  public static final Property<String> token = new Property<String>(Token.class, "token");

  public static final Property<String> mobile = new Property<String>(Token.class, "mobile");

  /**
   * Returns a new array each call, in table column order: id, token, mobile.
   */
  public static final IProperty[] getAllColumnProperties() {
    return new IProperty[]{id,token,mobile};
  }

  public static BaseProperty getProperty(String columnName) {
    // Quoting first lets both id and `id` hit the same case; any other name throws
    // IllegalArgumentException.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`token`": {
        return token;
      }
      case "`mobile`": {
        return mobile;
      }
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }
}
