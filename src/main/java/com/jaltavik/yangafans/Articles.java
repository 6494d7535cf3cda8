/*
 * Value object for a feed article. Every field is a string, set once by the constructor and read
 * through getters, and the Parcelable methods flatten it so whole lists can pass between
 * activities. The parcel holds the eleven strings in one fixed order, shared by writeToParcel and
 * the Parcel constructor.
 */
package com.jaltavik.yangafans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One news article, kept as the strings the feed gives. Parcelable so lists of it travel in intents.
 */
public class Articles implements Parcelable {
    private String id;
    private String author;
    private String title;
    private String content;
    private String section;
    private String imageLink;
    private String time;
    private String pubdate;
    private String comment;
    private String view;
    private String share;

    /**
     * The parameter order here is the order the Parcel constructor reads in, so changing one means
     * changing both.
     */
    public Articles(String id, String author, String title, String content, String section, String imageLink, String time, String pubdate, String comment, String view, String share) {
        this.id = id;
        this.author = author;
        this.title = title;
        this.content = content;
        this.section = section;
        this.imageLink = imageLink;
        this.time = time;
        this.pubdate = pubdate;
        this.comment = comment;
        this.view = view;
        this.share = share;
    }

    protected Articles(Parcel in) {
        // Java evaluates these arguments left to right, so each readString takes the next value in
        // writeToParcel's order: id first, share last.
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
    }

    /**
     * Android looks up this static field by name to rebuild Articles from a parcel, so it must
     * stay public static final and named CREATOR.
     */
    public static final Creator<Articles> CREATOR = new Creator<Articles>() {
        @Override
        public Articles createFromParcel(Parcel in) {
            return new Articles(in);
        }

        @Override
        public Articles[] newArray(int size) {
            return new Articles[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, since the parcel carries only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this sequence in step with the constructor's parameters; a swap would silently
        // shift every later field.
        dest.writeString(id);
        dest.writeString(author);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(section);
        dest.writeString(imageLink);
        dest.writeString(time);
        dest.writeString(pubdate);
        dest.writeString(comment);
        dest.writeString(view);
        dest.writeString(share);
    }

    public String getStringID() {
        return id;
    }

    public String getAuthor() {
        return author;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The feed carries a single title, so the English title is the same one.
     */
    public String getTitleEng() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /**
     * Returns the plain content, as getTitleEng does for the title.
     */
    public String getContentEng() {
        return content;
    }

    public String getSection() {
        return section;
    }

    public String getImageURL() {
        return imageLink;
    }

    public String getTime() {
        return time;
    }

    public String getPubdate() {
        return pubdate;
    }

    public String getPostComments() {
        return comment;
    }

    public String getPostView() {
        return view;
    }

    public String getPostShare() {
        return share;
    }
}
