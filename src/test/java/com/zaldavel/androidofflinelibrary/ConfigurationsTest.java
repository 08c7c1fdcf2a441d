/*
 * Starts the alternative starters and epub viewers that Config or the manifest can select, each
 * launched the way its selection launches it, and checks what a user would see or trigger.
 * library() copies the sample content as the starters do and returns a book's path. viewerIntent()
 * has EpubHelper build the real opening intent from a throwaway caller and then retargets that
 * intent to the viewer under test. Outcomes are read from started intents (next), from the latest
 * dialog (ShadowDialog), and from the content loaded into the shadow web view (chapter).
 * findText() and click() find views by their text, and click() taps the nearest ancestor that has
 * a click listener.
 */
package com.zaldavel.androidofflinelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.vending.expansion.downloader.Helpers;
import com.zaldavel.androidofflinelibrary.ui.about.AboutActivity;
import com.zaldavel.androidofflinelibrary.ui.about.AboutDeveloperActivity;
import com.zaldavel.androidofflinelibrary.ui.epub.EpubHelper;
import com.zaldavel.androidofflinelibrary.ui.epub.epubslider.EpubSliderActivity;
import com.zaldavel.androidofflinelibrary.ui.epub.epubslider.adapters.EpubSliderAdapter;
import com.zaldavel.androidofflinelibrary.ui.epub.epubslider.holders.BookHolder;
import com.zaldavel.androidofflinelibrary.ui.epub.epubvertical.EpubSidelongActivity;
import com.zaldavel.androidofflinelibrary.ui.epub.epubvertical.EpubVerticalActivity;
import com.zaldavel.androidofflinelibrary.ui.epub.epubvertical.fragments.SidelongTreeTocFragment;
import com.zaldavel.androidofflinelibrary.ui.epub.oldviewer.EpubViewerActivity;
import com.zaldavel.androidofflinelibrary.ui.epub.oldviewer.IndexActivity;
import com.zaldavel.androidofflinelibrary.ui.search.ExternalSearchActivity;
import com.zaldavel.androidofflinelibrary.ui.starter.nastedbook.Utils.FileManager;
import com.zaldavel.androidofflinelibrary.ui.starter.nastedbook.ui.NestedBookActivity;
import com.zaldavel.androidofflinelibrary.ui.starter.nastedbook.ui.NestedCatActivity;
import com.zaldavel.androidofflinelibrary.ui.starter.tabbed.TabbedActivity;
import com.zaldavel.fineepublib.epubviewer.EpubWebView;
import com.zaldavel.fineepublib.epubviewer.epub.Book;
import com.zaldavel.fineepublib.epubviewer.epub.NavPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** The alternatives Config or the manifest selects, each started the way its selection starts it. */
@RunWith(RobolectricTestRunner.class)
public class ConfigurationsTest {
    /**
     * Used as the context for placing the sample file, resolving storage paths and comparing
     * viewer intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The h800dp qualifier makes the screen tall enough for all four category rows to be laid out
     * as children. Clicking row 1, Travels, must open EpubVerticalActivity with the book's
     * resolved path. Each drawer item and the search option must then start its own screen.
     */
    @Test
    @Config(qualifiers = "h800dp")
    public void normalStarterCopiesTheContentListsTheCategoriesAndOpensItsDrawerAndSearch() throws Exception {
        SampleLibrary.placeExpansionFile(app);
        NestedBookActivity starter = Robolectric.buildActivity(NestedBookActivity.class).setup().get();
        RecyclerView list = starter.findViewById(R.id.book_list);
        assertTrue(SampleLibrary.settle(() -> list.getChildCount() == 4));
        assertEquals("Ancient history\nTravels\nPoetry\nGuides\n", SampleLibrary.texts(list));
        // Finding history1.epub at its resolved path proves the starter copied the content into
        // FileManager's storage.
        assertTrue(new FileManager(app).resolveFile("history1.epub").exists());

        list.getChildAt(1).performClick();
        Intent book = next(starter);
        assertEquals(EpubVerticalActivity.class.getName(), book.getComponent().getClassName());
        assertEquals(new FileManager(app).resolvePath("travels.epub"), book.getStringExtra("book_address"));

        Menu drawer = ((NavigationView) starter.findViewById(R.id.nav_view)).getMenu();
        // The listener methods are called directly. Each call must start exactly one intent, and
        // it is consumed right away, so every check reads the intent of the call just made.
        starter.onNavigationItemSelected(drawer.findItem(R.id.nav_about));
        assertEquals(AboutActivity.class.getName(), next(starter).getComponent().getClassName());
        starter.onNavigationItemSelected(drawer.findItem(R.id.nav_share));
        // Share and contact wrap their intents in a chooser, so the action and the data are read
        // from EXTRA_INTENT.
        assertEquals(Intent.ACTION_SEND, ((Intent) next(starter).getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        starter.onNavigationItemSelected(drawer.findItem(R.id.nav_contact));
        assertEquals("mailto", ((Intent) next(starter).getParcelableExtra(Intent.EXTRA_INTENT)).getData().getScheme());
        starter.onNavigationItemSelected(drawer.findItem(R.id.nav_about_developer));
        assertEquals(AboutDeveloperActivity.class.getName(), next(starter).getComponent().getClassName());
        starter.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        assertEquals(ExternalSearchActivity.class.getName(), next(starter).getComponent().getClassName());
    }

    /**
     * With no expansion file present, the starter must show a "Download failed" toast, leave its
     * list without an adapter, and then pass the shared check on its download dialogs.
     */
    @Test
    public void normalStarterWithoutExpansionFileAsksForTheDownloadAndListsNothing() throws Exception {
        SampleLibrary.mountSharedStorage();
        // Deletes any file at the main expansion file path that Helpers derives for this version,
        // so the starter finds nothing there.
        new File(Helpers.generateSaveFileName(app, Helpers.getExpansionAPKFileName(app, true, 103033))).delete();
        NestedBookActivity starter = Robolectric.buildActivity(NestedBookActivity.class).setup().get();
        assertTrue(ShadowToast.showedToast("Download failed"));
        assertNull(((RecyclerView) starter.findViewById(R.id.book_list)).getAdapter());

        SampleLibrary.assertDownloadDialogsGo(starter);
    }

    /**
     * A category row must show only its own category's fields, including after the row has been
     * recycled for another category.
     */
    @Test
    @Config(qualifiers = "h800dp")
    public void normalStartersRowsShowOnlyTheirCategorysFields() throws Exception {
        SampleLibrary.placeExpansionFile(app);
        // Flags 0 opens the database read-write without creating it, so book_list.db must already
        // exist after the sample is placed. The update is made before the starter opens, so the
        // first row shows "Three books".
        SQLiteDatabase catalogue = SQLiteDatabase.openDatabase(app.getDatabasePath("book_list.db").getPath(), null, 0);
        catalogue.execSQL("UPDATE category_list SET cat_field1 = 'Three books' WHERE category_name = 'Ancient history'");
        catalogue.close();
        NestedBookActivity starter = Robolectric.buildActivity(NestedBookActivity.class).setup().get();
        RecyclerView list = starter.findViewById(R.id.book_list);
        assertTrue(SampleLibrary.settle(() -> list.getChildCount() == 4));
        assertEquals("Ancient history\nThree books\n", SampleLibrary.texts(list.getChildAt(0)));

        // a row scrolled away is bound again to another category: it shows that category's fields alone
        String travels = SampleLibrary.texts(list.getChildAt(1));
        // Rebinding row 0's holder to position 1 must produce exactly the texts of the Travels
        // row, with no "Three books" left over from the earlier binding.
        RecyclerView.ViewHolder row = list.getChildViewHolder(list.getChildAt(0));
        list.getAdapter().bindViewHolder(row, 1);
        assertEquals(travels, SampleLibrary.texts(row.itemView));
    }

    /**
     * Nav point 1 opens chapter2. From there, each control of the old viewer must move to the
     * expected chapter: a swipe, the seek bar, a typed page number, and the index. The style
     * dialog must run the theme script and save the style to reader_pref.
     */
    @Test
    public void oldViewerOpensAtTheNavPointAndPagesByItsControlsAndContents() throws Exception {
        Intent intent = viewerIntent(EpubViewerActivity.class, library("history1.epub"), 1);
        EpubViewerActivity viewer = Robolectric.buildActivity(EpubViewerActivity.class, intent).setup().get();
        EpubWebView web = webView(viewer.findViewById(R.id.web_container));
        assertEquals("The First Chronicle", ((TextView) viewer.findViewById(R.id.chapter_title)).getText().toString());
        assertEquals("text/chapter2.xhtml", chapter(web));

        // Robolectric's WebView keeps no frame: give it its container's, so that a swipe can take its picture
        View container = viewer.findViewById(R.id.web_container);
        // Without a width and height, the web view has no area to draw, so it is given its
        // container's size.
        ReflectionHelpers.setField(web, "mRight", container.getWidth());
        ReflectionHelpers.setField(web, "mBottom", container.getHeight());
        // A finger moving leftward, from x 250 to x 20, goes forward to chapter3. The opposite
        // swipe returns to chapter2.
        swipe(web, 250, 20);
        assertEquals("text/chapter3.xhtml", chapter(web));
        swipe(web, 20, 250);
        assertEquals("text/chapter2.xhtml", chapter(web));

        SeekBar seekBar = viewer.findViewById(R.id.page_seek_bar);
        seekBar.setProgress(1);
        // The listener acts when tracking stops, so setting the progress alone loads nothing. With
        // progress 1 the viewer shows chapter1.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals("text/chapter1.xhtml", chapter(web));

        viewer.findViewById(R.id.page_info_text).performClick();
        EditText pageNumber = ShadowDialog.getLatestDialog().findViewById(R.id.page_number_input);
        pageNumber.setText("3");
        // IME_ACTION_GO submits the typed page number: page 3 loads chapter3.
        pageNumber.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("text/chapter3.xhtml", chapter(web));

        viewer.findViewById(R.id.style_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.theme2_button).performClick();
        assertEquals("javascript:jsTheme_2();", shadowOf(web).getLastEvaluatedJavascript());
        viewer.findViewById(R.id.style_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.save_style_button).performClick();
        // The saved style is read back from the reader_pref preferences under "vision_mode".
        assertEquals(42, viewer.getSharedPreferences("reader_pref", Context.MODE_PRIVATE).getInt("vision_mode", 0));

        viewer.findViewById(R.id.chapters_button).performClick();
        Intent toc = next(viewer);
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, toc).setup().get();
        ListView entries = index.findViewById(R.id.h6_index_list);
        // The index lists the nested entry "Beginnings - 2" as a row of its own. That is why "The
        // Kings" is at position 2 and opens chapter2.
        assertEquals("Beginnings\nBeginnings - 2\nThe Kings\nThe End\n", SampleLibrary.texts(entries));
        entries.performItemClick(entries.getChildAt(2), 2, 2);
        // Robolectric does not deliver the index's result on its own, so the result is passed to
        // the viewer together with the intent that started the index.
        shadowOf(viewer).receiveResult(toc, Activity.RESULT_OK, shadowOf(index).getResultIntent());
        assertEquals("text/chapter2.xhtml", chapter(web));
    }

    /**
     * The first press of the search button opens the search bar, and the second press searches for
     * the typed text. The one result must show the query and, when clicked, open chapter2.
     */
    @Test
    public void oldViewerSearchesTheBookAndOpensTheResultsChapter() throws Exception {
        Intent intent = viewerIntent(EpubViewerActivity.class, library("arabic.epub"), 0);
        EpubViewerActivity viewer = Robolectric.buildActivity(EpubViewerActivity.class, intent).setup().get();
        EpubWebView web = webView(viewer.findViewById(R.id.web_container));
        View searchButton = viewer.findViewById(R.id.search_button);
        searchButton.performClick();
        ((EditText) viewer.findViewById(R.id.search_input)).setText("نور");
        searchButton.performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView results = dialog.findViewById(R.id.search_result_list);
        // Each poll advances the main looper by one second so that results posted from the search
        // get delivered. The wait ends once the list holds exactly one result.
        assertTrue(SampleLibrary.settle(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return results.getAdapter().getCount() == 1;
        }));
        View result = results.getAdapter().getView(0, null, results);
        // The row's texts serve as the failure message, so a mismatch shows what the row did
        // contain.
        assertTrue(SampleLibrary.texts(result), SampleLibrary.texts(result).contains("نور"));
        results.performItemClick(result, 0, 0);
        assertEquals("text/chapter2.xhtml", chapter(web));
    }

