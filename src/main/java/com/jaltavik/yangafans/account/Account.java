/*
 * Holds one row of the accounts table as read by AccountDataSource: the status number and the
 * photo string.
 */
package com.jaltavik.yangafans.account;

public class Account {
    /**
     * 1 when signed in.
     */
    private int status;
    private String photo;

    public Account(int status, String photo) {
        this.status = status;
        this.photo = photo;
    }

    public int getStatus() {
        return status;
    }

    public String getPhoto() {
        return photo;
    }
}
