/*
 * Exposes the language and theme settings from the default SharedPreferences as reactive
 * Preference objects. It reads the same keys PrefManagerSync uses, so both see the same stored
 * values.
 */
package com.zaldavel.domain.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.f2prateek.rx.preferences.Preference;
import com.f2prateek.rx.preferences.RxSharedPreferences;
import com.zaldavel.domain.entity.ThemeType;

public class PrefManager {

    private static PrefManager instance;
    private SharedPreferences sharedPreferences;
    private RxSharedPreferences rxPreferences;


    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static PrefManager getInstance(Context context) {
        if(instance == null){
            instance = new PrefManager(context);
        }

        return instance;
    }

    public PrefManager(Context context){

        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        rxPreferences = RxSharedPreferences.create(this.sharedPreferences);

    }

    public Preference<String> languagePreference(){
        // Yields "ar" until a language is stored.
        return rxPreferences.getString("pref_language", "ar");
    }

    public Preference themePreference(){
        // The raw Preference holds a ThemeType and falls back to LIGHT.
        return rxPreferences.getEnum("pref_theme", PrefDefaults.defaultTheme, ThemeType.class);
    }

}
