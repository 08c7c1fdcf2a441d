/*
 * Handles an alarm broadcast by asking the expansion downloader library to start
 * SampleDownloaderService when a download is still needed.
 */
package com.zaldavel.androidofflinelibrary.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller

class SampleAlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        try {
            DownloaderClientMarshaller.startDownloadServiceIfRequired(
                context, intent,
                SampleDownloaderService::class.java
            )
        } catch (e: PackageManager.NameNotFoundException) {
            // A failed package lookup is only logged, and the receiver then returns without
            // starting any service.
            e.printStackTrace()
        }

    }
}
