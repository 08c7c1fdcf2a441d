/*
 * Hands out one shared AssetUtil that wraps files of the app's assets in WebResourceResponses,
 * with the given MIME type and UTF-8 as the encoding.
 */
package com.zaldavel.androidofflinelibrary.util.assets;

import android.content.Context;
import android.webkit.WebResourceResponse;

import java.io.IOException;

// Serves the bundled stylesheet (assets css/...) and fonts (assets font/...) to the book web views
public class AssetUtil {

    private static AssetUtil instance;

    public static AssetUtil getInstance() {
        if (instance == null) {
            instance = new AssetUtil();
        }
        return instance;
    }

    public WebResourceResponse getCssResponse(Context context, String path) {
        return getFileResponse(context, path, "text/css");
    }

    public WebResourceResponse getFileResponse(Context context, String path, String mimeType) {
        try {
            return new WebResourceResponse(mimeType, "UTF-8", context.getAssets().open(path));
        } catch (IOException e) {
            e.printStackTrace();
            // An asset that cannot be opened gives null, which a WebViewClient's
            // shouldInterceptRequest takes as "load the url normally".
            return null;
        }
    }
}
