package com.zaldavel.fineepublib.interfaces;

import android.net.Uri;
import android.webkit.WebView;

// Taps and link clicks on a book's web view.
public interface EpubTapListener {

    void onSingleTap();

    // the hit test of the last touch; a tap on a link (SRC_ANCHOR_TYPE) is not reported as a single tap
    WebView.HitTestResult getLastHitTestResult();

    default void onDoubleTap() {
    }

    default void onLongTap() {
    }

    // an http(s) link outside the book
    default void onLinkClicked(String link) {
    }

    // a link of another scheme (tel:, geo:, mailto: on the pages without e-mail handling ...)
    default void onUriClicked(Uri uri) {
    }

    default void onEmailClicked(String email) {
    }

    default void onEmailLongPress(Uri emailUri) {
    }

    default void onImageClick(Uri uri) {
    }
}
