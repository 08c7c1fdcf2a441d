/*
 * Loads font files from the app's assets as Typeface objects and keeps the most recently used ones
 * in an LruCache, shared through one lazily created instance. The two named getters read the saved
 * language, but every language branch resolves to the same asset path, so the language only
 * changes which case runs, not the font. The views in this library call into loadTypeface, and a
 * cache hit skips Typeface.createFromAsset.
 */
package com.zaldavel.commonlibraries.util.assets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.LruCache;

import com.zaldavel.domain.preferences.PrefManagerSync;

public class TypefaceUtil {

    private static TypefaceUtil instance;
    /**
     * Capacity 3 counts entries, so loading a fourth distinct path evicts the one used longest
     * ago.
     */
    LruCache cache = new LruCache<String, Typeface>(3);

    // must private
    private TypefaceUtil() {
    }

    public static TypefaceUtil getInstance() {
        if (instance == null) {
            instance = new TypefaceUtil();
        }
        return instance;
    }

    /*
     * return roboto typeface for the selected language
     * (every language currently uses the same font)
     * */
    public Typeface getRobotoTypeface(Context context) {
        String language = PrefManagerSync.getInstance(context).getLanguage();
        switch (language) {
            case "ar": //arabic
                return loadTypeface(context, "uifonts/Roboto-Regular.ttf");
            case "fa": //iranian
                return loadTypeface(context, "uifonts/Roboto-Regular.ttf");
            case "en": //english
                return loadTypeface(context, "uifonts/Roboto-Regular.ttf");
            default:
                return loadTypeface(context, "uifonts/Roboto-Regular.ttf");
        }
    }

    /*
     * return iran sans typeface for the selected language
     * (every language currently uses the same font)
     * */
    public Typeface getIranSansTypeface(Context context) {
        String language = PrefManagerSync.getInstance(context).getLanguage();
        switch (language) {
            case "ar": //arabic
                return loadTypeface(context, "uifonts/IRANSansMobile.ttf");
            case "fa": //iranian
                return loadTypeface(context, "uifonts/IRANSansMobile.ttf");
            case "en": //english
                return loadTypeface(context, "uifonts/IRANSansMobile.ttf");
            default:
                return loadTypeface(context, "uifonts/IRANSansMobile.ttf");
        }
    }

    public Typeface loadTypeface(Context context, String assetFontName) {
        Typeface typeface;
        // This lookup also marks the entry as recently used, which pushes it to the back of the
        // eviction order.
        if (cache.get(assetFontName) != null) {
            typeface = (Typeface) cache.get(assetFontName);
        } else {
            typeface = Typeface.createFromAsset(context.getAssets(), assetFontName);
            // LruCache does not accept null values, so only a successfully created typeface is
            // stored.
            if (typeface != null)
                cache.put(assetFontName, typeface);
        }
        return typeface;
    }
}
