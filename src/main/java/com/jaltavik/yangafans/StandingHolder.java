package com.jaltavik.yangafans;

/**
 * Only the type of a field that nothing reads.
 */
public class StandingHolder {
}
