/*
 * A BaseWebView with zoom turned off. It answers each request of its page from the JSBook set on
 * it, turning the book's ResourceResponse into a WebResourceResponse.
 */
package com.zaldavel.fineepublib.epubviewer.jsepub.webview;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;

import com.zaldavel.fineepublib.epubviewer.ResourceResponse;

// The plain BaseWebView: the page's requests are answered from the book.
public class NormalWebView extends BaseWebView {

    public NormalWebView(Context context) {
        super(context);
    }

    @Override
    public void setupWebSettings() {
        getSettings().setBuiltInZoomControls(false);
        getSettings().setSupportZoom(false);
    }

    @Override
    public void setupWebClients() {
        setWebChromeClient(new WebChromeClient());
    }

    @Override
    public WebResourceResponse interceptRequest(String url) {
        // Before setBook, and for resources the book does not supply, returning null lets the web
        // view load the url itself.
        if (book == null) {
            return null;
        }
        ResourceResponse response = book.fetchResource(Uri.parse(url));
        if (response == null) {
            return null;
        }
        return new WebResourceResponse(response.getMimeType(), "UTF-8", response.getInputStream());
    }
}
