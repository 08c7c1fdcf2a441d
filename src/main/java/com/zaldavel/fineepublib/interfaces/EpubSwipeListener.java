package com.zaldavel.fineepublib.interfaces;

// Flings on a book's web view; each returns whether it moved the book.
public interface EpubSwipeListener {

    boolean onSwipeLeft();

    boolean onSwipeRight();

    boolean onSwipeUp();

    boolean onSwipeDown();
}
