package com.jaltavik.yangafans;

/**
 * Search URL prefixes; SearchActivity appends the term, with "_" for each run of whitespace.
 */
public class SEARCH {
    public static String[] Query = {SERVER.home + "/jangwani/json/yanga_search.php?q="};
    /**
     * FullTimeFragment's list: the search for the "Full Time" section.
     */
    public static String ft = Query[0] + "full_time";
}
