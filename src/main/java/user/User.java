/*
 * Plain value object for one row of the users table, filled by UserDataSource.ReadUser from the
 * columns in their table order; the id-only constructor leaves every other field null, so every
 * getter except getID returns null on such an object.
 */
package user;

public class User {
    private int id;
    private String status;
    private String fullname;
    private String email;
    private String photo;
    private String birthdate;
    private String nationality;
    private String gender;

    /**
     * Only the id is set, enough for DeleteUser.
     */
    public User(int id) {
        this.id = id;
    }

    /**
     * Argument order matches the column positions ReadUser reads: id, status, fullname, email,
     * photo, birthdate, nationality, gender.
     */
    public User(int id, String status, String fullname, String email, String photo, String birthdate, String nationality, String gender) {
        this.id = id;
        this.status = status;
        this.fullname = fullname;
        this.email = email;
        this.photo = photo;
        this.birthdate = birthdate;
        this.nationality = nationality;
        this.gender = gender;
    }

    public int getID() {
        return id;
    }

    public String getSTATUS() {
        return status;
    }

    public String getFULLNAME() {
        return fullname;
    }

    public String getEMAIL() {
        return email;
    }

    public String getPROFILEPHOTO() {
        return photo;
    }

    public String getBIRTHDATE() {
        return birthdate;
    }

    public String getNATIONALITY() {
        return nationality;
    }

    public String getGENDER() {
        return gender;
    }
}
