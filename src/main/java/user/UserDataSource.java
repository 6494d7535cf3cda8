/*
 * Wraps reads, inserts, updates and deletes on the users table; every call goes through db, so
 * open() has to run first and close() afterwards. Inserts and updates build their column values
 * with the shared values() helper, while reads map columns by position into User objects.
 */
package user;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class UserDataSource {
    private final DBHelper helper;
    private SQLiteDatabase db;

    public UserDataSource(Context context) {
        helper = new DBHelper(context);
    }

    public void open() throws SQLException {
        db = helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
    }

    /**
     * All users in insertion order.
     */
    public List<User> ReadUser() {
        List<User> users = new ArrayList<>();
        // A null column list returns every column, and the getters below read them by index, so
        // the table's column order must stay id, status, fullname, email, photo, birthdate,
        // nationality, gender.
        Cursor c = db.query("users", null, null, null, null, null, "id");
        while (c.moveToNext()) {
            users.add(new User(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getString(7)));
        }
        c.close();
        return users;
    }

    public void AddUser(String status, String fullname, String email, String photo, String birthdate, String nationality, String gender) {
        db.insert("users", null, values(status, fullname, email, photo, birthdate, nationality, gender));
    }

    public void UpdateUser(int id, String status, String fullname, String email, String photo, String birthdate, String nationality, String gender) {
        // All seven non-id columns are overwritten for the row with this id; an id that matches no
        // row changes nothing.
        db.update("users", values(status, fullname, email, photo, birthdate, nationality, gender), "id = ?", new String[]{String.valueOf(id)});
    }

    public void DeleteUser(User user) {
        // Only the id is read from the User, so an object made with the id-only constructor is
        // enough.
        db.delete("users", "id = ?", new String[]{String.valueOf(user.getID())});
    }

    private ContentValues values(String status, String fullname, String email, String photo, String birthdate, String nationality, String gender) {
        ContentValues v = new ContentValues();
        v.put("status", status);
        v.put("fullname", fullname);
        v.put("email", email);
        v.put("photo", photo);
        v.put("birthdate", birthdate);
        v.put("nationality", nationality);
        v.put("gender", gender);
        return v;
    }
}
