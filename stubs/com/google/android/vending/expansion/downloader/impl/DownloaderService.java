// Stands in for the Play APK-expansion downloader library (com.google.android.vending.expansion.downloader).
// The licensing server is not rebuilt: its stand-in always refuses, so no download ever runs.
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class DownloaderService extends Service {

    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    public abstract String getAlarmReceiverClassName();

    // Nothing binds: the download never starts without a licence.
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
