/*
 * Reads all rows of the statuses table, in id order, into Status objects that hold the account
 * text. Call open before READ_ALL, which uses the database that open sets, and call close
 * afterwards.
 */
package com.jaltavik.yangafans.account;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import user.DBHelper;

public class StatuDataSource {
    private final DBHelper helper;
    private SQLiteDatabase db;

    public StatuDataSource(Context context) {
        helper = new DBHelper(context);
    }

    public void open() throws SQLException {
        db = helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
    }

    public List<Status> READ_ALL() {
        // An empty table yields an empty list, not null.
        List<Status> list = new ArrayList<>();
        Cursor c = db.query("statuses", new String[]{"account"}, null, null, null, null, "id");
        while (c.moveToNext()) {
            list.add(new Status(c.getString(0)));
        }
        c.close();
        return list;
    }
}
