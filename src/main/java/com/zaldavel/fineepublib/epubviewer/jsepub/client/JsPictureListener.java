package com.zaldavel.fineepublib.epubviewer.jsepub.client;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

// The page's script reports its rendering here (added to the web view as "JsPictureListener"); the reports are
// handed to the listener on the main thread.
public class JsPictureListener {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private WebViewPictureListener listener;

    public JsPictureListener(WebViewPictureListener listener) {
        this.listener = listener;
    }

    public void setListener(WebViewPictureListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void onRenderStarted() {
        handler.post(() -> {
            if (listener != null) listener.onRenderStarted();
        });
    }

    @JavascriptInterface
    public void onPageRendered() {
        handler.post(() -> {
            if (listener != null) listener.onPageRendered();
        });
    }

    @JavascriptInterface
    public void onStartTag(String startTag) {
        handler.post(() -> {
            if (listener != null) listener.onStartTag(startTag);
        });
    }

    public interface WebViewPictureListener {

        // the page's script started
        void onRenderStarted();

        // the page is loaded and laid out
        void onPageRendered();

        // the id of the page's first element that has one
        void onStartTag(String startTag);
    }
}
