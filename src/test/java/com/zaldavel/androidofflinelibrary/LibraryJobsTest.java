/*
 * Drives the library app through its real screens under Robolectric and checks the results on
 * disk, in preferences and in the bookmark repository. Each test builds an activity, waits through
 * SampleLibrary.settle for the expected views or texts, then inspects copied files, stored
 * versions and the intents the screens start. The helpers chain together: start builds an
 * activity, list returns a RecyclerView once it has an exact child count, item finds a row by its
 * visible text, and click presses that row and pops the intent it started. Most tests first call
 * SampleLibrary.placeExpansionFile so the app has content to copy.
 */
package com.zaldavel.androidofflinelibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.vending.expansion.downloader.Helpers;
import com.zaldavel.androidofflinelibrary.ui.epub.epubvertical.EpubVerticalActivity;
import com.zaldavel.androidofflinelibrary.ui.starter.nastedbook.Utils.FileManager;
import com.zaldavel.androidofflinelibrary.ui.starter.nastedbook.Utils.SDUtil;
import com.zaldavel.androidofflinelibrary.ui.starter.nastedbook.preferences.PreferencesManager;
import com.zaldavel.androidofflinelibrary.ui.starter.nastedbook.ui.NestedCatActivity;
import com.zaldavel.androidofflinelibrary.ui.starter.nastedbook.ui.NestedDetailAvtivity;
import com.zaldavel.androidofflinelibrary.ui.starter.tabbed.TabbedActivity;
import com.zaldavel.androidofflinelibrary.util.LanguageUtil;
import com.zaldavel.data.database.DataRepositoryImpl;
import com.zaldavel.data.database.models.Bookmark;
import com.zaldavel.domain.entity.Cat3Model;
import com.zaldavel.domain.preferences.PrefManagerSync;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/** Issue 6: first start, library content, browsing, favourites — through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class LibraryJobsTest {
    /**
     * Shared by every helper and test; content(), the preferences, the database path and onCreate
     * all go through this application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds the absolute path a copied file should have: SDUtil's storage root for the app plus
     * /private/content/. For example, content("travels.png") ends in /private/content/travels.png.
     * Tests compare this path with intent extras, so it must match the path the screens themselves
     * build.
     */
    private String content(String name) {
        return SDUtil.getStoragePath(app) + "/private/content/" + name;
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs the activity through create, start, post-create, resume and visible, so the
        // returned activity already has its views inflated.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static TabbedActivity startLibrary() throws Exception {
        TabbedActivity activity = start(TabbedActivity.class, null);
        // Asserts rather than ignores settle's result, so a library that never shows the view with
        // id M or the text History fails here and not in a later lookup.
        assertTrue(SampleLibrary.settle(() -> activity.findViewById(R.id.M) != null
                && SampleLibrary.texts(activity.getWindow().getDecorView()).contains("History")));
        return activity;
    }

    private static RecyclerView list(Activity activity, int id, int count) throws Exception {
        // Returns the list only once it has exactly count attached children; more or fewer rows
        // fail the assertion, so count also checks how many entries the screen shows.
        assertTrue(SampleLibrary.settle(() -> activity.findViewById(id) != null
                && ((RecyclerView) activity.findViewById(id)).getChildCount() == count));
        return activity.findViewById(id);
    }

    private static View item(RecyclerView list, String text) {
        // Only attached child views are searched, so a row that is not laid out is never found. A
        // miss throws with the list's texts to show what was there instead.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (SampleLibrary.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError(text + " not in " + SampleLibrary.texts(list));
    }

    private static Intent click(Activity activity, RecyclerView list, String text) {
        item(list, text).performClick();
        // Pops the next intent from the shadow activity's queue of started activities, so a later
        // call no longer sees it. Returns null if nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static boolean copyDialogShown() {
        // ShadowDialog keeps every dialog shown until reset; for that reason the copy test resets
        // it before its second start.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (SampleLibrary.texts(dialog.getWindow().getDecorView()).contains("Preparing the books")) return true;
        }
        return false;
    }

    @Test
    public void startUpAppliesLanguageAndRecopiesOutdatedDatabases() throws Exception {
        // Switching the language must change both the JVM default locale and the resources
        // configuration, and the two asserts check each separately.
        LanguageUtil.setFarsiLanguage(app);
        assertEquals("fa", Locale.getDefault().getLanguage());
        assertEquals("fa", app.getResources().getConfiguration().locale.getLanguage());

        File db = app.getDatabasePath("book_list.db");
        // Emptying main_category_list means an empty list after onCreate shows that onCreate did
        // not recopy the database while the stored version was current.
        SQLiteDatabase.openDatabase(db.getPath(), null, 0).execSQL("DELETE FROM main_category_list");
        app.onCreate();
        assertEquals(0, DataRepositoryImpl.getInstance().getCat1Models().size());
        // A stored version below the one onCreate writes back (103026 against 103027) makes
        // onCreate recopy. The version becomes 103027, and the two top categories of the fresh
        // copy return.
        PrefManagerSync.getInstance(app).setBookListDatabaseVersion(103026);
        app.onCreate();
        assertEquals(103027, PrefManagerSync.getInstance(app).getBookListDatabaseVersion());
        assertEquals(2, DataRepositoryImpl.getInstance().getCat1Models().size());
    }

    @Test
    public void libraryContentIsCopiedOnceFromTheExpansionFile() throws Exception {
        SampleLibrary.placeExpansionFile(app);
        TabbedActivity activity = startLibrary();
        // On the first start, the copy dialog shows, the sample files land under content(), the
        // stored current version becomes 1 and the selected item id is J.
        assertTrue(copyDialogShown());
        assertTrue(new File(content("history3.epub")).exists());
        assertTrue(new File(content("travels.png")).exists());
        assertEquals(1, new PreferencesManager(app).getCurrentVersion());
        assertEquals(R.id.J, ((BottomNavigationView) activity.findViewById(R.id.M)).getSelectedItemId());

        // After one copied file is deleted, the second start shows no copy dialog and does not
        // restore the file. Whether a copy runs is therefore not decided by the presence of each
        // file.
        new File(content("travels.png")).delete();
        ShadowDialog.reset();
        startLibrary();
        assertFalse(copyDialogShown());
        assertFalse(new File(content("travels.png")).exists());
    }

    @Test
    public void withoutExpansionFileTheRefusedDownloadIsShown() throws Exception {
        SampleLibrary.mountSharedStorage();
        // the shared storage outlives a test: drop an expansion file an earlier test placed
        new File(Helpers.generateSaveFileName(app, Helpers.getExpansionAPKFileName(app, true, 103033))).delete();
        // No expansion file is present here, so the start must end in the refused-download path.
        TabbedActivity activity = start(TabbedActivity.class, null);
        // settle's result is ignored here; the assert on the next line is what fails if the toast
        // never appears.
        SampleLibrary.settle(() -> ShadowToast.showedToast("Download failed"));
        assertTrue(ShadowToast.showedToast("Download failed"));
        // A failed download leaves the activity open, and it adds no fragment.
        assertFalse(activity.isFinishing());
        // nothing is copied nor listed before the content is there
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
        SampleLibrary.assertDownloadDialogsGo(activity);
    }

    @Test
    public void backReturnsToTheBooksAndThenLeaves() throws Exception {
        SampleLibrary.placeExpansionFile(app);
        TabbedActivity library = startLibrary();
        ((BottomNavigationView) library.findViewById(R.id.M)).setSelectedItemId(R.id.T1);
        assertTrue(SampleLibrary.settle(() -> library.findViewById(R.id.n1) != null));
        library.onBackPressed();
        assertTrue(SampleLibrary.settle(() -> SampleLibrary.texts(library.getWindow().getDecorView()).contains("History")));
        assertFalse(library.isFinishing());
        library.onBackPressed();
        assertTrue(library.isFinishing());
    }

    /** Tests run as root, who reads any file: the app's own user is held to the file's read permission. */
    @Implements(Helpers.class)
    public static class UnprivilegedHelpers {
        @Implementation
        protected static int getFileStatus(Context c, String fileName) throws IOException {
            return Files.getPosixFilePermissions(Paths.get(Helpers.generateSaveFileName(c, fileName)))
                    .contains(PosixFilePermission.OWNER_READ) ? Helpers.FS_READABLE : Helpers.FS_CANNOT_READ;
        }
    }

    @Test
    @Config(shadows = UnprivilegedHelpers.class, instrumentedPackages = "com.google.android.vending.expansion.downloader")
    public void unreadableExpansionFileAsksForReadPermission() throws Exception {
        // setReadable(false, false) clears the read bit for everyone, the owner included. The
        // shadow then reports the file unreadable, so the app must request READ_EXTERNAL_STORAGE
        // and copy nothing.
        SampleLibrary.placeExpansionFile(app).setReadable(false, false);
        TabbedActivity activity = start(TabbedActivity.class, null);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);
        assertFalse(new File(content("history1.epub")).exists());
    }

    @Test
    public void browseCategoriesAndOpenBooks() throws Exception {
        SampleLibrary.placeExpansionFile(app);
        TabbedActivity library = startLibrary();
        // The click on History yields the intent, and the next screen is built from that intent,
        // as a device would do.
        NestedCatActivity history = start(NestedCatActivity.class, click(library, library.findViewById(R.id.I), "History"));
        RecyclerView subCategories = list(history, R.id.recycler_view, 2);
        ImageView cover = item(subCategories, "Travels").findViewById(R.id.g0);
        // The cover drawable is not set at once, so the test waits for it before going on.
        assertTrue(SampleLibrary.settle(() -> cover.getDrawable() != null));

        // A subcategory holding a single book (Travels) opens the reader directly, with the epub's
        // full path as book_address. Ancient history instead opens a detail list of three books.
        Intent single = click(history, subCategories, "Travels");
        assertEquals(EpubVerticalActivity.class.getName(), single.getComponent().getClassName());
        assertEquals(content("travels.epub"), single.getStringExtra("book_address"));

        NestedDetailAvtivity detail = start(NestedDetailAvtivity.class, click(history, subCategories, "Ancient history"));
        RecyclerView books = list(detail, R.id.recycler_view, 3);
        // A book row's texts are its title and author, each followed by a newline.
        assertTrue(SampleLibrary.texts(books).contains("The Third Volume\nC. Author\n"));
        Intent book = click(detail, books, "The Third Volume");
        assertEquals(EpubVerticalActivity.class.getName(), book.getComponent().getClassName());
        assertEquals(content("history3.epub"), book.getStringExtra("book_address"));

        NestedCatActivity literature = start(NestedCatActivity.class, click(library, library.findViewById(R.id.I), "Literature"));
        // A pdf entry is handed out as an implicit ACTION_VIEW intent with the pdf MIME type, and
        // its data path is the copied file.
        Intent pdf = click(literature, list(literature, R.id.recycler_view, 2), "Guides");
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals("application/pdf", pdf.getType());
        assertEquals(content("guide.pdf"), pdf.getData().getPath());
    }

    @Test
    public void bookDetailsShowAPdfsCoverAndOnlyTheBooksOwnFields() throws Exception {
        SampleLibrary.placeExpansionFile(app);
        // No TabbedActivity is started in this test, so FileManager.initStorage is called directly
        // before the detail screen reads guide.png and travels.png.
        new FileManager(app).initStorage(app);
        // The first model carries an extra text ("For new readers") that the second leaves null.
        // The rebinding check below relies on this difference.
        Intent intent = new Intent(app, NestedDetailAvtivity.class).putExtra("cat_name", "Guides")
                .putParcelableArrayListExtra("book_list", new ArrayList<>(Arrays.asList(
                        new Cat3Model(6, 22, "guide.pdf", "Reading Guide", "Library", "guide.png", null,
                                "For new readers", null, null, null, null),
                        new Cat3Model(4, 22, "travels.epub", "A Journey East", "B. Traveller", "travels.png", null,
                                null, null, null, null, null))));
        RecyclerView books = list(start(NestedDetailAvtivity.class, intent), R.id.recycler_view, 2);
        ImageView cover = item(books, "Reading Guide").findViewById(R.id.u);
        // The pdf's cover must end up as a BitmapDrawable, not just any drawable.
        assertTrue(SampleLibrary.settle(() -> cover.getDrawable() instanceof BitmapDrawable));

        // a row scrolled away is bound again to another book: it shows that book's details alone
        String travels = SampleLibrary.texts(item(books, "A Journey East"));
        RecyclerView.ViewHolder row = books.getChildViewHolder(item(books, "Reading Guide"));
        // Binding the first row's holder to position 1 must give exactly the texts the second row
        // shows. A field left over from the guide, such as its extra text, would make the strings
        // differ.
        books.getAdapter().bindViewHolder(row, 1);
        assertEquals(travels, SampleLibrary.texts(row.itemView));
    }

    @Test
    public void favouritesListOpenAndDeleteBookmarks() throws Exception {
        SampleLibrary.placeExpansionFile(app);
        // toBlocking().first() blocks until the RxJava insert emits, so the bookmark exists before
        // the library starts and counts it.
        DataRepositoryImpl.getInstance().addBookmark(new Bookmark(content("travels.epub"), "A Journey East", 1, -1, "Chapter"))
                .toBlocking().first();
        TabbedActivity library = startLibrary();
        TextView badge = library.findViewById(R.id.e1);
        assertTrue(SampleLibrary.settle(() -> badge.getVisibility() == View.VISIBLE));
        // The badge text is the count padded with two spaces on each side.
        assertEquals("  1  ", badge.getText().toString());

        BottomNavigationView navigation = library.findViewById(R.id.M);
        navigation.setSelectedItemId(R.id.T1);
        RecyclerView rows = list(library, R.id.n1, 1);
        // A row reads "name / chapter", then a number. The stored index 1, which is also passed as
        // nav_point, appears as 2.
        assertEquals("A Journey East / Chapter\n2\n", SampleLibrary.texts(rows));
        Intent open = click(library, rows, "A Journey East");
        assertEquals(content("travels.epub"), open.getStringExtra("book_address"));
        assertEquals(1, open.getIntExtra("nav_point", -1));

        // Pressing the l0 view inside the row removes both the row and the stored bookmark.
        item(rows, "A Journey East").findViewById(R.id.l0).performClick();
        assertTrue(SampleLibrary.settle(() -> rows.getChildCount() == 0));
        assertTrue(DataRepositoryImpl.getInstance().getAllBookmarks().toBlocking().first().isEmpty());
        // After leaving for J and returning to T1, the screen must show the b1 view with the empty
        // text.
        navigation.setSelectedItemId(R.id.J);
        navigation.setSelectedItemId(R.id.T1);
        assertTrue(SampleLibrary.settle(() -> library.findViewById(R.id.b1) != null
                && library.findViewById(R.id.b1).getVisibility() == View.VISIBLE));
        assertEquals("No favourites yet\n", SampleLibrary.texts(library.findViewById(R.id.b1)));
    }
}
