/*
 * Picks the app's base storage directory: the app-specific external files folder when Android
 * reports one, else internal files storage, else null.
 */
package com.zaldavel.androidofflinelibrary.ui.starter.nastedbook.Utils;

import android.content.Context;

import java.io.File;

public abstract class SDUtil {

    public static String getStoragePath(Context context) {
        File sdCard = context.getExternalFilesDir(null);
        File internal = context.getFilesDir();

        if (sdCard != null) {
            return sdCard.getAbsolutePath();
        } else if (internal != null) {
            return internal.getAbsolutePath();
        } else {
            return null;
        }
    }
}
