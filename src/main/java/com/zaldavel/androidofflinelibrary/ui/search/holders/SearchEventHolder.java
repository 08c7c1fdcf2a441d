/*
 * Carries one search's keyword with its result list and the list's size at construction; only the
 * results can be replaced later, and the count is never recomputed.
 */
package com.zaldavel.androidofflinelibrary.ui.search.holders;

import java.util.ArrayList;

public class SearchEventHolder {

    private String keyword;

    private ArrayList results;

    private int count = 0;


    public SearchEventHolder(String keyword, ArrayList results) {
        this.keyword = keyword;
        this.results = results;

        if (results != null)
            this.count = results.size();
    }


    public ArrayList getResults() {
        return results;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setResults(ArrayList results) {
        this.results = results;
    }
}
