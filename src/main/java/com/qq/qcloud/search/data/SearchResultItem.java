package com.qq.qcloud.search.data;

/**
 * One row of the search results, as handed to the result views' dispatcher. The views bind no
 * field of it yet, so it carries none.
 */
public class SearchResultItem {
}
