package com.zaldavel.fineepublib.epubviewer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zaldavel.fineepublib.epubviewer.epub.Book;
import com.zaldavel.fineepublib.interfaces.EpubListener;
import com.zaldavel.fineepublib.interfaces.EpubProgressListener;
import com.zaldavel.fineepublib.interfaces.EpubSwipeListener;
import com.zaldavel.fineepublib.interfaces.EpubTapListener;
import com.zaldavel.fineepublib.interfaces.JavascriptListener;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

// A web view showing a Book chapter by chapter (loadUri); the chapter's requests go to the EpubListener (or the
// book), gestures to the tap and swipe listeners, the position to the progress listener. The reader's style
// (fontSize, lineSpaceSize, visionMode) is applied to every chapter by a script.
public class EpubWebView extends WebView {

    // the functions the viewer calls on the page: the themes of visionMode 40 (original), 42, 43 and 44
    private static final String SCRIPT =
            "function jsSetTheme(background, color) {"
                    + " document.body.style.backgroundColor = background; document.body.style.color = color; }"
                    + "function jsThemeOriginal() { jsSetTheme('', ''); }"
                    + "function jsTheme_2() { jsSetTheme('#f4ecd8', '#5b4636'); }"
                    + "function jsTheme_3() { jsSetTheme('#000000', '#e0e0e0'); }"
                    + "function jsTheme_4() { jsSetTheme('#dcdcdc', '#222222'); }"
                    + "if (!window.selectionListened) { window.selectionListened = true;"
                    + " document.addEventListener('selectionchange', function() {"
                    + " var text = window.getSelection().toString();"
                    + " if (text) EpubWebView.onTextSelected(text); }); }";

    /**
     * Minimum fling distance, in pixels, along the stronger axis.
     */
    private static final int SWIPE_DISTANCE = 100;

    /**
     * 42, 43 and 44 pick the themes in SCRIPT; any other value shows the original colours.
     */
    public int visionMode = 40;
    public boolean zoomMode = false;
    public boolean layoutChanged = false;
    public WebSettings webSettings;
    public Uri currentUri;
    public int fontChangeMode = 23;
    public int lineSpaceChangeMode = 33;
    // css values of the text's size and line height, "" for the book's own
    public String fontSize = "";
    public String lineSpaceSize = "";

    private Book book;
    private EpubListener epubListener;
    private EpubTapListener tapListener;
    private EpubSwipeListener swipeListener;
    private EpubProgressListener progressListener;
    private JavascriptListener javascriptListener;
    private GestureDetector gestureDetector;
    /**
     * The edge state seen at the last scroll, so edge events fire only on arrival; loadUri resets
     * both.
     */
    private boolean atTop = true;
    private boolean atBottom = false;

    public EpubWebView(Context context) {
        super(context);
        setup(context);
    }

