package com.zaldavel.fineepublib.interfaces;

// Progress through a chapter and through the book.
public interface EpubProgressListener {

    // loading progress of the page, 0..100
    default void onProgressChanged(int percent) {
    }

    default void onScrollChanged(int x, int y) {
    }

    // the chapter (0-based spine index) shown and the book's chapter count
    default void onPageChanged(int chapterNumber, int totalPages) {
    }

    default void onPageCountChanged(int totalPages) {
    }

    // the top / the bottom of the chapter was reached
    default void onChapterStart() {
    }

    default void onChapterEnd() {
    }

    // the top of the first / the bottom of the last chapter was reached
    default void onStartOfBook() {
    }

    default void onEndOfBook() {
    }
}
