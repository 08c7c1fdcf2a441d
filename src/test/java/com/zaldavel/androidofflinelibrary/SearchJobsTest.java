/*
 * End-to-end Robolectric tests of book search: across all books from the search screen, and inside
 * one book from the reader's dialog. startApp places the sample expansion file, starts the tabbed
 * screen and waits until the library shows "History". follow builds whichever activity the last
 * one started, searchAll and submit type a query and wait until the dialog's progress is hidden,
 * and shownPage waits for the marked chapter page, then calls the page-rendered callback by hand.
 * Two tests call EpubSearchManager directly.
 */
package com.zaldavel.androidofflinelibrary;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zaldavel.androidofflinelibrary.search.EpubSearchManager;
import com.zaldavel.androidofflinelibrary.ui.BookHelper;
import com.zaldavel.androidofflinelibrary.ui.epub.epubvertical.EpubVerticalActivity;
import com.zaldavel.androidofflinelibrary.ui.search.ExternalSearchActivity;
import com.zaldavel.androidofflinelibrary.ui.search.holders.SearchEventHolder;
import com.zaldavel.androidofflinelibrary.ui.search.holders.SearchResultHolder;
import com.zaldavel.androidofflinelibrary.ui.starter.nastedbook.Utils.FileManager;
import com.zaldavel.androidofflinelibrary.ui.starter.tabbed.TabbedActivity;
import com.zaldavel.commonlibraries.constant.Config;
import com.zaldavel.fineepublib.epubviewer.jsepub.client.JsPictureListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8: search in all books, search inside a book, empty and hitless queries. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    @Test
    public void searchInAllBooks() throws Exception {
        TabbedActivity tabbed = startApp();
        tabbed.findViewById(R.id.B1).performClick();
        ExternalSearchActivity search = follow(tabbed, ExternalSearchActivity.class);

        View dialog = searchAll(search, "river", false);
        // Three hits for "river"; count formats the number in the default locale, as the dialog
        // shows it.
        assertEquals(count(3), countText(dialog));
        String texts = SampleLibrary.texts(dialog);
        // The snippet is the book and chapter title, then text around the hit cut by characters,
        // so it can start mid-word ("...ty was").
        assertTrue(texts, texts.contains("The First Chronicle - Beginnings\n...ty was founded beside a great river in the"));
        assertTrue(texts, texts.contains("A Journey East - Departure\n...left at dawn and followed the river to the east. ..."));

        // typed without diacritics and with the Persian kaf, "ignore diacritics" on: الْكِتَابَ of arabic.epub
        dialog = searchAll(search, "الکتاب", true);
        assertEquals(count(1), countText(dialog));
        assertTrue(SampleLibrary.texts(dialog).contains("ديوان الشعر - الباب الأول\n...الباب الأول قَرَأَ الطَّالِبُ الْكِتَابَ فِي"));
        SearchEventHolder kept = SearchResultHolder.getInstance().getCurrentEvent();
        // The kept keyword is the normalised spelling, not the one typed.
        assertEquals("الكتاب", kept.getKeyword());
        assertEquals(1, kept.getResults().size());

        ((RecyclerView) dialog.findViewById(R.id.result_list)).getChildAt(0).performClick();
        // Clicking the result starts the reader, which follow then builds.
        EpubVerticalActivity reader = follow(search, EpubVerticalActivity.class);
        WebView page = shownPage(reader, "chapter1");
        // The hit is wrapped with its diacritics kept as in the book, and the reader scrolls to
        // search_0 by running script on the page.
        assertTrue(html(page).contains("<span id=\"search_0\" class=\"search_result\" style=\"background-color: yellow;\">الْكِتَابَ</span>"));
        assertEquals("scrollToSearchResult('search_0');", shadowOf(page).getLastEvaluatedJavascript());
    }

    @Test
    public void searchInsideABook() throws Exception {
        TabbedActivity tabbed = startApp();
        // history1 opened as the index tab opens it, at its last chapter
        BookHelper.openBookAtAnchor(tabbed, new FileManager(tabbed).resolvePath("history1.epub"), "text/chapter3.xhtml");
        EpubVerticalActivity reader = follow(tabbed, EpubVerticalActivity.class);
        // Waits until the presenter has loaded the chapters, so the search menu has a book to
        // search.
        SampleLibrary.settle(() -> reader.getPresenter().getChapters() != null);

        // A fake menu item carries only the id, which is all the handler needs.
        reader.onOptionsItemSelected(new RoboMenuItem(R.id.menu_epub_internal_search));
        View dialog = submit(reader, "Kings");
        // "Kings" and "kings" both count, so in-book search ignores case.
        assertEquals(count(2), countText(dialog));
        String texts = SampleLibrary.texts(dialog);
        assertTrue(texts, texts.contains("The First Chronicle - The Kings\n... The Kings Three kings ruled the land on"));

        ((RecyclerView) dialog.findViewById(R.id.result_list)).getChildAt(1).performClick();
        WebView page = shownPage(reader, "chapter2");
        // Opening the second result moves the pager to page 1, the one that shows chapter 2.
        assertEquals(1, ((ViewPager) reader.findViewById(R.id.vvp_activity_epub_vertical)).getCurrentItem());
        assertTrue(html(page).contains("<span id=\"search_0\" class=\"search_result\" style=\"background-color: yellow;\">Kings</span>"));
        assertTrue(html(page).contains("<span id=\"search_1\" class=\"search_result\" style=\"background-color: yellow;\">kings</span>"));
        // Both hits fall in chapter 2, so result 1 scrolls to search_1, the second mark on that
        // page.
        assertEquals("scrollToSearchResult('search_1');", shadowOf(page).getLastEvaluatedJavascript());

        // reopened, the dialog shows the book's results again
        reader.onOptionsItemSelected(new RoboMenuItem(R.id.menu_epub_internal_search));
        dialog = dialogView(reader, "EpubInternalSearchDialog");
        // The reopened dialog shows the kept keyword "kings" in lower case, though "Kings" was
        // typed, and it keeps the count without a new search.
        assertEquals("kings", ((SearchView) dialog.findViewById(R.id.search_view)).getQuery().toString());
        assertEquals(count(2), countText(dialog));
    }

    @Test
    public void inBookSearchIgnoringDiacriticsMarksThePage() throws Exception {
        TabbedActivity tabbed = startApp();
        BookHelper.openBookAtPage(tabbed, new FileManager(tabbed).resolvePath("arabic.epub"), 0);
        EpubVerticalActivity reader = follow(tabbed, EpubVerticalActivity.class);
        SampleLibrary.settle(() -> reader.getPresenter().getChapters() != null);

        reader.onOptionsItemSelected(new RoboMenuItem(R.id.menu_epub_internal_search));
        ((CheckBox) dialogView(reader, "EpubInternalSearchDialog").findViewById(R.id.check_box_ignore_diacritic)).setChecked(true);
        View dialog = submit(reader, "الكتاب");
        // With diacritics ignored, the bare spelling finds the vowelled word; the exact search in
        // RulesTest finds nothing for it.
        assertEquals(count(1), countText(dialog));
        ((RecyclerView) dialog.findViewById(R.id.result_list)).getChildAt(0).performClick();
        assertTrue(html(shownPage(reader, "chapter1")).contains("<span id=\"search_0\" class=\"search_result\" style=\"background-color: yellow;\">الْكِتَابَ</span>"));
    }

    @Test
    public void multiWordQueryIgnoringDiacriticsFindsEveryHit() {
        // "الباب الأول" heads chapter 1 and its second part
        assertEquals(2, new EpubSearchManager(true).searchInBook("src/test/resources/sample/books/arabic.epub", "الباب الأول")
                .toBlocking().single().size());
    }

    @Test
    public void diacriticInsensitiveSearchFindsAHitRightAfterAPartialOne() {
        // "low" in "followed": the first l begins a partial hit, the second l the hit
        assertEquals(1, new EpubSearchManager(Config.SearchMode.DiacriticInSensitive).searchInBook("src/test/resources/sample/books/travels.epub", "low")
                .toBlocking().single().size());
    }

    @Test
    public void emptyQueryAndQueryWithoutHit() throws Exception {
        TabbedActivity tabbed = startApp();
        tabbed.findViewById(R.id.A1).performClick();
        ExternalSearchActivity search = follow(tabbed, ExternalSearchActivity.class);
        // Searching with an empty query field opens no dialog.
        search.findViewById(R.id.h6_search_button).performClick();
        // Idling first lets any posted fragment transaction commit before the lookup.
        ShadowLooper.idleMainLooper();
        assertNull(search.getSupportFragmentManager().findFragmentByTag("search"));

        View dialog = searchAll(search, "zebra", false);
        assertEquals(count(0), countText(dialog));
        // No hits leaves the list empty as well as the count at 0.
        assertEquals(0, ((RecyclerView) dialog.findViewById(R.id.result_list)).getAdapter().getItemCount());
        // an empty query in the dialog is not submitted: the count stays
        ((SearchView) dialog.findViewById(R.id.search_view)).setQuery("", true);
        // Idles so that any search a submit might start would already have posted its count.
        ShadowLooper.idleMainLooper();
        assertEquals(count(0), countText(dialog));
    }

    private static TabbedActivity startApp() throws Exception {
        // The expansion file must be in place before the activity starts, as the app copies its
        // content from it.
        SampleLibrary.placeExpansionFile(RuntimeEnvironment.getApplication());
        TabbedActivity tabbed = Robolectric.buildActivity(TabbedActivity.class).setup().get();
        View root = tabbed.getWindow().getDecorView();
        // The title appears once the content is copied and listed; assertTrue fails after about
        // five seconds.
        assertTrue(SampleLibrary.settle(() -> SampleLibrary.texts(root).contains("History")));
        return tabbed;
    }

    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Robolectric records started intents instead of launching them, so the next one is taken
        // and checked by class name.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // setup() runs create, start, resume and makes the activity visible.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static View searchAll(ExternalSearchActivity search, String query, boolean ignoreDiacritics) throws Exception {
        ((EditText) search.findViewById(R.id.h6_search_query)).setText(query);
        ((CheckBox) search.findViewById(R.id.h6_ignore_diacritic)).setChecked(ignoreDiacritics);
        search.findViewById(R.id.h6_search_button).performClick();
        // The all-books results open in a dialog fragment tagged "search".
        return searched(search, "search");
    }

    private static View submit(EpubVerticalActivity reader, String query) throws Exception {
        ((SearchView) dialogView(reader, "EpubInternalSearchDialog").findViewById(R.id.search_view)).setQuery(query, true);
        return searched(reader, "EpubInternalSearchDialog");
    }

    private static View dialogView(FragmentActivity activity, String tag) {
        // Idles first so a dialog shown just before is committed and findFragmentByTag can find
        // it.
        ShadowLooper.idleMainLooper();
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    // the dialog once its search is over (its progress hidden)
    private static View searched(FragmentActivity activity, String tag) throws Exception {
        View dialog = dialogView(activity, tag);
        // The progress view is set INVISIBLE, not GONE, when the search ends, so only that state
        // counts as done.
        assertTrue(SampleLibrary.settle(() -> dialog.findViewById(R.id.progress).getVisibility() == View.INVISIBLE));
        return dialog;
    }

    private static String count(int n) {
        return String.format(Locale.getDefault(), "%d", n);
    }

    private static String countText(View dialog) {
        return ((TextView) dialog.findViewById(R.id.txt_result_count)).getText().toString();
    }

    private static String html(WebView page) {
        // The HTML is the data of the WebView's last loadDataWithBaseURL, as Robolectric records
        // it.
        return shadowOf(page).getLastLoadDataWithBaseURL().data;
    }

    // the chapter's page once marked, after the page's script reported it rendered (no script runs here)
    private static WebView shownPage(Activity reader, String chapter) throws Exception {
        WebView[] page = new WebView[1];
        // A one-element array lets the lambda hand out the WebView that it found.
        assertTrue(SampleLibrary.settle(() -> (page[0] = find(reader.getWindow().getDecorView(), chapter)) != null));
        ((JsPictureListener) shadowOf(page[0]).getJavascriptInterface("JsPictureListener")).onPageRendered();
        // Idles so the work posted by the render callback, such as the scroll script, runs before
        // the caller checks it.
        ShadowLooper.idleMainLooper();
        return page[0];
    }

    private static WebView find(View view, String chapter) {
        if (view instanceof WebView) {
            ShadowWebView.LoadDataWithBaseURL data = shadowOf((WebView) view).getLastLoadDataWithBaseURL();
            // A WebView counts only if its last load names the chapter file with a closing quote
            // and holds search_0, meaning the marked page; any other WebView is skipped.
            return data != null && data.data.contains(chapter + ".xhtml\"") && data.data.contains("search_0") ? (WebView) view : null;
        }
        // The loop's condition also tests for ViewGroup, so leaf views that are not WebViews end
        // the search at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = find(((ViewGroup) view).getChildAt(i), chapter);
            if (found != null) return found;
        }
        return null;
    }
}
