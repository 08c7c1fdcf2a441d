/*
 * Shows the book list screen, which first makes sure the expansion file is present and readable,
 * then copies its content into local storage and fills the list. onCreate sets up the list,
 * toolbar and drawer, then takes one of three paths: start a download (or ask for write
 * permission), ask for read permission, or go straight to prepareStorage. Download events come
 * back through the IDownloaderClient callbacks. A finished download, a granted read permission or
 * a file that is already present all lead to prepareStorage. prepareStorage either loads the list
 * directly or runs a copy on a worker thread, which posts a message with what 1 that
 * handleBookMessage acts on.
 */
package com.zaldavel.androidofflinelibrary.ui.starter.nastedbook.ui

import android.Manifest
import android.app.Dialog
import android.app.PendingIntent
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.Messenger
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.android.vending.expansion.downloader.DownloadProgressInfo
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller
import com.google.android.vending.expansion.downloader.Helpers
import com.google.android.vending.expansion.downloader.IDownloaderClient
import com.google.android.vending.expansion.downloader.IDownloaderService
import com.google.android.vending.expansion.downloader.IStub
import com.hannesdorfmann.mosby.mvp.MvpView
import com.zaldavel.androidofflinelibrary.R
import com.zaldavel.androidofflinelibrary.ui.about.AboutActivity
import com.zaldavel.androidofflinelibrary.ui.about.AboutDeveloperActivity
import com.zaldavel.androidofflinelibrary.ui.base.BaseActivity
import com.zaldavel.androidofflinelibrary.ui.epub.epubvertical.util.CustomEvenetFirebase
import com.zaldavel.androidofflinelibrary.ui.search.ExternalSearchActivity
import com.zaldavel.androidofflinelibrary.ui.starter.CopyUtil
import com.zaldavel.androidofflinelibrary.ui.starter.nastedbook.Utils.FileManager
import com.zaldavel.androidofflinelibrary.ui.starter.nastedbook.Utils.SDUtil
import com.zaldavel.androidofflinelibrary.ui.starter.nastedbook.handlers.NestedBookHandler
import com.zaldavel.androidofflinelibrary.ui.starter.nastedbook.preferences.PreferencesManager
import com.zaldavel.androidofflinelibrary.ui.starter.nastedbook.ui.adapters.NestedBookAdapter
import com.zaldavel.androidofflinelibrary.ui.starter.nastedbook.ui.layoutsmanager.VerticalSpaceItemDecoration
import com.zaldavel.androidofflinelibrary.util.LanguageUtil
import com.zaldavel.androidofflinelibrary.util.SampleDownloaderService
import com.zaldavel.commonlibraries.views.TextViewNormal
import com.zaldavel.data.database.DataRepositoryImpl
import com.zaldavel.domain.preferences.PrefManagerSync
import com.orhanobut.logger.Logger

/**
 * Pairs the base MVP activity with EmptyPresenter, so the screen logic lives here; the activity is
 * also the drawer item listener, the click listener for the language buttons and the downloader
 * client.
 */
