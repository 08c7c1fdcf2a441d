/*
 * Common contract for finding query in input, starting at index searchFrom.
 */
package com.zaldavel.androidofflinelibrary.search.searcher;

public abstract class BaseSearcher {

    public abstract SearchIndex search(String input, String query, int searchFrom);
}
