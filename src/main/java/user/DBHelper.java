/*
 * Opens the app's SQLite file local.db at version 1. Android calls onCreate only when the file
 * does not yet exist, and it makes the five tables there, each with an autoincrement integer id.
 */
package user;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The one local database. Only the users table is written by the app; the others are created
 * and read.
 */
public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context) {
        // Passing null as the factory uses the standard cursor; raising the version number here is
        // what makes Android call onUpgrade.
        super(context, "local.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE users (id INTEGER PRIMARY KEY AUTOINCREMENT, status TEXT, fullname TEXT, email TEXT, photo TEXT, birthdate TEXT, nationality TEXT, gender TEXT)");
        db.execSQL("CREATE TABLE languages (id INTEGER PRIMARY KEY AUTOINCREMENT, language TEXT)");
        db.execSQL("CREATE TABLE rewards (id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT)");
        db.execSQL("CREATE TABLE statuses (id INTEGER PRIMARY KEY AUTOINCREMENT, account TEXT)");
        db.execSQL("CREATE TABLE accounts (id INTEGER PRIMARY KEY AUTOINCREMENT, status INTEGER, photo TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
