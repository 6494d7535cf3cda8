package com.jaltavik.yangafans;

/**
 * Thrown by CustomExceptions.verify for a required field left empty.
 */
public class NotFilledException extends Exception {
}
