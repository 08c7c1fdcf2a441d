// Stands in for the Play APK-expansion downloader library (com.google.android.vending.expansion.downloader).
// The licensing server is not rebuilt: its stand-in always refuses, so no download ever runs.
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService {

    void onClientUpdated(Messenger clientMessenger);
}
