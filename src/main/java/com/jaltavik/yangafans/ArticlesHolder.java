package com.jaltavik.yangafans;

/**
 * Only the type of fields that nothing reads.
 */
public class ArticlesHolder {
}
