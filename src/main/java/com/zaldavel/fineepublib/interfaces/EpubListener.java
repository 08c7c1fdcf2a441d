package com.zaldavel.fineepublib.interfaces;

import android.net.Uri;
import android.webkit.WebResourceResponse;

// Loading of a book's chapters into a web view.
public interface EpubListener {

    // every request of the page (chapter, images, styles, fonts) is answered here
    WebResourceResponse interceptRequest(String url);

    void onLoadStarted();

    void onLoadFinished();

    default void onLoadCancelled() {
    }

    // the page is loaded and its script is in place
    default void onContentReady() {
    }

    default void onChapterLoaded(Uri uri) {
    }
}
