/*
 * Carries one search hit (book path, title, chapter href, snippet with its styling spans, and hit
 * index) and lets it travel in a Parcel between Android components. The public constructor builds
 * it from search results, while CREATOR rebuilds it through the private Parcel constructor. That
 * constructor must read the fields in exactly the order writeToParcel writes them.
 */
package com.zaldavel.androidofflinelibrary.search.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.TextUtils;

public class SearchInfoHolder implements Parcelable {

    /**
     * Required by the Parcelable contract; the framework uses it to unparcel single objects and
     * arrays.
     */
    public static final Creator<SearchInfoHolder> CREATOR = new Creator<SearchInfoHolder>() {
        public SearchInfoHolder createFromParcel(Parcel in) {
            return new SearchInfoHolder(in);
        }

        public SearchInfoHolder[] newArray(int size) {
            return new SearchInfoHolder[size];
        }
    };
    private String chapterHref;
    private String title;
    private int hitIndex;
    private SpannableString snippet;
    private String path;

    public SearchInfoHolder(String path, String title, String chapterHref, SpannableString snippet, int hitIndex) {
        this.path = path;
        this.title = title;
        this.chapterHref = chapterHref;
        this.snippet = snippet;
        this.hitIndex = hitIndex;
    }

    /**
     * Reads path, title, chapterHref, hitIndex, then snippet; changing this order without changing
     * writeToParcel shifts every later field.
     */
    private SearchInfoHolder(Parcel in) {
        path = in.readString();
        title = in.readString();
        chapterHref = in.readString();
        hitIndex = in.readInt();
        snippet = (SpannableString) TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(title);
        dest.writeString(chapterHref);
        dest.writeInt(hitIndex);
        TextUtils.writeToParcel(snippet, dest, flags);
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public String getChapterHref() {
        return chapterHref;
    }

    public int getHitIndex() {
        return hitIndex;
    }

    public SpannableString getSnippet() {
        return snippet;
    }
}
