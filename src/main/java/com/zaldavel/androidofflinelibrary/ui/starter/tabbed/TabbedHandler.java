/*
 * Forwards each message to TabbedActivity.handleCopyComplete. The activity is held only weakly, so
 * a pending message does not keep it in memory, and messages that arrive after it is collected are
 * dropped.
 */
package com.zaldavel.androidofflinelibrary.ui.starter.tabbed;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class TabbedHandler extends Handler {

    private final WeakReference activityRef;

    public TabbedHandler(TabbedActivity activity) {
        super();
        activityRef = new WeakReference(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        TabbedActivity activity = (TabbedActivity) activityRef.get();
        if (activity != null) {
            activity.handleCopyComplete(msg);
        }
    }

}
