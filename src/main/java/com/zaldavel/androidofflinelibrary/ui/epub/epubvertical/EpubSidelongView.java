/*
 * Callback the presenter uses to report a finished bookmark deletion.
 */
package com.zaldavel.androidofflinelibrary.ui.epub.epubvertical;

import com.hannesdorfmann.mosby.mvp.MvpView;

public interface EpubSidelongView extends MvpView {
    void showBookmarkDeleted();
}