class NestedBookActivity : BaseActivity<MvpView, EmptyPresenter>(),
    NavigationView.OnNavigationItemSelectedListener, View.OnClickListener,
    IDownloaderClient {

    /**
     * Created only in prepareStorage, so it is null until then; handleBookMessage reads it with
     * !!, so it must run after prepareStorage.
     */
    private var fileManager: FileManager? = null
    /**
     * Created in onCreate before any branch that can reach startCopy, because copyContent posts
     * its completion message through it.
     */
    private var handler: NestedBookHandler? = null

    private var preferencesManager: PreferencesManager? = null

    private var toolbar: Toolbar? = null
    /**
     * Ends with /private once onCreate has accepted the path from SDUtil.
     */
    private var basePath: String? = null
    private var logsPath: String? = null

    //    download fields
    private var downloaderService: IDownloaderService? = null
    /**
     * Set once in onCreate, connected in onStart, disconnected in onStop, and its messenger is
     * handed to the service proxy in onServiceConnected.
     */
    private var downloaderStub: IStub? = null
    private val tag = "LVLDownloader"
    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult to tell the
     * read flow from the write flow.
     */
    private val readPermissionCode = 1
    private val writePermissionCode = 2

    //   recyclerview & list fields
    private var recyclerView: RecyclerView? = null
    /**
     * Holds the last list handed to the adapter by loadBookList.
     */
    private var bookList: ArrayList<*>? = null

    //    dialog fields
    private var loadingDialog: ProgressDialog? = null
    /**
     * Covers the download and cannot be cancelled, while loadingDialog covers the copy; the two
     * are dismissed separately.
     */
    private var progressDialog: ProgressDialog? = null
    private var popupDialog: Dialog? = null


    //   drawer layout fields
    private var drawerLayout: DrawerLayout? = null
    private var versionText: TextViewNormal? = null
    private var navigationView: NavigationView? = null

    private val threshold = 0.005f

    /**
     * Shows the copy message, then runs the copy on a new thread so the main thread stays free;
     * the dialog is dismissed later in handleBookMessage.
     */
    private fun startCopy() {
        loadingDialog = ProgressDialog(this)
        loadingDialog!!.setMessage(resources.getString(R.string.copying_content))
        loadingDialog!!.show()
        Thread { copyContent(this) }.start()
    }

    /**
     * Runs on the worker thread: it releases storage, then initialises it through CopyUtil, and
     * sends the completion message only after both calls return.
     */
    private fun copyContent(activity: NestedBookActivity) {
        CopyUtil.releaseStorage(activity, activity.fileManager)
        CopyUtil.initStorage(activity, activity.fileManager)
        // 1 tells the handler that the content has been copied
        val message = activity.handler!!.obtainMessage(1)
        activity.handler!!.sendMessage(message)
    }

    /**
     * The null and isShowing checks let onDestroy call this whether or not a copy was ever
     * started.
     */
    private fun dismissLoadingDialog() {
        if (loadingDialog != null)
            if (loadingDialog!!.isShowing)
                loadingDialog!!.dismiss()
    }

    private fun openSearch() {
        startActivity(Intent(this, ExternalSearchActivity::class.java))
    }

    /**
     * Builds a PendingIntent that reopens this activity with the same action and categories as the
     * intent that launched it, and passes it to the downloader library. When the library returns
     * 0, storage is prepared at once; any other result ends here, and later events arrive through
     * onDownloadStateChanged.
     */
    private fun startDownloadIfNeeded() {
        try {
            // Build an Intent to start this activity from the Notification
            val notifierIntent = this.intent
            val launchIntent = Intent(this, NestedBookActivity::class.java)
            // CLEAR_TOP removes activities above an existing instance in the task, and NEW_TASK is
            // there because the intent is fired from a PendingIntent outside the activity.
            launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent
                .FLAG_ACTIVITY_CLEAR_TOP
            launchIntent.action = notifierIntent.action
            if (notifierIntent.categories != null) {
                for (category in notifierIntent.categories) {
                    launchIntent.addCategory(category)
                }
            }
            // Build PendingIntent used to open this activity from Notification
            val pendingIntent = PendingIntent.getActivity(this, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT)
            // Request to start the download
            val startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(this, pendingIntent, SampleDownloaderService::class
                .java)
            if (startResult == 0) {
                prepareStorage()
                return
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e(tag, "Cannot find own package! MAYDAY!")
            e.printStackTrace()
        }

    }

    /**
     * Binds the drawer's version text and fills it with the package's version name; if the package
     * lookup fails, the view is made invisible instead.
     */
    private fun setVersionName(activity: NestedBookActivity) {
        activity.versionText = activity.findViewById<View>(R.id.version_text) as TextViewNormal
        try {
            val versionName = activity.packageManager.getPackageInfo(activity.packageName, 0).versionName
            versionText!!.text = versionName
        } catch (e: PackageManager.NameNotFoundException) {
            versionText!!.visibility = View.INVISIBLE
            e.printStackTrace()
        }

    }

    /**
     * When Android says a rationale is due, an indefinite snackbar asks again through its button;
     * otherwise a short notice is shown and permission is requested at once. In both cases the
     * answer comes back in onRequestPermissionsResult under readPermissionCode.
     */
    private fun requestReadPermission() {
        // Get the layout of the Activity
        val layout = findViewById<View>(R.id.drawer_layout)!!

        // Verify that the Read Permission has been granted. If it has not been granted, request the permission.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {

            // Provide an additional rationale to the user if the permission was not granted
            // and the user would benefit from additional context for the use of the permission.
            // Display a SnackBar with a button to request the missing permission.
            Snackbar.make(layout, R.string.permission_rationale, Snackbar.LENGTH_INDEFINITE).setAction(
                "OK"
            ) { onReadRationaleConfirmed(this, it) }.show()
        } else {
            Snackbar.make(layout, R.string.permission_requesting, Snackbar.LENGTH_SHORT).show()
            // Request the permission. The result will be received in onRequestPermissionResult().
            ActivityCompat.requestPermissions(this, arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE),
                this.readPermissionCode)
        }
    }

    /**
     * Used as the snackbar action callback; the view argument is not read.
     */
    private fun onReadRationaleConfirmed(activity: NestedBookActivity, view: View) {

        // Request the permission. The result will be received in onRequestPermissionResult().
        ActivityCompat.requestPermissions(activity, arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE),
            this.readPermissionCode)
    }

    /**
     * Mirrors requestReadPermission for WRITE_EXTERNAL_STORAGE under writePermissionCode; a grant
     * leads to startDownloadIfNeeded.
     */
    private fun requestWritePermission() {
        // Get the layout of the Activity
        val layout = findViewById<View>(R.id.drawer_layout)!!
        // Verify that the Write Permission has been granted. If it has not been granted, request the permission.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Provide an additional rationale to the user if the permission was not granted and the user would benefit from additional context for the use of the permission.
            // Display a SnackBar with a button to request the missing permission.
            Snackbar.make(layout, R.string.permission_rationale, Snackbar.LENGTH_INDEFINITE).setAction(
                "موافق"
            ) { onWriteRationaleConfirmed(this, it) }.show()
        } else {
            Snackbar.make(layout, R.string.permission_requesting, Snackbar.LENGTH_SHORT).show()
            // Request the permission. The result will be received in onRequestPermissionResult().
            ActivityCompat.requestPermissions(this, arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE),
                this.writePermissionCode)
        }
    }

    private fun onWriteRationaleConfirmed(activity: NestedBookActivity, view: View) {
        // Request the permission. The result will be received in onRequestPermissionResult().
        ActivityCompat.requestPermissions(activity, arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE),
            this.writePermissionCode)
    }

    private fun handleDownloadState(currentState: Int) {

    }

    /**
     * Reads all models from the repository singleton through getAllCat2Models and sets a new
     * adapter, replacing any earlier one; recyclerView must already be bound by onCreate.
     */
    private fun loadBookList() {
        val list = DataRepositoryImpl.getInstance().getAllCat2Models()
        bookList = list
        recyclerView!!.adapter =
                NestedBookAdapter(this, list)
    }

    /**
     * Builds the main expansion file name from the fixed numbers and returns false only when
     * Helpers.doesFileExist reports no match for that name and the given length argument.
     */
    fun hasMainExpansionFile(): Boolean {
        val mFileName = Helpers.getExpansionAPKFileName(this, true, 103033)
        if (!Helpers.doesFileExist(this, mFileName, 291664381L,
                false)
        ) {
            return false
        }
        return true
    }

    fun isExpansionAccessible(): Boolean {
        // Any status other than 2 from Helpers.getFileStatus counts as accessible; onCreate treats
        // a false result as a read permission problem.
        return Helpers.getFileStatus(this, Helpers.getExpansionAPKFileName(this, true, 103033)) != 2
    }

    override fun createPresenter(): EmptyPresenter {
        return EmptyPresenter()
    }

    /**
     * The null and isShowing checks make this a no-op when no download dialog is up, so failure
     * states and showProgressDialog can call it at any time.
     */
    fun dismissProgressDialog() {
        if (progressDialog != null)
            if (progressDialog!!.isShowing)
                progressDialog!!.dismiss()
    }

    /**
     * Handles only what == 1, the code copyContent sends: it stores the content version in
     * preferences, closes the copy dialog and loads the list, and it ignores other codes.
     * fileManager and loadingDialog are non-null here because prepareStorage and startCopy set
     * them before the copy thread starts.
     */
    fun handleBookMessage(msg: Message) {
        when (msg.what) {
            1 -> {
                preferencesManager!!.currentVersion = fileManager!!.getContentVersion(this)

                loadingDialog!!.dismiss()

                this.loadBookList()
            }
        }
    }

    override fun onDownloadProgress(progress: DownloadProgressInfo) {

    }

    /**
     * Dismisses any current dialog first, so repeated state 4 callbacks replace the dialog instead
     * of stacking new ones; setCancelable(false) keeps the user from closing it with back.
     */
    fun showProgressDialog(messageId: Int) {
        dismissProgressDialog()
        progressDialog = ProgressDialog(this)
        progressDialog!!.setCancelable(false)
        progressDialog!!.setMessage(resources.getString(messageId))
        progressDialog!!.show()
    }

    /**
     * Always creates a fresh FileManager, then copies when it reports a copy is needed and
     * otherwise loads the list directly. onCreate, a granted read permission,
     * startDownloadIfNeeded and a finished download all reach this method, so it can run more than
     * once.
     */
    fun prepareStorage() {
        fileManager = FileManager(this)
        if (fileManager!!.isCopyRequired(this))
            startCopy()
        else
            loadBookList()
    }

    /**
     * Every change shows the generic toast first, then the when adds handling. State 4 opens the
     * download dialog, 5 closes it and moves on to prepareStorage, and 15 to 19 close it with a
     * failure toast. For example, state 3 shows only the connecting toast and leaves any dialog as
     * it is, while an unlisted state such as 6 or 13 gets just the generic toast.
     */
    override fun onDownloadStateChanged(newState: Int) {
        Toast.makeText(this, R.string.download_state_changed, Toast.LENGTH_SHORT).show()
        this.handleDownloadState(newState)
        when (newState) {
            2, 3 -> Toast.makeText(this, R.string.download_connecting, Toast.LENGTH_SHORT).show()

            4 -> showProgressDialog(R.string.downloading)

            5 -> {
                dismissProgressDialog()
                Toast.makeText(this, R.string.download_completed, Toast.LENGTH_SHORT).show()
                this.prepareStorage()
                return
            }

            7 -> Toast.makeText(this, "manual pause", Toast.LENGTH_SHORT).show()
            8, 9 -> Toast.makeText(this, "need cellular permission", Toast.LENGTH_SHORT).show()
            10, 11 -> Toast.makeText(this, "wifi is disabling", Toast.LENGTH_SHORT).show()
            12, 14 -> Toast.makeText(this, "manual roaming", Toast.LENGTH_SHORT).show()
            15, 16, 17, 18, 19 -> {
                dismissProgressDialog()
                Toast.makeText(this, R.string.download_failed, Toast.LENGTH_SHORT).show()
            }
        }
    }


    /**
     * Each drawer item starts another screen or a chooser; whatever is picked, the drawer closes
     * and true is returned, so the selection counts as handled.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Handle navigation view item clicks here.
        val id = item.itemId

        if (id == R.id.nav_about) {
            startActivity(Intent(this, AboutActivity::class.java))

        } else if (id == R.id.nav_share) {
            try {
                // The share event is logged before the intent is built; any exception in this
                // block is caught with nothing else done, and the drawer still closes below.
                CustomEvenetFirebase().logActivityEvent("ShareApp", this)

                val sendIntent = Intent(Intent.ACTION_SEND)
                sendIntent.type = "text/plain"
                sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                    resources.getString(R.string.share_subject))
                // trimIndent only drops a blank first and last line and the common indent, so the
                // extra holds share_text and then share_link, with newlines from the literals
                // around them.
                sendIntent.putExtra(Intent
                    .EXTRA_TEXT,
                    ("\n                    " + ("\n\n                    " + resources.getString(R.string.share_text) + "\n\n\n                    ").trimIndent() + resources.getString(R.string.share_link) + "\n\n\n                    ").trimIndent())
                this.startActivity(Intent
                    .createChooser(sendIntent,
                        resources.getString(R.string.chooser_title)))
            } catch (e: Exception) {

            }

        } else if (id == R.id.nav_contact) {
            // Appends the subject and body as query parameters, each passed through Uri.encode so
            // that spaces or an & in the text cannot split the query.
            val uriText = (resources.getString(R.string.contact_mail_uri) +
                    "?subject=" + Uri.encode(resources.getString(R.string.mail_subject)) +
                    "&body=" + Uri.encode(resources.getString(R.string.mail_body)))

            val uri = Uri.parse(uriText)

            // ACTION_SENDTO takes the built URI as its data and is wrapped in a chooser with the
            // same title as the share flow.
            val sendIntent = Intent(Intent.ACTION_SENDTO)
            sendIntent.setData(uri)
            startActivity(Intent.createChooser(sendIntent, resources.getString(R.string.chooser_title)))

        } else if (id == R.id.nav_about_developer) {
            this.startActivity(Intent(this, AboutDeveloperActivity::class.java))
        }

        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)!!
        drawer.closeDrawer(Gravity.START)


        return true
    }

    /**
     * Back first closes an open drawer; only when the drawer is shut does it fall through to the
     * default handling.
     */
    public override fun onBackPressed() {
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)!!
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Dismisses the popup if there is one, applies the chosen language through LanguageUtil, logs
     * the stored setting and recreates the activity so resources reload; an unlisted view id still
     * dismisses the popup and recreates.
     */
    override fun onClick(view: View) {
        if (popupDialog != null) popupDialog!!.dismiss()
        when (view.id) {
            R.id.lang_default -> LanguageUtil.setDefaultLanguage(this)

            R.id.lang_english -> LanguageUtil.setEnglishLanguage(this)

            R.id.lang_arabic -> LanguageUtil.setArabicLanguage(this)

            R.id.lang_farsi -> LanguageUtil.setFarsiLanguage(this)
        }

        Logger.d("lang: %s", PrefManagerSync.getInstance(this)
            .language
        )
        recreate()
    }

    /**
     * Finishes with a toast when SDUtil returns no storage path, before any view is bound.
     * Otherwise it sets up the views, then the handler and preferences, and checks the expansion
     * file last, because each branch can reach prepareStorage or handleBookMessage, which need
     * those objects.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nested_book)

        // Created before the path check; once it is connected in onStart, the stub binds this
        // client to SampleDownloaderService.
        downloaderStub = DownloaderClientMarshaller.CreateStub(this, SampleDownloaderService::class
            .java)

        basePath = SDUtil.getStoragePath(applicationContext)
        if (basePath == null) {
            Toast.makeText(this@NestedBookActivity,
                "WE CAN NOT COPY FILE TO YOUR PHONE", Toast.LENGTH_LONG).show()
            this.finish()
            return
        } else {
            // For example, a storage path of /a/b becomes /a/b/private, and logsPath then becomes
            // /a/b/private/Logs.
            basePath = basePath + "/private"
        }
        logsPath = "$basePath/Logs"

        // get widget id's
        recyclerView = findViewById(R.id.book_list)
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerView!!.setHasFixedSize(true)

        // use a linear layout manager
        recyclerView!!.setLayoutManager(LinearLayoutManager(this))

        // add spacing between rows
        val verticalSpaceHeight = resources.getDimensionPixelSize(R.dimen.book_list_vertical_space)
        recyclerView!!.addItemDecoration(VerticalSpaceItemDecoration(verticalSpaceHeight))

        toolbar = findViewById(R.id.toolbar)
        // The title is cleared before the toolbar is installed as the support action bar.
        toolbar!!.title = ""

        setSupportActionBar(toolbar)


        drawerLayout = findViewById(R.id.drawer_layout)
        val toggle = ActionBarDrawerToggle(
            this, drawerLayout, toolbar, R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )
        drawerLayout!!.setDrawerListener(toggle)
        // syncState sets the toggle icon to match the drawer's current open or closed state.
        toggle.syncState()

        navigationView = findViewById(R.id.nav_view)
        navigationView!!.setNavigationItemSelectedListener(this)

        // create instance of handler
        handler = NestedBookHandler(this)
        preferencesManager = PreferencesManager(this)

        // A missing file leads to a download or a write permission request. An unreadable file
        // leads to a read permission request, and only when READ_EXTERNAL_STORAGE is not yet
        // granted. A present, readable file goes straight to prepareStorage.
        if (!this.hasMainExpansionFile()) {
            Log.e(tag, "Cannot find APKx File.")
            // canWriteOBBFile decides whether the download starts now or waits for the write
            // permission result, which starts it from onRequestPermissionsResult.
            if (Helpers.canWriteOBBFile(this)) {
                this.startDownloadIfNeeded()
            } else {
                // ask permission for write if needed
                this.requestWritePermission()
            }
        } else if (!this.isExpansionAccessible()) {
            Log.e(tag, "Cannot read APKx File.  Permission Perhaps?")
            // ask permission for read if needed
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                Log.e(tag, "Need Permission!")
                this.requestReadPermission()
            }
        } else {
            Log.i(tag, "try to copy file")
            // STEP 4 - IF THE FILES ARE ALREADY THERE, WE CAN CONTINUE
            this.prepareStorage()
        }
    }


    /**
     * Inflates the menu and schedules setVersionName one second later on a Handler bound to the
     * current thread's looper.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.nested_book_menu, menu)

        val handler = Handler()
        handler.postDelayed({ setVersionName(this@NestedBookActivity) }, 1000)
        return true
    }

    /**
     * Closes both dialogs before the activity is torn down; both helpers tolerate dialogs that
     * were never created.
     */
    override fun onDestroy() {
        dismissLoadingDialog()
        dismissProgressDialog()
        super.onDestroy()
    }


    /**
     * Search opens ExternalSearchActivity, and every item is still passed to super, so the base
     * class sees each selection.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        if (id == R.id.action_search) {
            openSearch()
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * A grant needs exactly one result equal to PERMISSION_GRANTED, so an empty array, as from a
     * cancelled request, counts as denied. A read grant goes to prepareStorage; a write grant
     * starts the download and connects the stub again so the service can report to this client.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == this.readPermissionCode) {
            // Request for read permission
            if (grantResults.size == 1 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED
            ) {
                prepareStorage()
            } else {
                // Permission request was denied.
                Snackbar.make(findViewById<View>(R.id.drawer_layout)!!, R.string.permission_denied,
                    Snackbar.LENGTH_SHORT).show()
            }
        } else if (requestCode == this.writePermissionCode) {
            // Request for write permission

            if (grantResults.size == 1 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED
            ) {
                startDownloadIfNeeded()
                downloaderStub!!.connect(this)
            } else {
                // Permission request was denied.
                Snackbar.make(findViewById<View>(R.id.drawer_layout)!!, R.string.permission_denied,
                    Snackbar.LENGTH_SHORT).show()
            }

        }

    }

    /**
     * Connects each time the activity starts, paired with disconnect in onStop, so downloader
     * callbacks reach the activity only while it is started.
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
     * The View parameter matches the signature that android:onClick in layout XML requires;
     * CLEAR_TOP drops activities above an existing AboutActivity in the task.
     */
    fun showAboutUs(view: View) {

        val intent = Intent(this, AboutActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
    }

    /**
     * Wraps the service messenger in a proxy, then sends the stub's messenger back so the service
     * can deliver state and progress callbacks to this activity.
     */
    override fun onServiceConnected(m: Messenger) {
        downloaderService = DownloaderServiceMarshaller.CreateProxy(m)
        downloaderService!!.onClientUpdated(downloaderStub!!.getMessenger())
    }

}
