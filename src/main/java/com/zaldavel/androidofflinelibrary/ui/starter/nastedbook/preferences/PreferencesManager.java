/*
 * Stores one integer, the current version, in the app's private "app_pref" preferences. It reads
 * as 0 until first set, and apply() updates memory at once and writes to disk in the background.
 */
package com.zaldavel.androidofflinelibrary.ui.starter.nastedbook.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesManager {

    private SharedPreferences preferences;

    public PreferencesManager(Context context) {
        preferences = context.getSharedPreferences("app_pref", Context.MODE_PRIVATE);
    }

    public int getCurrentVersion() {
        return preferences.getInt("current_version", 0);
    }

    public void setCurrentVersion(int version) {
        preferences.edit().putInt("current_version", version).apply();
    }
}
