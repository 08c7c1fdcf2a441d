package com.zaldavel.androidofflinelibrary.search.models;

import android.text.SpannableString;

public class InnerSearchInfoHolder {

    private SpannableString title;
    private int chapterIndex;

    public InnerSearchInfoHolder(SpannableString title, int chapterIndex) {
        this.title = title;
        this.chapterIndex = chapterIndex;
    }

    public SpannableString getTitle() {
        return title;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }
}