    /**
     * A search must report its single match even when a chapter in between cannot be read. This is
     * detected by the count text starting with "1 ".
     */
    @Test
    public void oldViewerSearchGoesOnPastAPageItCannotRead() throws Exception {
        // arabic.epub whose chapter 1 cannot be read (its compressed data turns invalid after the first line); "نور" is in chapter 2
        String book = new File("src/test/resources/damaged/arabic.epub").getAbsolutePath();
        EpubViewerActivity viewer = Robolectric.buildActivity(EpubViewerActivity.class, viewerIntent(EpubViewerActivity.class, book, 1)).setup().get();
        // Calling showSearchDialog with the query skips the search bar and starts the search
        // directly.
        viewer.showSearchDialog("نور");
        TextView count = ShadowDialog.getLatestDialog().findViewById(R.id.search_count);
        assertTrue(SampleLibrary.settle(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return count.getText().toString().startsWith("1 ");
        }));
    }

    /**
     * The slider orders its pages right to left. With three chapters, nav point 1 is item 1
     * (chapter2), and item 0 is the last chapter (chapter3).
     */
    @Test
    public void sliderViewerShowsTheBooksPagesRightToLeft() throws Exception {
        Intent intent = viewerIntent(EpubSliderActivity.class, library("history1.epub"), 1);
        EpubSliderActivity slider = Robolectric.buildActivity(EpubSliderActivity.class, intent).setup().get();
        ViewPager pager = slider.findViewById(R.id.y0);
        // The pager gets its adapter and first fragment asynchronously, so the wait covers both
        // before any page is read.
        assertTrue(SampleLibrary.settle(() -> pager.getAdapter() != null
                && ((EpubSliderAdapter) pager.getAdapter()).getCurrentFragment() != null));
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("text/chapter2.xhtml", chapter(currentPage(pager)));

        pager.setCurrentItem(0);
        // Running the main looper lets the pager create and show the fragment for item 0.
        ShadowLooper.idleMainLooper();
        assertEquals("text/chapter3.xhtml", chapter(currentPage(pager)));
    }

    /**
     * A stored last-read chapter (chapter3, keyed by the book's identifier) must not override an
     * explicit nav point 1, which still opens chapter2. Nav point 0, as the shelf sends it, opens
     * the stored chapter. A path with no book behind it must make the viewer finish during create.
     */
    @Test
    public void oldViewerOpensTheNavPointOverTheLastReadChapterAndLeavesAMissingBook() throws Exception {
        String book = library("history1.epub");
        EpubViewerActivity first = Robolectric.buildActivity(EpubViewerActivity.class, viewerIntent(EpubViewerActivity.class, book, 1)).setup().get();
        first.getSharedPreferences("reader_pref", Context.MODE_PRIVATE).edit()
                .putString(first.getBook().getMetadata().getIdentifier(), Book.hrefToUri("OEBPS/text/chapter3.xhtml").toString()).commit();
        EpubViewerActivity atNavPoint = Robolectric.buildActivity(EpubViewerActivity.class, viewerIntent(EpubViewerActivity.class, book, 1)).setup().get();
        assertEquals("text/chapter2.xhtml", chapter(webView(atNavPoint.findViewById(R.id.web_container))));
        EpubViewerActivity fromShelf = Robolectric.buildActivity(EpubViewerActivity.class, viewerIntent(EpubViewerActivity.class, book, 0)).setup().get();
        assertEquals("text/chapter3.xhtml", chapter(webView(fromShelf.findViewById(R.id.web_container))));

        Intent missing = viewerIntent(EpubViewerActivity.class, book.replace("history1", "history9"), 0);
        assertTrue(Robolectric.buildActivity(EpubViewerActivity.class, missing).create().get().isFinishing());
    }

    /**
     * After an exact 1080 by 200 layout, the previous and next buttons must touch, and the count
     * view's right edge must meet the close button's left edge. Touching edges show the controls
     * are placed side by side rather than stacked.
     */
    @Test
    public void oldViewerSearchBarLaysItsControlsSideBySide() throws Exception {
        Intent intent = viewerIntent(EpubViewerActivity.class, library("history1.epub"), 0);
        EpubViewerActivity viewer = Robolectric.buildActivity(EpubViewerActivity.class, intent).setup().get();
        View previous = viewer.findViewById(R.id.search_previous_button);
        ViewGroup bar = (ViewGroup) previous.getParent();
        bar.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 1080, 200);
        View next = bar.getChildAt(1);
        View count = bar.getChildAt(3);
        assertEquals(previous.getRight(), next.getLeft());
        assertEquals(viewer.findViewById(R.id.search_close_button).getLeft(), count.getRight());
    }

    /**
     * EpubHelper.openBookAtLastPage must open the slider on the given href, chapter3. A missing
     * book must neither throw on the main thread nor give the pager an adapter.
     */
    @Test
    public void sliderViewerOpensAtTheLastPageAndOutlivesAMissingBook() throws Exception {
        String book = library("history1.epub");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        EpubHelper.openBookAtLastPage(caller, book, "OEBPS/text/chapter3.xhtml");
        Intent intent = next(caller).setClass(app, EpubSliderActivity.class);
        EpubSliderActivity slider = Robolectric.buildActivity(EpubSliderActivity.class, intent).setup().get();
        ViewPager pager = slider.findViewById(R.id.y0);
        assertTrue(SampleLibrary.settle(() -> pager.getAdapter() != null
                && ((EpubSliderAdapter) pager.getAdapter()).getCurrentFragment() != null));
        assertEquals("text/chapter3.xhtml", chapter(currentPage(pager)));

        Intent missing = viewerIntent(EpubSliderActivity.class, book.replace("history1", "history9"), 0);
        Throwable[] crash = new Throwable[1];
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crash[0] = e); // where a device stops the app
        EpubSliderActivity empty = Robolectric.buildActivity(EpubSliderActivity.class, missing).setup().get();
        // The condition is never true, so the whole settle period runs and any failure posted
        // later has time to reach the handler.
        SampleLibrary.settle(() -> false);
        // The handler is reset so later tests see uncaught exceptions in the usual way.
        Thread.currentThread().setUncaughtExceptionHandler(null);
        assertEquals(null, crash[0]);
        assertEquals(null, ((ViewPager) empty.findViewById(R.id.y0)).getAdapter());
    }

    /**
     * Once the vertical reader has loaded its book, the side button opens EpubSidelongActivity.
     * Clicking a node in the tree table of contents must finish that screen with the node's index
     * and nav point, and the reader's pager must move to that index.
     */
    @Test
    public void treeTableOfContentsOpensTheChapterOfANode() throws Exception {
        Intent intent = viewerIntent(EpubVerticalActivity.class, library("history1.epub"), 0);
        EpubVerticalActivity reader = Robolectric.buildActivity(EpubVerticalActivity.class, intent).setup().get();
        View sidelongButton = reader.findViewById(R.id.sidelong_button_epub_vertical);
        // The side button is pressed only after the book held by BookHolder is loaded.
        assertTrue(SampleLibrary.settle(() -> BookHolder.getInstance().getJsBook() != null));
        sidelongButton.performClick();
        Intent toc = next(reader);
        EpubSidelongActivity sidelong = Robolectric.buildActivity(EpubSidelongActivity.class, toc).setup().get();

        // what EpubSidelongActivity.setupPager does when Config.tocType is Tree
        SidelongTreeTocFragment tree = new SidelongTreeTocFragment();
        tree.setTocClickListener(sidelong);
        // commitNow attaches the fragment synchronously, so its view can be searched on the next
        // line.
        sidelong.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tree).commitNow();
        FrameLayout container = tree.getView().findViewById(R.id.tree_container);
        assertTrue(SampleLibrary.settle(() -> SampleLibrary.texts(container).contains("The Kings")));
        // Only the three top-level entries appear, so "The Kings" is node 1.
        assertEquals("Beginnings\nThe Kings\nThe End\n", SampleLibrary.texts(container));

        click(container, "The Kings");
        assertTrue(sidelong.isFinishing());
        Intent result = shadowOf(sidelong).getResultIntent();
        assertEquals(1, result.getIntExtra("sidelong_toc", -1));
        assertEquals("The Kings", ((NavPoint) result.getParcelableExtra("sidelong_toc_nav")).getTitle());
        // The result is handed back manually, as in the old viewer's index test.
        shadowOf(reader).receiveResult(toc, Activity.RESULT_OK, result);
        assertEquals(1, ((ViewPager) reader.findViewById(R.id.vvp_activity_epub_vertical)).getCurrentItem());
    }

    /**
     * A PDF entry in the catalogue (Literature, then Guides) must start an ACTION_VIEW intent of
     * type application/pdf. Its path must be the file FileManager resolves, and that file must
     * exist after the copy.
     */
    @Test
    public void pdfBookOfTheCatalogueOpensInAPdfViewer() throws Exception {
        SampleLibrary.placeExpansionFile(app);
        TabbedActivity library = Robolectric.buildActivity(TabbedActivity.class).setup().get();
        View root = library.getWindow().getDecorView();
        assertTrue(SampleLibrary.settle(() -> findText(root, "Literature") != null));
        click(root, "Literature");
        NestedCatActivity categories = Robolectric.buildActivity(NestedCatActivity.class, next(library)).setup().get();
        View list = categories.findViewById(R.id.recycler_view);
        assertTrue(SampleLibrary.settle(() -> findText(list, "Guides") != null));
        click(list, "Guides");

        Intent pdf = next(categories);
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals("application/pdf", pdf.getType());
        assertEquals(new FileManager(app).resolvePath("guide.pdf"), pdf.getData().getPath());
        assertTrue(new File(pdf.getData().getPath()).exists());
    }

    /** The sample content copied as the starters copy it; the path of the book. */
    private String library(String book) throws Exception {
        SampleLibrary.placeExpansionFile(app);
        FileManager files = new FileManager(app);
        files.initStorage(app);
        return files.resolvePath(book);
    }

    /** The intent EpubHelper builds, for the viewer the selection (Config.epubViewerType) names. */
    private Intent viewerIntent(Class<? extends Activity> viewer, String book, int navPoint) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        EpubHelper.openBookAtNavPoint(caller, book, navPoint);
        return next(caller).setClass(app, viewer);
    }

    /**
     * Removes and returns the next intent the activity started, or null if there is none.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Returns the first EpubWebView among the container's direct children, or null if there is
     * none. Nested children are not searched.
     */
    private static EpubWebView webView(ViewGroup container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof EpubWebView) return (EpubWebView) container.getChildAt(i);
        }
        return null;
    }

    /**
     * The current fragment's view holds the page's web view under the id z0.
     */
    private static EpubWebView currentPage(ViewPager pager) {
        return ((EpubSliderAdapter) pager.getAdapter()).getCurrentFragment().getView().findViewById(R.id.z0);
    }

    /** The chapter the web view shows, as its href in the book. */
    private static String chapter(EpubWebView web) {
        return shadowOf(web).getLastLoadDataWithBaseURL().baseUrl.replace("http://localhost/OEBPS/", "");
    }

    /** A quick horizontal fling over the view, as a finger makes it. */
    private static void swipe(View view, float fromX, float toX) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 40, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    /** Clicks the view that handles the clicks on the text. */
    private static void click(View root, String text) {
        View view = findText(root, text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    /**
     * Searches depth first, in child order, and returns the first TextView whose whole text equals
     * the given text. contentEquals compares the characters, so styled text matches too.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
