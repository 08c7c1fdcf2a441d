/*
 * Callbacks through which the presenter delivers parsed chapters and bookmark add or remove
 * results.
 */
package com.zaldavel.androidofflinelibrary.ui.epub.epubvertical;

import com.hannesdorfmann.mosby.mvp.MvpView;

import java.util.ArrayList;

public interface EpubVerticalView extends MvpView {

    void showChapters(ArrayList resources);
    void showBookmarkAdded();
    void showBookmarkRemoved();
}
