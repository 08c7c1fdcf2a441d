/*
 * Holds one saved navigation point in a book: the book's path and name, a label and a path for the
 * target, and an auto-assigned id.
 */
package com.zaldavel.data.database.models;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class TreeBookmark extends BaseModel {

    int id;

    String bookPath;

    String bookName;

    String navLabel;

    String navPath;

    public TreeBookmark() {
    }

    /**
     * The id stays 0 here until the model is saved and the table adapter writes the generated key
     * back.
     */
    public TreeBookmark(String bookPath, String bookName, String navLabel, String navPath) {
        this.bookPath = bookPath;
        this.bookName = bookName;
        this.navLabel = navLabel;
        this.navPath = navPath;
    }

    public String getBookPath() {
        return bookPath;
    }

    public int getId() {
        return id;
    }

    public String getNavLabel() {
        return navLabel;
    }

    public String getNavPath() {
        return navPath;
    }
}
