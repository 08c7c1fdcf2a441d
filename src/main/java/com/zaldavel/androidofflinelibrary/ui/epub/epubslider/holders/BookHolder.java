/*
 * Process-wide singleton that passes the current Book and its JSBook between screens.
 */
package com.zaldavel.androidofflinelibrary.ui.epub.epubslider.holders;

import com.zaldavel.fineepublib.epubviewer.epub.Book;
import com.zaldavel.fineepublib.epubviewer.jsepub.JSBook;

public class BookHolder {
    private static BookHolder instance;

    private Book book;

    private JSBook jsBook;

    /**
     * Created lazily on the first call; later calls return the same instance.
     */
    public static BookHolder getInstance() {
        if (instance == null) {
            instance = new BookHolder();
        }

        return instance;
    }

    /**
     * Returns null until setBook has been called.
     */
    public Book getBook() {
        return book;
    }

    public void setBook(Book book) {
        this.book = book;
    }

    public JSBook getJsBook() {
        return jsBook;
    }

    public void setJsBook(JSBook jsBook) {
        this.jsBook = jsBook;
    }
}
