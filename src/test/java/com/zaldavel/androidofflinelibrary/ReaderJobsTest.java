/*
 * Exercises the vertical epub reader under Robolectric, starting from the Books tab. Each test
 * opens a copied sample book through BookHelper from one TabbedActivity and builds
 * EpubVerticalActivity from the intent it started. It then checks the pages, the counter, the
 * generated HTML, intercepted resource requests, bookmarks, the side activity's contents and
 * bookmark lists, the style dialog and link handling. @Before copies the sample content and
 * creates the FileManager and TabbedActivity that every open call uses. The side activity is
 * driven by hand: openSidelong records the request and builds it, and returnFrom hands its result
 * back, so the two are used in pairs.
 */
package com.zaldavel.androidofflinelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.SeekBar;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zaldavel.androidofflinelibrary.ui.BookHelper;
import com.zaldavel.androidofflinelibrary.ui.epub.epubvertical.EpubSidelongActivity;
import com.zaldavel.androidofflinelibrary.ui.epub.epubvertical.EpubVerticalActivity;
import com.zaldavel.androidofflinelibrary.ui.epub.epubvertical.adapters.EpubVerticalAdapter;
import com.zaldavel.androidofflinelibrary.ui.starter.nastedbook.Utils.FileManager;
import com.zaldavel.androidofflinelibrary.ui.starter.tabbed.TabbedActivity;
import com.zaldavel.data.database.DataRepositoryImpl;
import com.zaldavel.data.database.models.Bookmark;
import com.zaldavel.fineepublib.epubviewer.jsepub.client.JsPictureListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The vertical reader's jobs (issue 7), from the Books tab's start through EpubHelper's intent. */
@RunWith(RobolectricTestRunner.class)
public class ReaderJobsTest {

    /**
     * Every book is opened from this activity: BookHelper starts the reader from it, and open pops
     * that intent from its shadow.
     */
    private TabbedActivity start;
    private FileManager files;

    @Before
    public void copySampleBooks() throws Exception {
        SampleLibrary.placeExpansionFile(RuntimeEnvironment.getApplication());
        files = new FileManager(RuntimeEnvironment.getApplication());
        start = Robolectric.buildActivity(TabbedActivity.class).setup().get();
        // settle's result is not asserted; the wait only ensures isCopyRequired reports false
        // before any test resolves a book path.
        SampleLibrary.settle(() -> !files.isCopyRequired(start));
    }

    // the reader built from the intent EpubHelper started, once its current page is shown
    private ActivityController<EpubVerticalActivity> open(Intent intent) throws Exception {
        ActivityController<EpubVerticalActivity> controller = Robolectric.buildActivity(EpubVerticalActivity.class, intent).setup();
        // The wait ends once the pager's current fragment holds a WebView, so the tests can read
        // its HTML straight away.
        SampleLibrary.settle(() -> webView(controller.get()) != null);
        return controller;
    }

    private ActivityController<EpubVerticalActivity> open(String fileName, int navPoint) throws Exception {
        // The file name is resolved to its copied path before BookHelper starts the reader at
        // navPoint. The started intent is then popped, so the next open sees only its own intent.
        BookHelper.openBookAtPage(start, files.resolvePath(fileName), navPoint);
        return open(shadowOf(start).getNextStartedActivity());
    }

    private static ViewPager pager(Activity reader) {
        return reader.findViewById(R.id.vvp_activity_epub_vertical);
    }

    private static int page(Activity reader) {
        // The pager position is zero-based, while the counter is one-based: position 1 shows 2/3.
        return pager(reader).getCurrentItem();
    }

    private static void turnTo(Activity reader, int item) throws Exception {
        pager(reader).setCurrentItem(item);
        SampleLibrary.settle(() -> webView(reader) != null);
    }

    private static String counter(Activity reader) {
        return SampleLibrary.texts(reader.findViewById(R.id.page_counter_epub_vertical)).trim();
    }

    private static String pageOf(int page, int total) {
        // Formats with the default locale, so the expected digits follow whatever locale the test
        // runs under.
        return String.format(Locale.getDefault(), "%d/%d", page, total);
    }

    private static WebView webView(Fragment fragment) {
        // Returns null while the fragment, its view, the container or the container's first child
        // is missing, so callers can poll until a page is built. The first child is cast to
        // WebView.
        ViewGroup content = fragment == null || fragment.getView() == null ? null : fragment.getView().findViewById(R.id.content_container);
        return content != null && content.getChildCount() > 0 ? (WebView) content.getChildAt(0) : null;
    }

