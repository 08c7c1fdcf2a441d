/*
 * Static slot holding a weak reference to the current EpubVerticalActivity, so other components
 * can call it without keeping it alive. install replaces any earlier registration.
 */
package com.zaldavel.androidofflinelibrary.ui.epub.epubvertical;

import java.lang.ref.WeakReference;

public class EpubVerticalDelegate {

    private static EpubVerticalDelegate instance;

    private WeakReference activityRef;

    private EpubVerticalDelegate() {
    }

    private void clearActivity() {
        if (this.activityRef != null) {
            this.activityRef.clear();
        }
    }

    public static EpubVerticalDelegate getInstance() {
        return instance;
    }

    private void setActivity(EpubVerticalActivity activity) {
        this.activityRef = new WeakReference(activity);
    }

    public static void install(EpubVerticalActivity activity) {
        instance = new EpubVerticalDelegate();
        instance.setActivity(activity);
    }

    public static void uninstall(EpubVerticalActivity activity) {
        // Clears only when called by the registered activity, so an older activity's onDestroy
        // cannot remove a newer activity's registration.
        if (instance != null && activity != null) {
            EpubVerticalActivity currentActivity = getInstance().getActivity();
            if (activity.equals(currentActivity)) {
                instance.clearActivity();
                instance = null;
            }
        }

    }

    /**
     * Returns null once the reference has been cleared or the activity collected.
     */
    public EpubVerticalActivity getActivity() {
        return (EpubVerticalActivity) activityRef.get();
    }
}
