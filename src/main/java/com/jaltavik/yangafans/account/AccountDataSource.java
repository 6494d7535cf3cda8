/*
 * Reads all rows of the accounts table into Account objects in id order. open must come before
 * readUser, since readUser uses the database that open sets, and close releases it afterwards.
 */
package com.jaltavik.yangafans.account;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import user.DBHelper;

public class AccountDataSource {
    private final DBHelper helper;
    private SQLiteDatabase db;

    public AccountDataSource(Context context) {
        helper = new DBHelper(context);
    }

    public void open() throws SQLException {
        db = helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
    }

    public List<Account> readUser() {
        List<Account> list = new ArrayList<>();
        // The columns are requested as status then photo, so index 0 is the int and index 1 is the
        // string.
        Cursor c = db.query("accounts", new String[]{"status", "photo"}, null, null, null, null, "id");
        while (c.moveToNext()) {
            list.add(new Account(c.getInt(0), c.getString(1)));
        }
        c.close();
        return list;
    }
}
