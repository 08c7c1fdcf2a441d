/*
 * Hosts the main tabbed screen and holds it back until the app's content is on the device.
 * onCreate resolves a private storage directory and installs a crash handler. It then either
 * copies content from an expansion file already present, asks for read or write storage
 * permission, or starts an expansion download through the downloader library. Permission results
 * and download callbacks all lead back to startFileCopyCheck, which either runs a background copy
 * (finished by handleCopyComplete) or goes straight to building the bottom tabs. The bookmark
 * badge exists only after the tabs are built, and tab switches swap fragments in one container
 * while expanding or collapsing the app bar.
 */
package com.zaldavel.androidofflinelibrary.ui.starter.tabbed

import android.Manifest
import android.app.Dialog
import android.app.PendingIntent
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.os.Messenger
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.android.vending.expansion.downloader.DownloadProgressInfo
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller
import com.google.android.vending.expansion.downloader.Helpers
import com.google.android.vending.expansion.downloader.IDownloaderClient
import com.google.android.vending.expansion.downloader.IDownloaderService
import com.google.android.vending.expansion.downloader.IStub
import com.zaldavel.androidofflinelibrary.R
import com.zaldavel.androidofflinelibrary.ui.about.AboutActivity
import com.zaldavel.androidofflinelibrary.ui.about.AboutDeveloperActivity
import com.zaldavel.androidofflinelibrary.ui.base.BaseActivity
import com.zaldavel.androidofflinelibrary.ui.crash.CrashReporterActivity
import com.zaldavel.androidofflinelibrary.ui.epub.epubvertical.util.CustomEvenetFirebase
import com.zaldavel.androidofflinelibrary.ui.search.ExternalSearchActivity
import com.zaldavel.androidofflinelibrary.ui.starter.CopyUtil
import com.zaldavel.androidofflinelibrary.ui.starter.nastedbook.Utils.FileManager
import com.zaldavel.androidofflinelibrary.ui.starter.nastedbook.Utils.SDUtil
import com.zaldavel.androidofflinelibrary.ui.starter.nastedbook.preferences.PreferencesManager
import com.zaldavel.androidofflinelibrary.ui.starter.tabbed.books.TabBookFragment
import com.zaldavel.androidofflinelibrary.ui.starter.tabbed.favorites.KTabFavoriteFragment
import com.zaldavel.androidofflinelibrary.util.LanguageUtil
import com.zaldavel.androidofflinelibrary.util.SampleDownloaderService
import com.zaldavel.domain.preferences.PrefManagerSync
import com.orhanobut.logger.Logger
import com.zaldavel.data.database.models.Bookmark
import java.io.File

/**
 * Acts as its own presenter view, drawer listener, click listener for the language dialog and
 * downloader client, so all of these callbacks arrive on this one instance.
 */
