/*
 * Holds one search hit within a book: its highlighted snippet and the index of the chapter it came
 * from, both fixed at construction.
 */
package com.zaldavel.androidofflinelibrary.search.models;

import android.text.SpannableString;

public class InnerSearchInfoHolder {

    private SpannableString snippet;
    private int chapterIndex;

    public InnerSearchInfoHolder(SpannableString snippet, int chapterIndex) {
        this.snippet = snippet;
        this.chapterIndex = chapterIndex;
    }

    public SpannableString getSnippet() {
        return snippet;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }
}
