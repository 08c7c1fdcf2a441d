/*
 * At startup, applies the saved language and keeps re-applying it on change, turns off Logger
 * output, and deletes the book and section database files when their saved version differs from
 * 103027, recording that number afterwards. Only then does it initialize DBFlow, so any database
 * opened at init is created from scratch after a version mismatch.
 */
package com.zaldavel.androidofflinelibrary

import android.app.Application
import android.util.Log

import com.zaldavel.androidofflinelibrary.util.LanguageUtil
import com.zaldavel.domain.preferences.PrefManager
import com.zaldavel.domain.preferences.PrefManagerSync
import com.orhanobut.logger.LogLevel
import com.orhanobut.logger.Logger
import com.raizlabs.android.dbflow.config.FlowConfig
import com.raizlabs.android.dbflow.config.FlowLog
import com.raizlabs.android.dbflow.config.FlowManager

import rx.Subscription

class AndroidApplication : Application() {

    /**
     * Held so a repeat subscribeLanguage call can cancel the earlier listener before replacing it.
     */
    private var subscription: Subscription? = null


    override fun onCreate() {
        super.onCreate()

        subscribeLanguage()

        Logger.init().logLevel(LogLevel.NONE)

        Log.i("BookDatabaseSAVED IS", "" + PrefManagerSync.getInstance(this).bookListDatabaseVersion)
        Log.i("BookDatabaseCURRENT IS", "103027")
        Log.i("SectionDatabaseSAVED IS", "" + PrefManagerSync.getInstance(this).sectionListDatabaseVersion)
        Log.i("SectionDatabaseCURRENIS", "103027")

        // Stored database files are dropped when their saved version differs from the current one
        if (PrefManagerSync.getInstance(this).bookListDatabaseVersion != 103027) {
            getDatabasePath("book_list.db-journal").delete()
            getDatabasePath("book_list.db").delete()
            getDatabasePath("temp-book_list.db-journal").delete()
            getDatabasePath("temp-book_list.db").delete()
            // Written only after the four deletions, so the files are dropped once per version
            // change rather than on every launch.
            PrefManagerSync.getInstance(this).bookListDatabaseVersion = 103027
        }

        if (PrefManagerSync.getInstance(this).sectionListDatabaseVersion != 103027) {
            getDatabasePath("sections_list.db-journal").delete()
            getDatabasePath("sections_list.db").delete()
            getDatabasePath("temp-sections_list.db-journal").delete()
            getDatabasePath("temp-sections_list.db").delete()
            PrefManagerSync.getInstance(this).sectionListDatabaseVersion = 103027
        }

        // Must follow the version checks; opening databases on init before the deletions would
        // leave the old files in use.
        FlowManager.init(FlowConfig.Builder(applicationContext).openDatabasesOnInit(true).build())
        FlowLog.setMinimumLoggingLevel(FlowLog.Level.W)

    }

    private fun subscribeLanguage() {
        // Ensures at most one live subscription applies locale changes.
        if (subscription != null && !subscription!!.isUnsubscribed()) {
            subscription?.unsubscribe();
        }
        // Each emitted language tag becomes a Locale and is applied; stream errors are only
        // logged.
        subscription = PrefManager.getInstance(this).languagePreference().asObservable()
                .subscribe({ language -> applyLanguage(this, language) }, { logError(it) })
    }

    private fun applyLanguage(application: AndroidApplication, language: String) {
        LanguageUtil.setLocale(LanguageUtil.localeFromTag(language))
        LanguageUtil.applyLocale(application, application.baseContext.resources.configuration)
    }

    private fun logError(throwable: Throwable) {
        Logger.e(throwable.message)
    }


}