    private static WebView webView(Activity reader) {
        // Returns null until the pager has an adapter; after that, the WebView of the adapter's
        // current fragment.
        EpubVerticalAdapter adapter = (EpubVerticalAdapter) pager(reader).getAdapter();
        return adapter == null ? null : webView(adapter.getCurrentFragment());
    }

    private static List<WebView> openPages(EpubVerticalActivity reader) {
        // Collects every attached fragment that already holds a WebView. That means the current
        // page plus the neighbours the ViewPager has built: 2 on the first page of a three-page
        // book, 3 after a turn.
        List<WebView> pages = new ArrayList<>();
        for (Fragment fragment : reader.getSupportFragmentManager().getFragments()) {
            if (webView(fragment) != null) pages.add(webView(fragment));
        }
        return pages;
    }

    private static String html(WebView webView) {
        // Returns the HTML most recently passed to loadDataWithBaseURL, as Robolectric's WebView
        // shadow recorded it.
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    private static int icon(EpubVerticalActivity reader) {
        // The resource id the bookmark icon was created from tells the filled icon (bookmarked)
        // from the outlined one.
        MenuItem item = ((Toolbar) reader.findViewById(R.id.toolbar_epub_vertical_activity)).getMenu().findItem(R.id.menu_add_bookmark);
        return shadowOf(item.getIcon()).getCreatedFromResId();
    }

    private static List<Bookmark> bookmarks(EpubVerticalActivity reader) {
        // Looks up bookmarks by the reader's book_address extra and reads them synchronously.
        return DataRepositoryImpl.getInstance().getBookmarksByKey(reader.getIntent().getStringExtra("book_address")).toBlocking().first();
    }

    // the page's script reports that the page is loaded and laid out
    private static void rendered(WebView webView) throws Exception {
        ((JsPictureListener) shadowOf(webView).getJavascriptInterface("JsPictureListener")).onPageRendered();
        SampleLibrary.settle(() -> true);
    }

    // the sidelong button's activity, shown
    private static EpubSidelongActivity openSidelong(EpubVerticalActivity reader, IntentForResult[] request) throws Exception {
        // The click must start the side activity for a result. request[0] keeps that request so
        // returnFrom can answer the same request.
        reader.findViewById(R.id.sidelong_button_epub_vertical).performClick();
        request[0] = shadowOf(reader).getNextStartedActivityForResult();
        EpubSidelongActivity sidelong = Robolectric.buildActivity(EpubSidelongActivity.class, request[0].intent).setup().get();
        SampleLibrary.settle(() -> ((RecyclerView) sidelong.findViewById(R.id.toc_list)).getAdapter() != null);
        return sidelong;
    }

    private static void returnFrom(EpubSidelongActivity sidelong, EpubVerticalActivity reader, IntentForResult request) throws Exception {
        // Feeds the side activity's result code and intent back to the reader, then advances the
        // main looper 400 ms so any delayed page change or script call has run before the asserts.
        shadowOf(reader).receiveResult(request.intent, shadowOf(sidelong).getResultCode(), shadowOf(sidelong).getResultIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private static View item(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // Measures and lays out the list at 1080×1920 by hand. Without a layout pass,
        // findViewHolderForAdapterPosition returns null and reading itemView would throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void readsBookAndReopensWhereLeft() throws Exception {
        ActivityController<EpubVerticalActivity> controller = open("history1.epub", 0);
        EpubVerticalActivity reader = controller.get();
        assertEquals("The First Chronicle", SampleLibrary.texts(reader.findViewById(R.id.book_name_epub_vertical)).trim());
        assertEquals(3, pager(reader).getAdapter().getCount());
        assertEquals(pageOf(1, 3), counter(reader));
        WebView first = webView(reader);
        assertTrue(html(first).contains("<base href=\"http://localhost/OEBPS/text/chapter1.xhtml\"/>"
                + "<link rel=\"stylesheet\" type=\"text/css\" href=\"http://localhost/css/Style0001.css\"/>"));
        assertTrue(html(first).contains("<body class=\"textSizeTwo   lineHeight2\"><h1>Beginnings</h1>"));
        WebViewClient client = shadowOf(first).getWebViewClient();
        // Each localhost URL, whether app css, app font or book asset, must be answered with the
        // right MIME type and a non-empty stream. The URL is the assertion message, so a failing
        // request is named.
        String[][] requests = {{"http://localhost/css/Style0001.css", "text/css"}, {"http://localhost/css/font/Vazir.ttf", "application/x-font-ttf"},
                {"http://localhost/OEBPS/styles/book.css", "text/css"}, {"http://localhost/OEBPS/images/pic.png", "image/png"}};
        for (String[] request : requests) {
            WebResourceResponse response = client.shouldInterceptRequest(first, request[0]);
            assertEquals(request[0], request[1], response.getMimeType());
            assertTrue(request[0], response.getData().available() > 0);
        }

        // Turning to item 1 shows 2/3 and sets the seek bar to 1. Reopening at navPoint 0 after
        // destroy must land on item 1 again, so the last page seen wins over navPoint 0.
        turnTo(reader, 1);
        assertEquals(pageOf(2, 3), counter(reader));
        assertEquals(1, ((SeekBar) reader.findViewById(R.id.seek_bar_epub_vertical)).getProgress());
        controller.pause().stop().destroy();

        ActivityController<EpubVerticalActivity> reopened = open("history1.epub", 0);
        EpubVerticalActivity again = reopened.get();
        assertEquals(1, page(again));
        assertEquals(pageOf(2, 3), counter(again));
        assertTrue(html(webView(again)).contains("Three kings ruled the land"));

        // the seek bar dragged to its end on the last page: the last chapter, then and when the book is opened again
        turnTo(again, 2);
        SeekBar seekBar = again.findViewById(R.id.seek_bar_epub_vertical);
        // onStopTrackingTouch is called by hand because setProgress does not invoke it. At the
        // maximum on the last page, the reader saves index 2, and the next open shows 3/3.
        seekBar.setProgress(seekBar.getMax());
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals(2, again.getBookPref().getLastSeenIndex());
        reopened.pause().stop().destroy();
        assertEquals(pageOf(3, 3), counter(open("history1.epub", 0).get()));
    }

    @Test
    public void opensAtNavPointOrLastPageWithTheBooksOwnTitle() throws Exception {
        // navPoint 1 opens at item 1, and the title comes from the book itself. An anchor naming
        // chapter2.xhtml also opens at item 1.
        EpubVerticalActivity reader = open("history3.epub", 1).get();
        assertEquals(1, page(reader));
        assertEquals("The Third Volume", SampleLibrary.texts(reader.findViewById(R.id.book_name_epub_vertical)).trim());

        BookHelper.openBookAtAnchor(start, files.resolvePath("history2.epub"), "OEBPS/text/chapter2.xhtml");
        assertEquals(1, page(open(shadowOf(start).getNextStartedActivity()).get()));
    }

    @Test
    public void bookmarksThePageAndRemovesIt() throws Exception {
        EpubVerticalActivity reader = open("travels.epub", 0).get();
        assertEquals(R.drawable.ic_bookmark_border_white_24dp, icon(reader));

        // The same menu item toggles. The first click saves a bookmark for the current page, fills
        // the icon and shows the toast.
        shadowOf(reader).clickMenuItem(R.id.menu_add_bookmark);
        SampleLibrary.settle(() -> icon(reader) == R.drawable.ic_bookmark_white_24dp);
        assertEquals("Bookmark saved", ShadowToast.getTextOfLatestToast());
        Bookmark saved = bookmarks(reader).get(0);
        String path = files.resolvePath("travels.epub");
        // The bookmark stores the full path as its file name, and that path's String hashCode as
        // its book path. It also keeps nav index 0 and the page's first word.
        assertEquals(path, saved.getFileName());
        assertEquals(String.valueOf(path.hashCode()), saved.getBookPath());
        assertEquals("A Journey East", saved.getBookName());
        assertEquals(0, saved.getNavIndex());
        assertEquals("Departure", saved.getFirstWord());

        // A second click on the already bookmarked page removes the bookmark and restores the
        // outlined icon.
        shadowOf(reader).clickMenuItem(R.id.menu_add_bookmark);
        SampleLibrary.settle(() -> bookmarks(reader).isEmpty() && icon(reader) == R.drawable.ic_bookmark_border_white_24dp);
        assertEquals(0, bookmarks(reader).size());
        assertEquals(R.drawable.ic_bookmark_border_white_24dp, icon(reader));
    }

    @Test
    public void tableOfContentsFiltersAndJumpsToChapterAndAnchor() throws Exception {
        EpubVerticalActivity reader = open("history1.epub", 0).get();
        WebView first = webView(reader);
        // Marks the first page rendered before leaving it; the final assert reads the last script
        // evaluated on that same WebView.
        rendered(first);
        turnTo(reader, 1);
        IntentForResult[] request = new IntentForResult[1];
        EpubSidelongActivity sidelong = openSidelong(reader, request);
        assertEquals(files.resolvePath("history1.epub"), request[0].intent.getStringExtra("book_address"));
        String toc = SampleLibrary.texts(sidelong.findViewById(R.id.toc_list));
        // The list holds four entries, a second anchor in the first chapter among them. The
        // request carries the same book path the reader was opened with.
        assertTrue(toc, toc.contains("Beginnings") && toc.contains("Beginnings - 2") && toc.contains("The Kings") && toc.contains("The End"));

        SearchView filter = sidelong.findViewById(R.id.toc_search_view);
        RecyclerView.Adapter<?> entries = ((RecyclerView) sidelong.findViewById(R.id.toc_list)).getAdapter();
        // The filter "King" leaves one entry, and clearing the query brings back all four.
        filter.setQuery("King", false);
        SampleLibrary.settle(() -> entries.getItemCount() == 1);
        assertEquals(1, entries.getItemCount());
        filter.setQuery("", false);
        SampleLibrary.settle(() -> entries.getItemCount() == 4);

        // Entry 1 leads back to item 0 and scrolls to anchor part2 through navigateToHashTag,
        // which is evaluated on the first page's WebView.
        item(sidelong, R.id.toc_list, 1).performClick();
        returnFrom(sidelong, reader, request[0]);
        assertEquals(0, page(reader));
        assertEquals(pageOf(1, 3), counter(reader));
        assertEquals("navigateToHashTag('part2');", shadowOf(first).getLastEvaluatedJavascript());
    }

    @Test
    public void bookmarksTabJumpsToTheBookmarkAndDeletesIt() throws Exception {
        EpubVerticalActivity reader = open("history2.epub", 0).get();
        shadowOf(reader).clickMenuItem(R.id.menu_add_bookmark);
        SampleLibrary.settle(() -> !bookmarks(reader).isEmpty());
        IntentForResult[] request = new IntentForResult[1];
        EpubSidelongActivity sidelong = openSidelong(reader, request);
        // Backing out without choosing still returns a result, and the reader keeps the filled
        // icon for the bookmarked page.
        sidelong.onBackPressed();
        returnFrom(sidelong, reader, request[0]);
        assertEquals(R.drawable.ic_bookmark_white_24dp, icon(reader));

        turnTo(reader, 1);
        EpubSidelongActivity choosing = openSidelong(reader, request);
        SampleLibrary.settle(() -> ((RecyclerView) choosing.findViewById(R.id.bookmark_list)).getAdapter() != null);
        // Choosing bookmark 0 from item 1 returns to item 0, where the bookmark was saved, so the
        // icon is filled again.
        item(choosing, R.id.bookmark_list, 0).performClick();
        returnFrom(choosing, reader, request[0]);
        assertEquals(0, page(reader));
        assertEquals(R.drawable.ic_bookmark_white_24dp, icon(reader));

        EpubSidelongActivity deleting = openSidelong(reader, request);
        SampleLibrary.settle(() -> ((RecyclerView) deleting.findViewById(R.id.bookmark_list)).getAdapter() != null);
        View delete = item(deleting, R.id.bookmark_list, 0).findViewById(R.id.bookmark_delete);
        delete.performClick();
        delete.performClick(); // again, while its row is being removed
        // Even after two presses, the end state is the same: no bookmarks, the outlined icon and
        // the deletion toast.
        SampleLibrary.settle(() -> bookmarks(reader).isEmpty() && icon(reader) == R.drawable.ic_bookmark_border_white_24dp);
        assertEquals(0, bookmarks(reader).size());
        assertEquals("Bookmark deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void styleDialogReachesTheReaderAndEveryOpenPage() throws Exception {
        EpubVerticalActivity reader = open("history1.epub", 0).get();
        shadowOf(reader).clickMenuItem(R.id.menu_style_menu);
        SampleLibrary.settle(() -> reader.getSupportFragmentManager().findFragmentByTag("EpubVerticalActivityStyle") != null);
        View dialog = ((DialogFragment) reader.getSupportFragmentManager().findFragmentByTag("EpubVerticalActivityStyle")).getDialog().getWindow().getDecorView();
        // The first page plus the one neighbour the pager built.
        assertEquals(2, openPages(reader).size());

        // Each button must reach every built page with its script call. Decrease after increase
        // returns the size to textSizeTwo.
        Object[][] clicks = {{R.id.increase_font_button, "setFontSize('textSizeThree');"}, {R.id.spacing_button, "setLineHeight('lineHeight3');"},
                {R.id.night_mode_button, "changeReaderColor('black');"}, {R.id.decrease_font_button, "setFontSize('textSizeTwo');"}};
        for (Object[] click : clicks) {
            dialog.findViewById((Integer) click[0]).performClick();
            for (WebView page : openPages(reader)) assertEquals(click[1], shadowOf(page).getLastEvaluatedJavascript());
        }
        NumberPicker fonts = dialog.findViewById(R.id.font_picker);
        // Picker value 1 selects vazir, and every built page gets changeTypeFace('vazir').
        shadowOf(fonts).getOnValueChangeListener().onValueChange(fonts, 0, 1);
        for (WebView page : openPages(reader)) assertEquals("changeTypeFace('vazir');", shadowOf(page).getLastEvaluatedJavascript());
        // The saved preferences keep the last choice of each kind. lastSeenIndex is still 0
        // because no page has been turned yet.
        assertEquals("BookPref{fontName=vazir, lastSeenIndex=0, fontSize=textSizeTwo, lineSpace=lineHeight3, readerColor=black, lastSeenPercent=0.0}",
                reader.getBookPref().toString());

        dialog.findViewById(R.id.next_page_button).performClick();
        assertEquals(1, page(reader));
        dialog.findViewById(R.id.increase_font_button).performClick(); // while the page after it is still loading
        // The page built after the click must still receive the font change made while it loaded.
        SampleLibrary.settle(() -> openPages(reader).size() == 3);
        assertEquals("setFontSize('textSizeThree');", shadowOf(webView(reader)).getLastEvaluatedJavascript());
        dialog.findViewById(R.id.previous_page_button).performClick();
        assertEquals(0, page(reader));
        dialog.findViewById(R.id.margin_button).performClick();
        // The margin button pads the pager itself rather than the page content.
        assertTrue(reader.findViewById(R.id.vvp_activity_epub_vertical).getPaddingLeft() > 0);

        SeekBar brightness = dialog.findViewById(R.id.brightness_seek_bar);
        brightness.setProgress(51);
        shadowOf(brightness).getOnSeekBarChangeListener().onStopTrackingTouch(brightness);
        assertEquals(0.2f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
        dialog.findViewById(R.id.auto_brightness_button).performClick();
        // -1 is WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, which returns brightness to
        // the system setting.
        assertEquals(-1f, reader.getWindow().getAttributes().screenBrightness, 0f);
        ImageView autoBrightness = dialog.findViewById(R.id.auto_brightness_button); // on looks other than off
        assertEquals(R.drawable.ic_style_toggle_on, shadowOf(autoBrightness.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void linksGoToTheirChapterOrOutside() throws Exception {
        EpubVerticalActivity reader = open("history1.epub", 0).get();
        WebView page = webView(reader);
        WebViewClient client = shadowOf(page).getWebViewClient();
        // An outside link is consumed (true) and handed on as an ACTION_VIEW intent with the same
        // URI.
        assertTrue(client.shouldOverrideUrlLoading(page, "https://example.org/river"));
        Intent outside = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(Uri.parse("https://example.org/river"), outside.getData());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // as a device does: no app, no activity
        // With activity checks on, a scheme no app handles is still consumed, but nothing is
        // started.
        assertTrue(client.shouldOverrideUrlLoading(page, "nosuchapp:river"));
        assertEquals(null, shadowOf(reader).getNextStartedActivity());

        // A localhost chapter link is left to the WebView (false). Intercepting its request moves
        // the pager to that chapter, item 2, shown as 3/3.
        String inside = "http://localhost/OEBPS/text/chapter3.xhtml";
        assertEquals(false, client.shouldOverrideUrlLoading(page, inside));
        client.shouldInterceptRequest(page, inside);
        SampleLibrary.settle(() -> page(reader) == 2);
        assertEquals(pageOf(3, 3), counter(reader));
    }
}
