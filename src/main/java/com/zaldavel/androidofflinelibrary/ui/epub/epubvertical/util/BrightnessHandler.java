package com.zaldavel.androidofflinelibrary.ui.epub.epubvertical.util;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

// The brightness of the reader's window (no system setting is changed)
public abstract class BrightnessHandler {

    private static WindowManager.LayoutParams getWindowAttributes(Context context) {
        return ((Activity) context).getWindow().getAttributes();
    }

    // Auto: the window keeps no brightness of its own and follows the system's
    public static boolean isAutoBrightness(Context context) {
        return getWindowAttributes(context).screenBrightness < 0.0F;
    }

    // Brightness between 0 and 1: the window's own, or the system's while it follows the system
    public static float getBrightnessLevel(Context context) {
        float brightness = getWindowAttributes(context).screenBrightness;
        if (brightness < 0.0F)
            brightness = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, 255) / 255.0F;
        return brightness;
    }

    public static void setBrightnessLevel(Activity activity, float level) {
        WindowManager.LayoutParams attributes = getWindowAttributes(activity);
        attributes.screenBrightness = level;
        activity.getWindow().setAttributes(attributes);
    }

    public static void setAutoBrightness(Activity activity, boolean auto) {
        setBrightnessLevel(activity, auto ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
                : getBrightnessLevel(activity));
    }
}
