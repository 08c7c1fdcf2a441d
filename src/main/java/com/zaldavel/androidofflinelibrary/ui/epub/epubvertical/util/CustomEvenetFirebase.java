package com.zaldavel.androidofflinelibrary.ui.epub.epubvertical.util;

// Stand-in for the app's Firebase Analytics events: Firebase is not part of this build,
// so each event is only written to the log.

import android.content.Context;
import android.util.Log;

public class CustomEvenetFirebase {

    private static final String TAG = "CustomEvent";

    public void logActivityEvent(String eventName, Context context) {
        Log.i(TAG, eventName + " (" + context.getClass().getSimpleName() + ")");
    }
}