    public EpubWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void setup(Context context) {
        webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Exposes this view to page scripts under the name "EpubWebView"; scripts can reach only
        // its @JavascriptInterface method, onTextSelected.
        addJavascriptInterface(this, "EpubWebView");
        setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // When set, the EpubListener answers every request and the book is not consulted.
                // A null response lets the WebView load the URL itself.
                if (epubListener != null) {
                    return epubListener.interceptRequest(url);
                }
                ResourceResponse response = book == null ? null : book.fetchResource(Uri.parse(url));
                // The charset is always declared as UTF-8.
                return response == null ? null
                        : new WebResourceResponse(response.getMimeType(), "UTF-8", response.getInputStream());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returns true in every case, so the WebView never navigates by itself. Without a
                // tap listener, links outside the book do nothing.
                if (url.startsWith("http://localhost/")) {
                    loadUri(Uri.parse(url));
                } else if (tapListener != null) {
                    // Checked in order: mailto addresses, then web links, then any other scheme as
                    // a URI.
                    if (url.startsWith("mailto:")) {
                        tapListener.onEmailClicked(url.substring("mailto:".length()));
                    } else if (url.startsWith("http://") || url.startsWith("https://")) {
                        tapListener.onLinkClicked(url);
                    } else {
                        tapListener.onUriClicked(Uri.parse(url));
                    }
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (epubListener != null) epubListener.onLoadStarted();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Each loaded page starts with no script or style state, so the style is applied
                // again after every load.
                applyStyle();
                if (epubListener != null) {
                    epubListener.onLoadFinished();
                    epubListener.onChapterLoaded(currentUri);
                }
                if (progressListener != null && book != null && currentUri != null) {
                    progressListener.onPageChanged(book.getChapterIndex(currentUri), book.getChapterCount());
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (epubListener != null) epubListener.onLoadCancelled();
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressListener != null) progressListener.onProgressChanged(newProgress);
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener == null) {
                    return false;
                }
                HitTestResult result = getHitTestResult();
                HitTestResult lastResult = tapListener.getLastHitTestResult();
                // An image tap goes to onImageClick. Otherwise the tap counts as a plain single
                // tap unless the listener's last hit result was a link anchor.
                if (result != null && result.getType() == HitTestResult.IMAGE_TYPE) {
                    tapListener.onImageClick(Uri.parse(result.getExtra()));
                } else if (lastResult == null || lastResult.getType() != HitTestResult.SRC_ANCHOR_TYPE) {
                    tapListener.onSingleTap();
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
                if (tapListener == null) {
                    return;
                }
                HitTestResult result = getHitTestResult();
                if (result != null && result.getType() == HitTestResult.EMAIL_TYPE) {
                    tapListener.onEmailLongPress(Uri.parse("mailto:" + result.getExtra()));
                } else {
                    tapListener.onLongTap();
                }
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The first event of a fling can be null, and then no swipe is reported.
                if (swipeListener == null || e1 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // The horizontal direction wins when it is the larger one: dx = -150, dy = 40 is a
                // left swipe, and dx = 50, dy = 120 is a down swipe. If the larger movement is
                // under 100 px, nothing is reported.
                if (Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > SWIPE_DISTANCE) {
                    return dx < 0 ? swipeListener.onSwipeLeft() : swipeListener.onSwipeRight();
                }
                if (Math.abs(dy) > SWIPE_DISTANCE) {
                    return dy < 0 ? swipeListener.onSwipeUp() : swipeListener.onSwipeDown();
                }
                return false;
            }
        });
    }

    public void setBook(String fileName) throws IOException {
        setBook(new Book(fileName));
    }

    /**
     * Only a progress listener set before this call learns the chapter count.
     */
    public void setBook(Book book) {
        this.book = book;
        if (progressListener != null) {
            progressListener.onPageCountChanged(book.getChapterCount());
        }
    }

    public Book getBook() {
        return book;
    }

    // shows the chapter (null: the book's first); false when the book has no such chapter
    public boolean loadUri(Uri uri) {
        if (book == null) {
            return false;
        }
        // A null URI means the first spine item.
        if (uri == null) {
            if (book.getChapterCount() == 0) {
                return false;
            }
            uri = Book.hrefToUri(book.getSpineItems().get(0).getHref());
        }
        ResourceResponse response = book.fetchResource(uri);
        String html = response == null ? null : readText(response.getInputStream());
        if (html == null) {
            return false;
        }
        // The state changes only after the html is read, so a failed load keeps the previous
        // chapter as current.
        currentUri = uri;
        atTop = true;
        atBottom = false;
        // The chapter URI is the base URL, so relative images and styles resolve against it and
        // pass through shouldInterceptRequest.
        loadDataWithBaseURL(uri.toString(), html, "text/html", "UTF-8", null);
        return true;
    }

    // runs a script on the page; its value goes to the JavascriptListener
    public void runJavascript(String script) {
        // The prefix is dropped because evaluateJavascript takes a bare script; its result reaches
        // the listener as a JSON-encoded string.
        if (script.startsWith("javascript:")) {
            script = script.substring("javascript:".length());
        }
        evaluateJavascript(script, value -> {
            if (javascriptListener != null) javascriptListener.onJavascriptResult(value);
        });
    }

    public void increaseFontSize(int step) {
        // An empty fontSize counts as 100, so a step of 10 gives "110%".
        fontSize = (currentFontPercent() + step) + "%";
        applyStyle();
    }

    public void decreaseFontSize(int step) {
        // The size never drops below step: "15%" with a step of 10 gives max(10, 5), which is
        // "10%".
        fontSize = Math.max(step, currentFontPercent() - step) + "%";
        applyStyle();
    }

    public void pauseReading() {
        onPause();
    }

    public void clearContent() {
        stopLoading();
        loadUrl("about:blank");
    }

    public void removeListeners() {
        epubListener = null;
        tapListener = null;
        swipeListener = null;
        progressListener = null;
        javascriptListener = null;
    }

    public void release() {
        destroy();
    }

    public void setEpubListener(EpubListener epubListener) {
        this.epubListener = epubListener;
    }

    public void setTapListener(EpubTapListener tapListener) {
        this.tapListener = tapListener;
    }

    public void setSwipeListener(EpubSwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    public void setProgressListener(EpubProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setJavascriptListener(JavascriptListener javascriptListener) {
        this.javascriptListener = javascriptListener;
    }

    @JavascriptInterface
    public void onTextSelected(String text) {
        // Script interface calls arrive off the UI thread; post moves the listener call onto it.
        post(() -> {
            if (javascriptListener != null) javascriptListener.onTextSelected(text);
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event, but its result is ignored, so the WebView's own scrolling
        // and selection keep working.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (progressListener == null || book == null || currentUri == null) {
            return;
        }
        progressListener.onScrollChanged(l, t);
        int index = book.getChapterIndex(currentUri);
        boolean top = t <= 0;
        // getContentHeight is in CSS pixels, so it is scaled by density to compare with the pixel
        // scroll. With a content height of 1000 and density 2, the bottom is reached when t +
        // height ≥ 2000, for example 1200 + 800.
        boolean bottom = t + getHeight() >= (int) (getContentHeight() * getResources().getDisplayMetrics().density);
        if (top && !atTop) {
            progressListener.onChapterStart();
            if (index == 0) progressListener.onStartOfBook();
        }
        if (bottom && !atBottom) {
            progressListener.onChapterEnd();
            if (index == book.getChapterCount() - 1) progressListener.onEndOfBook();
        }
        atTop = top;
        atBottom = bottom;
    }

    private int currentFontPercent() {
        // Any value not ending in '%', such as "" or "1.2em", is treated as 100.
        return fontSize.endsWith("%") ? Integer.parseInt(fontSize.substring(0, fontSize.length() - 1)) : 100;
    }

    // the page's script, the theme of visionMode and the text's size and line height
    private void applyStyle() {
        String theme = visionMode == 42 ? "jsTheme_2();" : visionMode == 43 ? "jsTheme_3();"
                : visionMode == 44 ? "jsTheme_4();" : "jsThemeOriginal();";
        // SCRIPT is sent every time; window.selectionListened keeps the selection listener to one
        // per page. onContentReady fires once the whole script has been evaluated.
        evaluateJavascript(SCRIPT + theme
                + String.format(Locale.US, "document.body.style.fontSize = '%s'; document.body.style.lineHeight = '%s';",
                fontSize, lineSpaceSize), value -> {
            if (epubListener != null) epubListener.onContentReady();
        });
    }

    // the chapter's text, or null when it cannot be read
    private static String readText(InputStream in) {
        // The stream is closed whether or not reading succeeds.
        try (InputStream stream = in) {
            return IOUtils.toString(stream, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
