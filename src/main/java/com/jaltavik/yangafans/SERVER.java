package com.jaltavik.yangafans;

/**
 * Base address of the app's server, set by the system property "yanga.server".
 */
public class SERVER {
    public static String home = System.getProperty("yanga.server", "http://localhost:8080");
}
