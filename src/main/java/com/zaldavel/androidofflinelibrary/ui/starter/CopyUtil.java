/*
 * Thin static entry points that hand a Context to a FileManager to set up or release its storage,
 * adding no logic of their own.
 */
package com.zaldavel.androidofflinelibrary.ui.starter;

import android.content.Context;

import com.zaldavel.androidofflinelibrary.ui.starter.nastedbook.Utils.FileManager;

public abstract class CopyUtil {

    public static void initStorage(Context context, FileManager fileManager) {
        fileManager.initStorage(context);
    }

    public static void releaseStorage(Context context, FileManager fileManager) {
        fileManager.releaseStorage(context);
    }
}
