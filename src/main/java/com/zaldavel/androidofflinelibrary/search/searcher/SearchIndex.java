/*
 * Half-open match range [start, end) into the searched string; -1, -1 means no match.
 */
package com.zaldavel.androidofflinelibrary.search.searcher;

public class SearchIndex {
    public int start;
    public int end;

    public SearchIndex(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
