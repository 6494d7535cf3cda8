package com.jaltavik.yangafans;

/**
 * One squad player. The birthday is kept as given ("dd-MM-yyyy"); the id is not kept, nothing reads it.
 */
public class Squad {
    private String name;
    private String birthday;
    private String position;
    private String bio;
    private String photo;

    public Squad(String id, String name, String birthday, String position, String bio, String photo) {
        this.name = name;
        this.birthday = birthday;
        this.position = position;
        this.bio = bio;
        this.photo = photo;
    }

    public String getNAME() {
        return name;
    }

    public String getBIRTHDAY() {
        return birthday;
    }

    public String getPOSITION() {
        return position;
    }

    public String getBIO() {
        return bio;
    }

    public String getPHOTO() {
        return photo;
    }
}
