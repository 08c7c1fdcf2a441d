package com.zaldavel.fineepublib.epubviewer.jsepub.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zaldavel.fineepublib.epubviewer.jsepub.JSBook;
import com.zaldavel.fineepublib.epubviewer.jsepub.client.JsPictureListener;
import com.zaldavel.fineepublib.interfaces.EpubScrollListener;
import com.zaldavel.fineepublib.interfaces.EpubTapListener;

// A web view showing one chapter's html of a JSBook (JSBook.getPageHtml); the page's requests go to
// interceptRequest, taps and links to the tap listener, the scroll position to the scroll listener.
public abstract class BaseWebView extends WebView {

    protected static final String BASE_URL = "http://localhost/";

    protected JSBook book;
    private EpubTapListener tapListener;
    private EpubScrollListener scrollListener;
    private final GestureDetector gestureDetector;

    @SuppressLint("SetJavaScriptEnabled")
    public BaseWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return interceptRequest(url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith(BASE_URL)) {
                    // a link inside the book is loaded, that is handed to interceptRequest
                    return false;
                }
                if (tapListener != null) {
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        tapListener.onLinkClicked(url);
                    } else {
                        tapListener.onUriClicked(Uri.parse(url));
                    }
                }
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) {
                    HitTestResult result = tapListener.getLastHitTestResult();
                    if (result == null || result.getType() != HitTestResult.SRC_ANCHOR_TYPE) {
                        tapListener.onSingleTap();
                    }
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (tapListener != null) tapListener.onDoubleTap();
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (tapListener != null) tapListener.onLongTap();
            }
        });
        setupWebSettings();
        setupWebClients();
    }

    // further settings of a kind of view
    public abstract void setupWebSettings();

    // further clients of a kind of view
    public abstract void setupWebClients();

    // the response to a request of the page, or null to let the web view load it
    public abstract WebResourceResponse interceptRequest(String url);

    public void setBook(JSBook book) {
        this.book = book;
    }

    public void setTapListener(EpubTapListener tapListener) {
        this.tapListener = tapListener;
    }

    public void setScrollListener(EpubScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @SuppressLint("JavascriptInterface")
    public void setPictureListener(JsPictureListener pictureListener) {
        addJavascriptInterface(pictureListener, "JsPictureListener");
    }

    // html: a page of JSBook.getPageHtml (its <base> places it in the book)
    public void loadHtml(String html) {
        loadDataWithBaseURL(BASE_URL, html, "text/html", "UTF-8", null);
    }

    // runs a script on the page ("javascript:" in front is allowed)
    public void loadJavascript(String script) {
        if (script.startsWith("javascript:")) {
            script = script.substring("javascript:".length());
        }
        evaluateJavascript(script, null);
    }

    // the height of the page's content in pixels
    public int getPageContentHeight() {
        return (int) (getContentHeight() * getResources().getDisplayMetrics().density);
    }

    // the scroll position at the part (0..1, as the reader keeps it) of the page's content
    public int getScrollYForPercent(float percent) {
        return (int) (getPageContentHeight() * percent);
    }

    // the book path with its #anchor of a request's url ("http://localhost/OEBPS/ch2.xhtml#a" -> "OEBPS/ch2.xhtml#a")
    public String getPathFromUrl(String url) {
        return url.startsWith(BASE_URL) ? url.substring(BASE_URL.length()) : url;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrolled(t);
        }
    }
}