class TabbedActivity : BaseActivity<TabbedPresenter.TabbedView, TabbedPresenter>(),
    TabbedPresenter.TabbedView, NavigationView.OnNavigationItemSelectedListener, View.OnClickListener,
    IDownloaderClient {
    /**
     * Null until onCreate. If SDUtil returns no path the activity finishes; otherwise "/private"
     * is appended, so a returned "/data/x" becomes "/data/x/private".
     */
    private var storagePath: String? = null
    private var logsPath: String? = null
    /**
     * The three tab fragments are created once in onCreate and reused, so showFragment replaces
     * the container with these same instances each time.
     */
    private var bookFragment: TabBookFragment? = null
    private var aboutFragment: AboutFragment? = null
    private var favoriteFragment: KTabFavoriteFragment? = null
    /**
     * Stays null until setupBottomNavigation inflates the badge, so anything that writes to it
     * must run after the tabs are built.
     */
    private var bookmarkBadge: TextView? = null

    /**
     * Replaced with a new instance on every startFileCopyCheck call; handleCopyComplete reads the
     * instance from the most recent call.
     */
    private var fileManager: FileManager? = null
    private var copyDialog: ProgressDialog? = null
    /**
     * Receives the message posted by the copy thread so that the completion work runs on the
     * handler's thread rather than on the copy thread.
     */
    private var handler: TabbedHandler? = null
    private var preferencesManager: PreferencesManager? = null
    private var toolbar: Toolbar? = null
    private var dialog: Dialog? = null

    private var downloaderService: IDownloaderService? = null
    private var downloaderStub: IStub? = null
    private var progressDialog: ProgressDialog? = null

    /**
     * Tag used for all expansion and permission log lines.
     */
    private val logTag = "LVLDownloader"
    /**
     * These request codes tell onRequestPermissionsResult which of the two storage requests is
     * answering.
     */
    private val readPermissionRequest = 1
    private val writePermissionRequest = 2

    /**
     * Bookmarks delivered before the tabs exist are dropped, because the badge is not built yet;
     * handleCopyComplete asks for them again once it is.
     */
    override fun showBookmarks(bookmarks: List<Bookmark>) {
        if (bookmarkBadge != null) {
            updateBookmarkBadge(bookmarks)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.n)
        bookFragment = TabBookFragment()
        aboutFragment = AboutFragment()
        favoriteFragment = KTabFavoriteFragment()

        // Asked for before any view setup, so this first result may be ignored by showBookmarks.
        presenter.loadBookmarks()

        toolbar = findViewById(R.id.a1)
        // The title is cleared before the toolbar becomes the action bar, so no label is shown on
        // it.
        toolbar!!.title = ""
        setSupportActionBar(toolbar)
        findViewById<NavigationView>(R.id.tabbed_navigation)!!.setNavigationItemSelectedListener(this)

        // The stub is created before the early return below, so onStart and onStop find a non-null
        // stub even when the activity is about to finish.
        downloaderStub = DownloaderClientMarshaller.CreateStub(this, SampleDownloaderService::class.java)
        storagePath = SDUtil.getStoragePath(applicationContext)
        // Without a storage path nothing can be copied, so the activity closes; the return keeps
        // the handler, preferences and expansion checks from being set up.
        if (storagePath == null) {
            Toast.makeText(this, "WE CAN NOT COPY FILE TO YOUR PHONE", Toast.LENGTH_LONG)
                .show()
            finish()
            return
        } else {
            storagePath += "/private"
        }

        // For example "/data/x/private" gives "/data/x/private/Logs", the directory the crash
        // handler writes to.
        logsPath = "$storagePath/Logs"
        // A crash is written to the logs and reported by CrashReporterActivity; then the process ends
        Thread.setDefaultUncaughtExceptionHandler { _, throwable ->
            File(logsPath!!).mkdirs()
            // Each crash overwrites crash.log with the latest stack trace only.
            File(logsPath, "crash.log").writeText(Log.getStackTraceString(throwable))
            // Started from the application context, which has no task of its own, so
            // FLAG_ACTIVITY_NEW_TASK is required; the "crash" extra carries the logs directory,
            // not the file.
            applicationContext.startActivity(Intent(applicationContext, CrashReporterActivity::class.java)
                .putExtra("crash", logsPath).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            // Ending the process stops the failing app from carrying on once the report screen is
            // launched.
            android.os.Process.killProcess(android.os.Process.myPid())
        }

        handler = TabbedHandler(this)
        preferencesManager = PreferencesManager(this)

        // Present and readable leads to the copy check; present but unreadable asks for read
        // permission; missing leads to a download, or first to a write permission request.
        if (isExpansionFilePresent()) {
            if (isExpansionFileReadable()) {
                Log.i(logTag, "try to copy file")
                startFileCopyCheck()
            } else {
                Log.e(logTag, "Cannot read APKx File.  Permission Perhaps?")
                val readPermission = ContextCompat
                    .checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                // When read permission is already granted but the file still cannot be read,
                // nothing further happens in this branch.
                if (readPermission != PackageManager.PERMISSION_GRANTED) {
                    Log.e(logTag, "Need Permission!")
                    requestReadStoragePermission()
                }
            }
        } else {
            Log.e(logTag, "Cannot find APKx File.")
            // The download can start only if the library can write the expansion file; otherwise
            // write permission is requested and the download starts from
            // onRequestPermissionsResult.
            if (Helpers.canWriteOBBFile(this)) {
                startExpansionDownload()
            } else {
                requestWriteStoragePermission()
            }
        }
        // Registered on every successful onCreate, whichever content branch was taken above.
        setupAppBarScrollListener()
    }

    /**
     * Builds a notification intent that reopens this activity with the launching intent's action
     * and categories, then asks the library to start the download service if one is needed.
     */
    private fun startExpansionDownload() {
        try {
            val launchIntent = intent
            val intentToLaunchThisActivityFromNotification = Intent(
                this,
                TabbedActivity::class.java
            )
            // NEW_TASK lets the notification start the activity from outside a task; CLEAR_TOP
            // brings back an existing instance instead of stacking a new one on top of it.
            intentToLaunchThisActivityFromNotification.flags = (Intent.FLAG_ACTIVITY_NEW_TASK
                    or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intentToLaunchThisActivityFromNotification.action = launchIntent.action

            if (launchIntent.categories != null) {
                for (category in launchIntent.categories) {
                    intentToLaunchThisActivityFromNotification.addCategory(
                        category
                    )
                }
            }

            // Recent Android versions require PendingIntents to declare mutability, and
            // FLAG_IMMUTABLE satisfies this.
            val pendingIntent = PendingIntent.getActivity(
                this, 0, intentToLaunchThisActivityFromNotification,
                PendingIntent.FLAG_IMMUTABLE
            )

            val startResult: Int
            startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(
                this,
                pendingIntent, SampleDownloaderService::class.java
            )

            // When nothing needs downloading the content is checked at once; otherwise progress
            // arrives through onDownloadStateChanged, whose STATE_COMPLETED branch calls the same
            // check.
            if (startResult == DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
                startFileCopyCheck()
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e(logTag, "Cannot find own package! MAYDAY!")
            e.printStackTrace()
        }
    }

    /**
     * Uses the same file name arguments as isExpansionFilePresent, so both methods check one file.
     */
    fun isExpansionFileReadable(): Boolean {
        // status 2 means the expansion file can not be read
        return Helpers.getFileStatus(
            this, Helpers.getExpansionAPKFileName(this, true, 103033)
        ) != 2
    }

    fun isExpansionFilePresent(): Boolean {
        val expansionFile = Helpers
            .getExpansionAPKFileName(this, true, 103033)

        // True only when the file exists with exactly the expected byte length; the last argument
        // tells the library not to delete a file whose size does not match.
        val expansionFileSize = Helpers.doesFileExist(this, expansionFile, 291664381L, false)

        return expansionFileSize
    }

    /**
     * The progress dialog is shown on the UI thread, and the copy runs on a plain thread so it
     * does not block the UI.
     */
    private fun startFileCopy() {
        copyDialog = ProgressDialog(this)
        copyDialog!!.setMessage(resources.getString(R.string.k))
        copyDialog!!.show()

        Thread {
            // Existing storage is released before it is initialised again, so each copy starts
            // from a fresh state.
            CopyUtil.releaseStorage(
                this@TabbedActivity, fileManager
            )
            CopyUtil.initStorage(this@TabbedActivity, fileManager)
            // Message code 1 is the only code handleCopyComplete acts on.
            val message = handler!!.obtainMessage(1)
            handler!!.sendMessage(message)
        }.start()
    }

    /**
     * Touches the dialog and views, so it must run on the UI thread. It stores the copied
     * content's version, then builds the tabs and reloads bookmarks now that the badge exists.
     */
    fun handleCopyComplete(msg: Message) {
        if (msg.what == 1) {
            preferencesManager!!.setCurrentVersion(fileManager!!.getContentVersion(this))
            copyDialog!!.dismiss()
            initBottomNavigation()
            presenter.loadBookmarks()
        }
    }

    /**
     * This is the single entry point used after a copy finishes or when no copy is needed.
     */
    private fun initBottomNavigation() {
        setupBottomNavigation()
    }

    /**
     * Attaches the badge, wires the tab listener and selects the books tab. That selection fires
     * the listener, so the book fragment is shown and the app bar expands.
     */
    private fun setupBottomNavigation() {
        val bottomNavigationView = findViewById<BottomNavigationView>(R.id.M)!!

        val menuView = bottomNavigationView.getChildAt(0) as BottomNavigationMenuView
        // Child 2 is the third menu item, so the badge is attached to whichever item sits in that
        // position.
        val bookmarkMenuItemView = menuView.getChildAt(2) as BottomNavigationItemView
        // With attachToRoot set to true, inflate returns the item view itself, so the badge is
        // then looked up inside that item.
        val badgeView = LayoutInflater.from(this).inflate(
            R.layout.K, bookmarkMenuItemView, true
        )
        bookmarkBadge = badgeView.findViewById(R.id.e1)

        // The listener returns true for every id, so any item becomes selected, including ids not
        // matched below.
        bottomNavigationView.setOnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.J -> {
                    showFragment(bookFragment)
                    expandAppBar()
                }

                R.id.a2 -> {
                    showFragment(aboutFragment)
                    collapseAppBar()
                }

                R.id.T1 -> {
                    showFragment(favoriteFragment)
                    collapseAppBar()
                }
            }
            true
        }

        // Selecting the books item here triggers the listener above, which shows the first page.
        bottomNavigationView.setSelectedItemId(R.id.J)

        (findCachedView(R.id.K1) as ImageButton).setOnClickListener { openAboutActivity() }

        (findCachedView(R.id.A1) as ImageButton).setOnClickListener { openExternalSearch() }

        (findCachedView(R.id.B1) as LinearLayout).setOnClickListener { openExternalSearch() }
    }

    fun openAboutActivity() {
        val aboutIntent = Intent(this, AboutActivity::class.java)
        startActivity(aboutIntent)
    }

    /**
     * Handles drawer items. The drawer is closed and true is returned for every id, including ids
     * with no action.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.W0) {
            val aboutIntent = Intent(this, AboutActivity::class.java)
            startActivity(aboutIntent)
        } else if (id == R.id.Y0) {
            try {
                // Any exception from logging the event, building the text or starting the chooser
                // is caught, and the user sees nothing.
                CustomEvenetFirebase().logActivityEvent("ShareApp", this)

                val sharingIntent = Intent(Intent.ACTION_SEND)
                sharingIntent.type = "text/plain"
                val shareSubjectText = resources.getString(R.string.U)
                // The nested trimIndent calls remove the leading and trailing blank lines and the
                // shared indentation, leaving string S followed by string T with blank lines
                // between them.
                val shareBodyText = ("\n                " +
                        ("\n                \n                " +
                                resources.getString(R.string.S) +
                                "\n                \n                \n                ").trimIndent() +
                        resources.getString(R.string.T) +
                        "\n                \n                \n                ").trimIndent()
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubjectText)
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBodyText)
                startActivity(
                    Intent.createChooser(
                        sharingIntent, resources.getString(R.string.R)
                    )
                )
            } catch (e: Exception) {
            }
        } else if (id == R.id.X0) {
            // The subject and body are passed through Uri.encode so that spaces, "&" or "?" in
            // them cannot break the query built on resource x.
            val uriText =
                resources.getString(R.string.x) +
                        "?subject=" + Uri.encode(resources.getString(R.string.W)) +
                        "&body=" + Uri.encode(resources.getString(R.string.V))
            val uri = Uri.parse(uriText)
            val sendIntent = Intent(Intent.ACTION_SENDTO)
            sendIntent.data = uri
            startActivity(
                Intent.createChooser(
                    sendIntent, resources.getString(R.string.R)
                )
            )
        } else if (id == R.id.o0) {
            startActivity(
                Intent(
                    this,
                    AboutDeveloperActivity::class.java
                )
            )
        }
        // Runs after every branch, so the drawer closes even when the chosen item opened nothing.
        val drawer = findViewById<DrawerLayout>(R.id.H0)!!
        drawer.closeDrawer(Gravity.START)

        return true
    }

    private fun openExternalSearch() {
        // An analytics event is logged before the search screen starts.
        val analytics = CustomEvenetFirebase()
        analytics.logActivityEvent("OpenExternalSearch", this)

        val externalSearchIntent = Intent(
            this,
            ExternalSearchActivity::class.java
        )
        startActivity(externalSearchIntent)
    }

    /**
     * When the bar is fully collapsed (absolute offset equals totalScrollRange, e.g. range 200 and
     * offset -200) A1 is shown and q0's margins are cleared. At any other offset, e.g. -150, A1 is
     * hidden and q0 gets a right margin of -140 px.
     */
    private fun setupAppBarScrollListener() {
        (findCachedView(R.id.S0) as AppBarLayout?)!!.addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            val scrollHeight = appBarLayout.totalScrollRange
            val scrollOffset = Math.abs(verticalOffset)
            if (scrollOffset - scrollHeight == 0) {
                (findCachedView(R.id.A1) as ImageButton).visibility = View.VISIBLE
                // Margins are changed only while q0 is visible; otherwise its layout is left as it
                // is.
                if ((findCachedView(R.id.q0) as LinearLayout)
                        .visibility == View.VISIBLE
                ) {
                    val params =
                        ((findCachedView(R.id.q0) as LinearLayout).layoutParams as
                                ViewGroup.MarginLayoutParams)
                    params.setMargins(0, 0, 0, 0)
                    (findCachedView(R.id.q0) as LinearLayout).layoutParams =
                        params
                }
            } else {
                (findCachedView(R.id.A1) as ImageButton).visibility = View.INVISIBLE
                if ((findCachedView(R.id.q0) as LinearLayout)
                        .visibility == View.VISIBLE
                ) {
                    val params =
                        ((findCachedView(R.id.q0) as LinearLayout).layoutParams as
                                ViewGroup.MarginLayoutParams)
                    params.setMargins(0, 0, -140, 0)
                    (findCachedView(R.id.q0) as LinearLayout).layoutParams =
                        params
                }
            }
        }
    }

    /**
     * Does nothing while the activity is finishing or when the fragment is null.
     */
    private fun showFragment(fragment: Fragment?) {
        if (!isFinishing) {
            if (fragment != null) {
                val fm = supportFragmentManager
                val fragmentTransaction = fm.beginTransaction()

                fragmentTransaction.replace(
                    R.id.G0,
                    fragment
                )
                // Each call pushes a back stack entry, so every tab switch adds one.
                fragmentTransaction.addToBackStack(null)
                // commitAllowingStateLoss does not throw when called after the state has been
                // saved; the transaction may then be lost on restore.
                fragmentTransaction.commitAllowingStateLoss()
            }
        }

    }

    /**
     * Toolbar search opens external search; super is still called for every item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        //noinspection SimplifiableIfStatement
        if (id == R.id.d) {
            openExternalSearch()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // on the books the app is left; on another page back returns to the books
        if (bookFragment!!.isVisible) {
            finish()
            return
        }
        // super pops the last back stack entry. Then the books page is shown again (pushing a new
        // entry) and the bar is expanded, so back always lands on the books page.
        super.onBackPressed()

        showFragment(bookFragment)
        expandAppBar()
    }

    /**
     * If the user has denied before, an indefinite snackbar waits for "OK" before asking again;
     * otherwise a short note is shown and the request is made at once. In both cases the answer
     * arrives with readPermissionRequest.
     */
    private fun requestReadStoragePermission() {
        // Get the view
        val view = this.findViewById<View>(R.id.H0)!!

        // Permission has not been granted and must be requested.
        if (ActivityCompat
                .shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // Provide an additional rationale to the user if the permission was not granted
            // and the user would benefit from additional context for the use of the permission.
            // Display a SnackBar with a button to request the missing permission.
            Snackbar.make(view, R.string.J,
                Snackbar.LENGTH_INDEFINITE).setAction("OK") {
                // Request the permission
                ActivityCompat
                    .requestPermissions(
                        this@TabbedActivity,
                        arrayOf<String>(Manifest.permission.READ_EXTERNAL_STORAGE),
                        readPermissionRequest
                    )
            }.show()

        } else {

            // Request the permission. The result will be received in onRequestPermissionResult().
            Snackbar.make(view, R.string.K,
                Snackbar.LENGTH_SHORT).show()
            // This request runs right after the snackbar is shown, without waiting for it to
            // close.
            ActivityCompat
                .requestPermissions(this, arrayOf<String>(Manifest.permission.READ_EXTERNAL_STORAGE), readPermissionRequest)
        }
    }

    /**
     * Same flow as the read request, but for write permission with writePermissionRequest. Its
     * snackbar action label is in Arabic, not "OK".
     */
    private fun requestWriteStoragePermission() {
        // Get the view
        val view = this.findViewById<View>(R.id.H0)!!

        // Permission has not been granted and must be requested.
        if (ActivityCompat
                .shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Provide an additional rationale to the user if the permission was not granted
            // and the user would benefit from additional context for the use of the permission.
            // Display a SnackBar with a button to request the missing permission.
            Snackbar.make(view, R.string.J,
                Snackbar.LENGTH_INDEFINITE).setAction("موافق") {
                // Request the permission
                ActivityCompat
                    .requestPermissions(
                        this@TabbedActivity,
                        arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        writePermissionRequest
                    )
            }.show()

        } else {

            // Request the permission. The result will be received in onRequestPermissionResult().
            Snackbar.make(view, R.string.K,
                Snackbar.LENGTH_SHORT).show()
            ActivityCompat
                .requestPermissions(this, arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE), writePermissionRequest)
        }
    }

    /**
     * A grant is accepted only when exactly one result came back and it is granted; an empty
     * result (a cancelled request) counts as a denial.
     */
    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == readPermissionRequest) {
            // Request for read storage permission.
            if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission has been granted. Check whether the content must be copied.
                startFileCopyCheck()
            } else {
                // Permission request was denied.
                val view = this
                    .findViewById<View>(R.id.H0)!!
                // A denial only shows a message and nothing is retried, so the screen stays
                // without tabs until the activity is started again.
                Snackbar.make(view,
                    R.string.I, Snackbar.LENGTH_SHORT)
                    .show()
            }
        } else if (requestCode == writePermissionRequest) {
            // Request for write storage permission.
            if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission has been granted. Start the expansion file download.
                startExpansionDownload()
                // The stub is connected again after the download starts, so service callbacks
                // reach this activity without waiting for the next onStart.
                downloaderStub!!.connect(this)
            } else {
                // Permission request was denied.
                val view = this
                    .findViewById<View>(R.id.H0)!!
                Snackbar.make(view,
                    R.string.I, Snackbar.LENGTH_SHORT)
                    .show()
            }
        }
    }


    /**
     * Handles the language buttons. Any open dialog is dismissed, the matching language is saved,
     * and the activity is recreated so its resources reload. An unmatched id still causes a
     * recreate with the language unchanged.
     */
    override fun onClick(v: View) {
        if (dialog != null) {
            dialog!!.dismiss()
        }
        val id = v.id
        if (id == R.id.N0) {
            LanguageUtil.setDefaultLanguage(this)
        } else if (id == R.id.r0) {
            LanguageUtil.setEnglishLanguage(this)
        } else if (id == R.id.g) {
            LanguageUtil.setArabicLanguage(this)
        } else if (id == R.id.j1) {
            LanguageUtil.setFarsiLanguage(this)
        }
        // Logs the language that is stored now, so the log confirms what the recreated activity
        // will use.
        Logger.d("lang: %s", PrefManagerSync.getInstance(this).getLanguage())
        recreate()
    }

    /**
     * Called after a readable file is found, a read permission grant, NO_DOWNLOAD_REQUIRED or a
     * completed download. A fresh FileManager decides whether content must be copied first.
     */
    fun startFileCopyCheck() {
        fileManager = FileManager(this)
        if (fileManager!!.isCopyRequired(this)) {
            startFileCopy()
        } else {
            initBottomNavigation()
        }
    }

    /**
     * Connecting in onStart and disconnecting in onStop means downloader callbacks reach the
     * activity only while it is visible.
     */
    override fun onStart() {
        if (null != downloaderStub) {
            downloaderStub!!.connect(this)
        }
        super.onStart()
    }

    override fun onStop() {
        if (null != downloaderStub) {
            downloaderStub!!.disconnect(this)
        }
        super.onStop()
    }

    /**
     * The service messenger becomes a proxy, and the stub's own messenger is handed back so the
     * service knows where to send state updates.
     */
    override fun onServiceConnected(m: Messenger) {
        downloaderService = DownloaderServiceMarshaller.CreateProxy(m)
        downloaderService!!.onClientUpdated(downloaderStub!!.getMessenger())
    }

    /**
     * Byte progress is ignored; only state changes drive the UI.
     */
    override fun onDownloadProgress(progress: DownloadProgressInfo) {}

    private fun handleDownloadState(state: Int) {

    }

    /**
     * A toast with string m is shown for every state, then the state-specific reaction below.
     * Failures close the progress dialog, paused states only show a toast, and completion moves on
     * to the copy check.
     */
    override fun onDownloadStateChanged(newState: Int) {
        Toast.makeText(this, R.string.m, Toast.LENGTH_SHORT).show()
        handleDownloadState(newState)
        when (newState) {
            IDownloaderClient.STATE_IDLE -> {
            }

            IDownloaderClient.STATE_CONNECTING, IDownloaderClient.STATE_FETCHING_URL -> Toast.makeText(
                this, R.string.j, Toast.LENGTH_SHORT
            ).show()

            // Each DOWNLOADING notice replaces the dialog, because showProgressDialog dismisses
            // the previous one first.
            IDownloaderClient.STATE_DOWNLOADING -> showProgressDialog(R.string.l)
            IDownloaderClient.STATE_FAILED_CANCELED, IDownloaderClient.STATE_FAILED, IDownloaderClient.STATE_FAILED_FETCHING_URL, IDownloaderClient.STATE_FAILED_UNLICENSED,
            IDownloaderClient.STATE_FAILED_SDCARD_FULL -> {
                dismissProgressDialog()
                Toast.makeText(this, R.string.q, Toast.LENGTH_SHORT).show()
            }

            IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION, IDownloaderClient.STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION -> Toast.makeText(
                this,
                "need cellular permission",
                Toast.LENGTH_SHORT
            )
                .show()

            IDownloaderClient.STATE_PAUSED_WIFI_DISABLED, IDownloaderClient.STATE_PAUSED_NEED_WIFI -> Toast.makeText(
                this,
                "wifi is disabling",
                Toast.LENGTH_SHORT
            )
                .show()

            IDownloaderClient.STATE_PAUSED_ROAMING, IDownloaderClient.STATE_PAUSED_SDCARD_UNAVAILABLE -> Toast.makeText(
                this,
                "manual roaming",
                Toast.LENGTH_SHORT
            )
                .show()

            // The dialog is closed before the copy check, which may open its own copy dialog.
            IDownloaderClient.STATE_COMPLETED -> {
                dismissProgressDialog()
                Toast.makeText(this, R.string.i, Toast.LENGTH_SHORT).show()
                startFileCopyCheck()
            }
            IDownloaderClient.STATE_PAUSED_BY_REQUEST -> Toast.makeText(
                this,
                "manual pause",
                Toast.LENGTH_SHORT
            )
                .show()

            else -> {}
        }
    }

    /**
     * Closing any earlier dialog first means this field refers to one dialog at a time;
     * setCancelable(false) stops the user from dismissing it with back.
     */
    fun showProgressDialog(messageId: Int) {
        dismissProgressDialog()
        progressDialog = ProgressDialog(this)
        progressDialog!!.setCancelable(false)
        progressDialog!!.setMessage(resources.getString(messageId))
        progressDialog!!.show()
    }

    /**
     * Does nothing when no dialog exists or it is already hidden.
     */
    fun dismissProgressDialog() {
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }
    }

    /**
     * Padding keeps the badge width similar: 5 gives "  5  ", 42 gives " 42 ", 150 gives "99+",
     * and an empty list hides the badge. The badge must already exist.
     */
    fun updateBookmarkBadge(bookmarks: List<*>) {
        if (bookmarks.size > 0) {
            bookmarkBadge!!.visibility = View.VISIBLE
            if (bookmarks.size > 99) {
                bookmarkBadge!!.text = "99+"
            } else if (bookmarks.size < 10) {
                bookmarkBadge!!.text = "  " + bookmarks.size + "  "
            } else {
                bookmarkBadge!!.text = " " + bookmarks.size + " "
            }
        } else {
            bookmarkBadge!!.visibility = View.GONE
        }
    }

    /**
     * Collapses the bar without animation and turns activation off. The height is then set from
     * dimension t by changing the existing layout params in place.
     */
    fun collapseAppBar() {
        (findCachedView(R.id.S0) as AppBarLayout?)!!
            .setExpanded(false, false)
        (findCachedView(R.id.S0) as AppBarLayout?)!!
            .isActivated = false

        val param1 = (findCachedView(R.id.S0) as AppBarLayout?)!!
            .layoutParams as CoordinatorLayout.LayoutParams
        param1.height =
            resources.getDimension(R.dimen.t).toInt()
    }

    /**
     * Height is dimensions g and c added as floats and then truncated, so for example 56.5 + 40.7
     * = 97.2 gives 97 px.
     */
    fun expandAppBar() {
        val closeButtonDimensionTotal = (resources.getDimension(R.dimen.g)
                + resources.getDimension(R.dimen.c))
        val toolbarHeightSize = closeButtonDimensionTotal.toInt()

        (findCachedView(R.id.S0) as AppBarLayout?)!!
            .setExpanded(true, false)
        (findCachedView(R.id.S0) as AppBarLayout?)!!
            .isActivated = true
        val param = (findCachedView(R.id.S0) as AppBarLayout?)!!
            .layoutParams as CoordinatorLayout.LayoutParams
        param.height = toolbarHeightSize
    }

    /**
     * BaseActivity calls this to obtain the presenter behind presenter.loadBookmarks.
     */
    override fun createPresenter(): TabbedPresenter {
        return TabbedPresenter()
    }

    /**
     * Maps view ids to views found earlier. It lives as long as this activity instance, and
     * recreate starts with a new, empty map.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * Returns the cached view, or looks it up and caches it only when found; a missing view is not
     * cached, so it is looked up again on the next call.
     */
    open fun findCachedView(id: Int): View? {
        viewCache[id].also { cachedView ->
            return cachedView
                ?: (findViewById<View>(id))?.also {
                    viewCache[id] = it
                }
        }
    }
}
