/*
 * Reads every date from the rewards table into Reward objects; open() sets db and has to run
 * before readAll(), and close() ends use of the helper.
 */
package user;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class RewardDateDS {
    private final DBHelper helper;
    private SQLiteDatabase db;

    public RewardDateDS(Context context) {
        helper = new DBHelper(context);
    }

    public void open() throws SQLException {
        db = helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
    }

    public List<Reward> readAll() {
        List<Reward> list = new ArrayList<>();
        // Only the date column is requested, so index 0 is that column; rows come ordered by id
        // and an empty table gives an empty list.
        Cursor c = db.query("rewards", new String[]{"date"}, null, null, null, null, "id");
        while (c.moveToNext()) {
            list.add(new Reward(c.getString(0)));
        }
        c.close();
        return list;
    }
}
