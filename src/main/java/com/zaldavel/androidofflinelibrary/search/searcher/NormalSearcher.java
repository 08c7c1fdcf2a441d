/*
 * Plain exact search using String.indexOf: for input "hello", query "ll" and searchFrom 0 it
 * returns start 2 and end 4, and -1, -1 when the query is absent.
 */
package com.zaldavel.androidofflinelibrary.search.searcher;

public class NormalSearcher extends BaseSearcher {

    public SearchIndex search(String input, String query, int searchFrom) {
        SearchIndex result = new SearchIndex(-1, -1);
        int index = input.indexOf(query, searchFrom);
        if (index >= 0) {
            result.start = index;
            result.end = index + query.length();
        }
        return result;
    }
}
