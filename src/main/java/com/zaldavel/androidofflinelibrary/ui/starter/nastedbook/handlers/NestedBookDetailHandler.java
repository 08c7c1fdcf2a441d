/*
 * Passes messages to a detail activity through a weak reference, so a queued message does not keep
 * a finished activity in memory; once the activity has been collected, messages are silently
 * dropped.
 */
package com.zaldavel.androidofflinelibrary.ui.starter.nastedbook.handlers;

import android.os.Handler;
import android.os.Message;

import com.zaldavel.androidofflinelibrary.ui.starter.nastedbook.ui.NestedDetailAvtivity;

import java.lang.ref.WeakReference;

public class NestedBookDetailHandler extends Handler {

    private final WeakReference activityRef;

    public NestedBookDetailHandler(NestedDetailAvtivity activity) {
        this.activityRef = new WeakReference(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        NestedDetailAvtivity activity = (NestedDetailAvtivity) activityRef.get();
        if (activity != null) {
            activity.handleDetailMessage(msg);
        }
    }
}
