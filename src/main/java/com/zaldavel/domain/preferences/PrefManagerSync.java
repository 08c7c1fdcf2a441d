/*
 * Reads and writes settings synchronously through rx-preferences on the default SharedPreferences.
 * It covers language, theme, two database version numbers, and per-book BookPref objects stored as
 * JSON strings. Each getter calls get() at once, so it returns the current value or its default
 * rather than a stream.
 */
package com.zaldavel.domain.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.f2prateek.rx.preferences.RxSharedPreferences;
import com.zaldavel.domain.Providers.GsonProvider;
import com.zaldavel.domain.entity.BookPref;
import com.zaldavel.domain.entity.ThemeType;

public class PrefManagerSync {

    private static PrefManagerSync instance;
    private SharedPreferences sharedPreferences;
    private RxSharedPreferences rxPreferences;

    private PrefManagerSync(Context context){

        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        rxPreferences = RxSharedPreferences.create(this.sharedPreferences);
    }

    /**
     * The context from the first call builds the instance; later arguments are ignored.
     */
    public static PrefManagerSync getInstance(Context context) {
        if (instance == null){
            instance = new PrefManagerSync(context);
        }

        return instance;
    }

    public int getBookListDatabaseVersion(){
        // Returns 0 until setBookListDatabaseVersion has stored a value.
        return rxPreferences.getInteger("PREF_BOOK_LIST_DATABASE_VERSION",0).get();
    }

    public BookPref getBookPref(String bookName){
        // bookName must be non-null. Names with equal hashCode share one key; for example, "Aa"
        // and "BB" both give BOOK_2112.
        String key = "BOOK_" + String.valueOf(bookName.hashCode());
        // A key with no stored string reads as null, so an unseen book gets a BookPref with its
        // field defaults.
        if(rxPreferences.getString(key).get() == null) {
            return new BookPref();
        }
        else {
            return GsonProvider.getInstance().getGson().
                    fromJson(rxPreferences.getString(key).get(), BookPref.class);
        }
    }

    public String getLanguage(){
        return rxPreferences.getString("pref_language", "ar").get();
    }

    public int getSectionListDatabaseVersion(){
        return rxPreferences.getInteger("PREF_SECTION_LIST_DATABASE_VERSION",0).get();
    }

    public ThemeType getTheme(){
        return rxPreferences.getEnum("pref_theme", PrefDefaults.defaultTheme, ThemeType.class).get();
    }

    public void saveBookPref(String bookName, BookPref bookPref){
        // Must build the key exactly as getBookPref does, or saved settings are never read back.
        String key = "BOOK_" + String.valueOf(bookName.hashCode());
        rxPreferences.getString(key)
                .set(GsonProvider.getInstance().getGson().toJson(bookPref, BookPref.class));
    }

    public void setBookListDatabaseVersion(int version){
        rxPreferences.getInteger("PREF_BOOK_LIST_DATABASE_VERSION").set(version);
    }

    public void setSectionListDatabaseVersion(int version){
        rxPreferences.getInteger("PREF_SECTION_LIST_DATABASE_VERSION").set(version);
    }

    public void setLanguage(String language){
        rxPreferences.getString("pref_language").set(language);
    }
}
