/*
 * Keeps a single stored token and mobile string in a DBFlow table: reads use single-row selects, a
 * write updates the first row found or inserts one, and a clear deletes every row.
 */
package com.dalvalio.golfcaddy.data;

import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.List;

public class Token extends BaseModel {

    public Long id;

    /**
     * Starts as an empty string, but loading a row whose token column is NULL sets it to null.
     */
    public String token = "";

    public String mobile;

    public static Token getToken() {
        Token token = new Select()
                .from(Token.class)
                .querySingle();

        return token;
    }

    public static String getTokenStr() {
        Token token = new Select()
                .from(Token.class)
                .querySingle();

        // With no stored row, callers get an empty string rather than null.
        if (token == null) {
            return "";
        }
        return token.token;
    }

    public static String getMobileStr() {
        Token token = new Select()
                .from(Token.class)
                .querySingle();

        if (token == null) {
            return "";
        }
        return token.mobile;
    }

    public static void setToken(String strToken, String strMobile) {
        // Reusing the existing row keeps repeated calls from adding rows, so later single-row
        // reads see the latest values.
        Token token = Token.getToken();

        if (token == null) {
            token = new Token();
        }

        token.token = strToken;
        token.mobile = strMobile;
        // Saving inserts when the row is new and updates it otherwise.
        token.save();
    }

    public static void deleteToken() {
        List<Token> list = new Select()
                .from(Token.class)
                .queryList();

        for (Token item : list) {
            item.delete();
        }
    }
}
