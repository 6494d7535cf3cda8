package com.jaltavik.yangafans;

import java.util.ArrayList;

/**
 * Result of a comment fetch: the comments parsed and an error flag (0 when all went well).
 */
public class CommentHolder {
    private ArrayList<Comment> comments;
    private int error;

    public CommentHolder(ArrayList<Comment> comments, int error) {
        this.comments = comments;
        this.error = error;
    }

    public ArrayList<Comment> getComments() {
        return comments;
    }

    public int getError() {
        return error;
    }
}
