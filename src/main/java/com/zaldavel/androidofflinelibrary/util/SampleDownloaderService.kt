package com.zaldavel.androidofflinelibrary.util

import com.google.android.vending.expansion.downloader.impl.DownloaderService

// Placeholder salt; replace with the app's own random bytes
val SALT: ByteArray = byteArrayOf(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20)

class SampleDownloaderService : DownloaderService() {
    // Alarm receiver class name
    override fun getAlarmReceiverClassName(): String {
        // The service schedules its alarms under this class name, so it must name a receiver
        // registered for the app.
        return SampleAlarmReceiver::class.java.name
    }

    // Base64-encoded licensing public key
    override fun getPublicKey(): String {
        return "YOUR_BASE64_PUBLIC_KEY"
    }

    // Salt
    override fun getSALT(): ByteArray {
        return SALT
    }
}
