/*
 * Holds the account text of one row of the statuses table.
 */
package com.jaltavik.yangafans.account;

public class Status {
    private String account;

    public Status(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }
}
