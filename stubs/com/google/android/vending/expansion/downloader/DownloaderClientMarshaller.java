// Stands in for the Play APK-expansion downloader library (com.google.android.vending.expansion.downloader).
// The licensing server is not rebuilt: its stand-in always refuses, so no download ever runs.
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;

import java.io.File;

public class DownloaderClientMarshaller {

    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int DOWNLOAD_REQUIRED = 2;

    // A download was asked for; the refusal of the licence check is reported to the next client that connects.
    private static boolean downloadRequested;

    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
            Class<?> serviceClass) throws NameNotFoundException {
        // A file counts as present by its name alone, unlike the library, which checks it against
        // its download record and expected size.
        String[] names = new File(Helpers.getSaveFilePath(context)).list();
        if (names != null) {
            for (String name : names) {
                if (name.startsWith("main.") && name.endsWith("." + context.getPackageName() + ".obb")) {
                    return NO_DOWNLOAD_REQUIRED;
                }
            }
        }
        downloadRequested = true;
        return DOWNLOAD_REQUIRED;
    }

    public static int startDownloadServiceIfRequired(Context context, Intent notificationClient,
            Class<?> serviceClass) throws NameNotFoundException {
        return startDownloadServiceIfRequired(context, (PendingIntent) null, serviceClass);
    }

    public static IStub CreateStub(final IDownloaderClient client, Class<?> downloaderService) {
        return new IStub() {
            // The handler ignores every message, unlike the library's stub, which hands them to
            // the client.
            private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()));

            @Override
            public Messenger getMessenger() {
                return messenger;
            }

            @Override
            public void connect(Context c) {
                if (downloadRequested) {
                    downloadRequested = false;
                    client.onDownloadStateChanged(IDownloaderClient.STATE_FAILED_UNLICENSED);
                }
            }

            @Override
            public void disconnect(Context c) {
            }
        };
    }
}
