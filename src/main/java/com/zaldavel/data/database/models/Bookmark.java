/*
 * Holds one saved reading position in a book and persists it through DBFlow's BaseModel. Its
 * package-private fields are read and written directly by Bookmark_Table, which is in the same
 * package. Before each write, save() rewrites bookPath from fileName, so rows written through
 * save() carry a decimal hash string in bookPath.
 */
package com.zaldavel.data.database.models;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class Bookmark extends BaseModel {
    int bookmarkId;

    String fileName;

    String bookPath;

    String bookName;

    int navIndex;

    float scrollPercent;

    String firstWord;

    public Bookmark() {
    }

    @Override
    public boolean save() {
        // keep the original path as the file name and store its hash as the book path
        if (this.fileName == null) {
            this.fileName = this.bookPath;
        }
        // This runs on every save, and repeat saves give the same value because fileName is not
        // reassigned once set. For example, fileName "ab" gives 97*31+98 = 3105, stored as "3105".
        // fileName and bookPath must not both be null, since hashCode() is called on fileName.
        this.bookPath = String.valueOf(this.fileName.hashCode());

        return super.save();
    }

    public String getBookName() {
        return bookName;
    }

    public String getBookPath() {
        return bookPath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFirstWord() {
        return firstWord;
    }

    public int getBookmarkId() {
        return bookmarkId;
    }

    public int getNavIndex() {
        return navIndex;
    }

    public float getScrollPercent() {
        return scrollPercent;
    }

    @Override
    public String toString() {
        return "Bookmark{" +
                "id=" + bookmarkId +
                ", fileName='" + fileName + '\'' +
                ", bookPath='" + bookPath + '\'' +
                ", bookName='" + bookName + '\'' +
                ", navIndex=" + navIndex +
                ", scrollPercent=" + scrollPercent +
                ", firstWord='" + firstWord + '\'' +
                '}';
    }

    /**
     * Leaves fileName null, so the first save() copies this bookPath into fileName.
     */
    public Bookmark(String bookPath, String bookName, int navIndex, float scrollPercent, String firstWord) {
        this.bookPath = bookPath;
        this.bookName = bookName;
        this.navIndex = navIndex;
        this.scrollPercent = scrollPercent;
        this.firstWord = firstWord;
    }
}
