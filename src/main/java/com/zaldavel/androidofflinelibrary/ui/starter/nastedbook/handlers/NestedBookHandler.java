/*
 * Forwards each message to NestedBookActivity.handleBookMessage while holding the activity only
 * weakly, so pending messages cannot keep it alive; messages arriving after it is collected are
 * ignored.
 */
package com.zaldavel.androidofflinelibrary.ui.starter.nastedbook.handlers;

import android.os.Handler;
import android.os.Message;

import com.zaldavel.androidofflinelibrary.ui.starter.nastedbook.ui.NestedBookActivity;

import java.lang.ref.WeakReference;

public class NestedBookHandler extends Handler {

    private final WeakReference activityRef;

    public NestedBookHandler(NestedBookActivity activity) {
        this.activityRef = new WeakReference(activity);
    }

    @Override
    public void handleMessage(Message msg) {

        NestedBookActivity activity = (NestedBookActivity) activityRef.get();
        if (activity != null) {
            activity.handleBookMessage(msg);
        }
    }
}
