/*
 * Holds one forum thread's id, author name, photo URL, title, content, view count and time, all as
 * strings set once and read through getters.
 */
package com.jaltavik.yangafans;

/**
 * One forum thread as the server lists it; "dum" is not kept, nothing reads it.
 */
public class Forum {
    private String id;
    private String name;
    private String photo;
    private String title;
    private String content;
    private String view;
    private String time;

    /**
     * dum sits between content and view, so the eighth argument is time; a shifted call would
     * store the wrong strings without any error.
     */
    public Forum(String id, String name, String photo, String title, String content, String dum, String view, String time) {
        this.id = id;
        this.name = name;
        this.photo = photo;
        this.title = title;
        this.content = content;
        this.view = view;
        this.time = time;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getView() {
        return view;
    }

    public String getTime() {
        return time;
    }
}
