/*
 * Tracks a locale chosen by the app in static state and pushes it into Android configurations.
 * setLocale stores the locale and changes the JVM default. The apply methods do nothing until a
 * non-null locale has been stored. The set*Language methods only save a language code in
 * preferences and leave currentLocale untouched.
 */
package com.zaldavel.androidofflinelibrary.util;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;

import com.zaldavel.domain.preferences.PrefManagerSync;
import com.orhanobut.logger.Logger;

import java.util.Locale;

public abstract class LanguageUtil {

    private static Locale currentLocale = null;

    public static Configuration configuration;

    public static Locale getSystemLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 the configuration holds a list of locales; the first entry is the
            // primary one.
            return Resources.getSystem().getConfiguration().getLocales().get(0);
        } else {
            return Resources.getSystem().getConfiguration().locale;
        }
    }

    public static Locale localeFromTag(String tag) {
        // An empty tag, such as the "" that setDefaultLanguage saves, falls back to the system
        // locale.
        if (tag == null || TextUtils.isEmpty(tag)) return getSystemLocale();

        switch (tag) {
            // Tags in Android resource-qualifier form are mapped explicitly; any other tag, such
            // as "fa", becomes a locale with only a language.
            case "zh-rCN": return Locale.SIMPLIFIED_CHINESE;
            case "zh-rTW": return Locale.TRADITIONAL_CHINESE;
            default:
                return new Locale(tag);
        }
    }

    public static void setArabicLanguage(Context context) {
        Logger.d("setArabic");
        PrefManagerSync.getInstance(context).setLanguage("ar");
    }

    public static void setFarsiLanguage(Context context) {
        Logger.d("setFarsi");
        PrefManagerSync.getInstance(context).setLanguage("fa");
    }

    public static void setEnglishLanguage(Context context) {
        Logger.d("setEnglish");
        PrefManagerSync.getInstance(context).setLanguage("en");
    }

    public static void setDefaultLanguage(Context context) {
        Logger.d("setDefault");
        PrefManagerSync.getInstance(context).setLanguage("");
    }

    public static void setLocale(Locale locale) {
        // Storing null turns both apply methods into no-ops and leaves the JVM default locale as
        // it was.
        currentLocale = locale;

        if (locale != null) {
            Locale.setDefault(locale);
        }
    }

    public static void applyLocale(Application app, Configuration newConfig) {
        if (currentLocale != null) {
            // Copies the incoming configuration so its other fields are kept and only the locale
            // is replaced; the copy is also kept in the static field.
            configuration = new Configuration(newConfig);
            configuration.locale = currentLocale;

            Resources res = app.getBaseContext().getResources();
            res.updateConfiguration(configuration, res.getDisplayMetrics());
        }
    }

    public static void applyLocaleToWrapper(ContextThemeWrapper wrapper) {
        if (currentLocale != null) {
            // Starts from an empty configuration so that only the locale is overridden; Android
            // requires applyOverrideConfiguration to be called before the wrapper's resources are
            // first used.
            configuration = new Configuration();
            configuration.setLocale(currentLocale);
            wrapper.applyOverrideConfiguration(configuration);
        }
    }
}
