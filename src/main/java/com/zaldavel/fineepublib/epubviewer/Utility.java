/*
 * Shows a short toast with the text of a string resource.
 */
package com.zaldavel.fineepublib.epubviewer;

import android.content.Context;
import android.widget.Toast;

public abstract class Utility {

    public static void showToast(Context context, int messageId) {
        Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
    }
}
