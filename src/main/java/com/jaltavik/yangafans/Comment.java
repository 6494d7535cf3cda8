/*
 * Value object for one article comment, with a Parcelable form so comment lists can ride in intent
 * extras. The short constructor forwards to the long one. The parcel stores all seven fields,
 * email included, though no getter exposes it.
 */
package com.jaltavik.yangafans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One comment on an article; logo is the commenter's photo URL. The email stays null with the
 * six-argument constructor.
 */
public class Comment implements Parcelable {
    private String id;
    private String user;
    private String logo;
    private String com;
    private String topic;
    private String time;
    private String email;

    public Comment(String id, String user, String logo, String com, String topic, String time) {
        // Delegates so both constructors fill the fields in one place.
        this(id, user, logo, com, topic, time, null);
    }

    public Comment(String id, String user, String logo, String com, String topic, String time, String email) {
        this.id = id;
        this.user = user;
        this.logo = logo;
        this.com = com;
        this.topic = topic;
        this.time = time;
        this.email = email;
    }

    protected Comment(Parcel in) {
        // Reads seven strings in writeToParcel's order; the arguments are evaluated left to right.
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
    }

    /**
     * Android needs this exact name to recreate comments from a parcel.
     */
    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel in) {
            return new Comment(in);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(user);
        dest.writeString(logo);
        dest.writeString(com);
        dest.writeString(topic);
        dest.writeString(time);
        // Written last, matching the constructor's last parameter; a null email round-trips as
        // null.
        dest.writeString(email);
    }

    public String getId() {
        return id;
    }

    public String getUser() {
        return user;
    }

    public String getLogo() {
        return logo;
    }

    public String getCom() {
        return com;
    }

    public String getTopic() {
        return topic;
    }

    public String getTime() {
        return time;
    }
}
