/*
 * Throws NotFilledException for an empty string; whitespace-only text passes.
 */
package com.jaltavik.yangafans;

public class CustomExceptions {

    public static void verify(String field) throws NotFilledException {
        if (field.isEmpty()) {
            throw new NotFilledException();
        }
    }
}
