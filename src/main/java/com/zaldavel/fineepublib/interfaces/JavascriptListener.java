package com.zaldavel.fineepublib.interfaces;

// What the page's JavaScript hands back.
public interface JavascriptListener {

    // the value of a script run through EpubWebView.runJavascript
    default void onJavascriptResult(String content) {
    }

    default void onTextSelected(String text) {
    }
}
