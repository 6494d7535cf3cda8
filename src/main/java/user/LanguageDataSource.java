/*
 * Reads the languages table through a DBHelper into Language objects; open() has to come before
 * getLanguage(), since db stays null until open() sets it, and close() releases the helper.
 */
package user;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class LanguageDataSource {
    private final DBHelper helper;
    private SQLiteDatabase db;

    public LanguageDataSource(Context context) {
        helper = new DBHelper(context);
    }

    public void open() throws SQLException {
        db = helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
    }

    public List<Language> getLanguage() {
        List<Language> list = new ArrayList<>();
        // Only the language column is asked for, so index 0 below is that column; rows come
        // ordered by id, and an empty table gives an empty list.
        Cursor c = db.query("languages", new String[]{"language"}, null, null, null, null, "id");
        while (c.moveToNext()) {
            list.add(new Language(c.getString(0)));
        }
        c.close();
        return list;
    }
}
