/*
 * Robolectric tests of the library's rules, driven straight through its classes rather than
 * through screens. They read EPUBs built in the temporary folder by zip, or sample books under
 * SAMPLE, and check five things: how hrefs resolve, how chapter percentages add up, how exact
 * search reports hits, how bookmarks are stored, and when the expansion content must be copied
 * again. The last two tests check the TOC adapter's filter. State persists between steps: the
 * bookmark repository is a singleton, and Locale.setDefault changes the default for the rest of
 * the JVM.
 */
package com.zaldavel.androidofflinelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.vending.expansion.downloader.Helpers;
import com.zaldavel.androidofflinelibrary.search.EpubSearchManager;
import com.zaldavel.androidofflinelibrary.search.models.SearchInfoHolder;
import com.zaldavel.androidofflinelibrary.ui.epub.epubvertical.adapters.SidelongTocAdapter;
import com.zaldavel.androidofflinelibrary.ui.starter.nastedbook.Utils.FileManager;
import com.zaldavel.androidofflinelibrary.ui.starter.nastedbook.preferences.PreferencesManager;
import com.zaldavel.data.database.DataRepositoryImpl;
import com.zaldavel.data.database.models.Bookmark;
import com.zaldavel.fineepublib.epubviewer.epub.Book;
import com.zaldavel.fineepublib.epubviewer.epub.ManifestItem;
import com.zaldavel.fineepublib.epubviewer.epub.NavPoint;
import com.zaldavel.fineepublib.epubviewer.jsepub.JSBook;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The rules under the jobs (EPUB parsing, progress, search, bookmarks, content copy, TOC filter) the job tests leave out. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * A relative path, resolved against the working directory, so these tests must run from the
     * module folder.
     */
    private static final String SAMPLE = "src/test/resources/sample/books/";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each test gets a fresh folder, which is removed after it.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void bookResolvesHrefsAgainstTheirFileAndNestsTheContents() throws Exception {
        // the OPF in a sub-folder, its hrefs with ../, ./ and %20; an NCX entry nested in another
        JSBook book = new JSBook(zip(tmp.newFile("tiny.epub"),
                "META-INF/container.xml", "<container><rootfiles><rootfile full-path=\"OPS/pkg/book.opf\"/></rootfiles></container>",
                "OPS/pkg/book.opf", "<package><manifest><item id=\"ncx\" href=\"../toc.ncx\"/><item id=\"a\" href=\"../text/one.xhtml\"/>"
                        + "<item id=\"b\" href=\"./two%20b.xhtml\"/></manifest><spine toc=\"ncx\"><itemref idref=\"a\"/><itemref idref=\"b\"/></spine></package>",
                "OPS/toc.ncx", "<ncx><navMap><navPoint id=\"p1\"><navLabel><text>One</text></navLabel><content src=\"text/one.xhtml#a\"/>"
                        + "<navPoint id=\"p2\"><navLabel><text>Two</text></navLabel><content src=\"pkg/./two%20b.xhtml\"/></navPoint></navPoint></navMap></ncx>",
                "OPS/text/one.xhtml", "<html><head><title>Head</title></head><body><p>First &amp; words</p></body></html>",
                "OPS/pkg/two b.xhtml", "<html><body>Two</body></html>").getPath());
        // The OPF sits in OPS/pkg/, so "../text/one.xhtml" becomes OPS/text/one.xhtml and
        // "./two%20b.xhtml" becomes OPS/pkg/two b.xhtml, percent-decoded; the spine keeps the
        // itemref order a, b.
        List<ManifestItem> spine = book.getSpineItems();
        assertEquals("OPS/text/one.xhtml", spine.get(0).getHref());
        assertEquals("OPS/pkg/two b.xhtml", spine.get(1).getHref());
        List<NavPoint> toc = book.getTableOfContents().getNavPoints();
        // The NCX sits in OPS/, so "text/one.xhtml#a" resolves to OPS/text/one.xhtml#a: the anchor
        // stays in the source, and the hash tag is the part after '#'.
        assertEquals("OPS/text/one.xhtml#a", toc.get(0).getContentSrc());
        assertEquals("a", toc.get(0).getHashTag());
        assertEquals("OPS/pkg/two b.xhtml", toc.get(1).getContentSrc());
        // The navPoint list is flat and holds the nested entry at depth 1, and that same entry is
        // also its parent's only child.
        assertEquals(Arrays.asList(0, 1), Arrays.asList(toc.get(0).getDepth(), toc.get(1).getDepth()));
        assertEquals(Arrays.asList(toc.get(1)), toc.get(0).getChildren());

        // a link as the page requests it (encoded, with an anchor) finds its chapter; an unknown one none
        assertEquals(1, book.getChapterIndex(Uri.parse("http://localhost/OPS/pkg/two%20b.xhtml#x")));
        // An href that is not in the spine gives -1 rather than an exception.
        assertEquals(-1, book.getChapterIndex(Book.hrefToUri("OPS/text/none.xhtml")));
        Uri first = Book.hrefToUri(spine.get(0).getHref());
        Uri next = book.getNextUri(first);
        assertEquals(1, book.getChapterIndex(next));
        // Fetching by the URI of the file whose name holds a space finds the entry stored as "two
        // b.xhtml".
        assertNotNull(book.fetchResource(next));
        // Navigation stops at both ends with null; it does not wrap from the last chapter to the
        // first or back.
        assertNull(book.getNextUri(next));
        assertNull(book.getPreviousUri(first));
        // The first word comes from the body, not from the head's title "Head", and it ends before
        // " & words".
        assertEquals("First", book.getFirstWord(first.toString()));
    }

    @Test
    public void chapterStartsAndSizesAddUpToTheBook() throws Exception {
        JSBook book = new JSBook(SAMPLE + "history1.epub");
        long before = 0;
        for (ManifestItem chapter : book.getSpineItems()) {
            Uri uri = Book.hrefToUri(chapter.getHref());
            // A chapter starts at the pages before it times 100 over the book height: with
            // chapters of 120 and 80 pages (height 200), the second starts at 120*100/200 = 60.
            assertEquals(chapter.getHref(), before * 100f / book.getBookHeight(), book.getStartPercent(uri), 0.001f);
            assertTrue(book.getPageCount(uri) > 0);
            before += book.getPageCount(uri);
        }
        // The page counts sum to the height, so no height lies outside the spine chapters.
        assertEquals(book.getBookHeight(), before);
        // A chapter that does not exist starts at 0 percent.
        assertEquals(0f, book.getStartPercent(Book.hrefToUri("OEBPS/text/none.xhtml")), 0f);
    }

    @Test
    public void exactSearchKeepsDiacriticsCountsHitsPerChapterAndReadsPersianLettersAsArabic() throws Exception {
        String arabic = SAMPLE + "arabic.epub";
        // Passing false makes marks count: the bare word finds nothing, while the same word with
        // its marks finds one hit.
        EpubSearchManager exact = new EpubSearchManager(false);
        // toBlocking().single() waits for the one emitted list and fails if none or more than one
        // is emitted.
        assertTrue(exact.searchInBook(arabic, "الكتاب").toBlocking().single().isEmpty());
        assertEquals(1, exact.searchInBook(arabic, "الْكِتَابَ").toBlocking().single().size());
        // The search leaves no descriptor open on the EPUB; openCount reads /proc/self/fd, so this
        // check works only on Linux.
        assertEquals(0, openCount(new File(arabic)));

        // twice in chapter 1 (not its <title>), once in chapter 2: each chapter's hits numbered from 0, as its page marks them
        StringBuilder hits = new StringBuilder();
        for (SearchInfoHolder hit : exact.searchInBook(arabic, "الباب").toBlocking().single()) {
            hits.append(hit.getTitle()).append(" | ").append(hit.getChapterHref()).append(" | ").append(hit.getHitIndex()).append('\n');
        }
        assertEquals("ديوان الشعر - الباب الأول | OEBPS/text/chapter1.xhtml | 0\n"
                + "ديوان الشعر - الباب الأول | OEBPS/text/chapter1.xhtml | 1\n"
                + "ديوان الشعر - الباب الثاني | OEBPS/text/chapter2.xhtml | 0\n", hits.toString());

        // a text typed with Persian kaf and yeh, searched as the dialog normalises the query (Arabic letters)
        assertEquals("<p><span id=\"search_0\" class=\"search_result\" style=\"background-color: yellow;\">\u06a9\u062a\u0627\u0628\u06cc</span></p>",
                exact.searchInHtml("<p>\u06a9\u062a\u0627\u0628\u06cc</p>", "\u0643\u062a\u0627\u0628\u064a").toBlocking().single());
    }

    @Test
    public void bookmarksAreReadPerBookInWrittenOrderAndDeletedOneAtATime() {
        DataRepositoryImpl data = DataRepositoryImpl.getInstance();
        String a = "/content/a.epub";
        String b = "/content/b.epub";
        // Two marks for a and one for b, written in turns, so the reads below show that each
        // book's list keeps the written order (2 before 0) and not a sort by index.
        for (Bookmark mark : new Bookmark[]{new Bookmark(a, "A", 2, -1, "x"), new Bookmark(b, "B", 0, -1, "y"), new Bookmark(a, "A", 0, -1, "z")}) {
            // first() blocks until each write is done before the next one starts.
            data.addBookmark(mark).toBlocking().first();
        }
        assertEquals("[2, 0]", navIndexes(a));
        assertEquals("[0]", navIndexes(b));
        // as the reader removes the current page's bookmark: a new, unsaved one with the same fields
        data.deleteMatchingBookmark(new Bookmark(a, "A", 2, -1, "x")).toBlocking().first();
        // Only the mark whose fields match is deleted; a's other mark and b's mark remain.
        assertEquals("[0]", navIndexes(a));
        assertEquals("[0]", navIndexes(b));
        // a bookmark read back and saved again stays with its book
        Bookmark again = data.getBookmarksByKey(b).toBlocking().first().get(0);
        data.addBookmark(again).toBlocking().first();
        // The list for b still holds one entry, so saving a mark that was read back does not add a
        // second row.
        assertEquals("[0]", navIndexes(b));
        assertEquals(b, again.getFileName());
    }

    @Test
    public void contentIsRecopiedWhenTheExpansionFilesVersionChanges() throws Exception {
        // Without mounted shared storage, Robolectric gives no writable place for the OBB path.
        SampleLibrary.mountSharedStorage();
        // The stub Helpers builds main.103033.<package>.obb in the OBB folder, the same name that
        // SampleLibrary.placeExpansionFile writes.
        File obb = new File(Helpers.generateSaveFileName(app, Helpers.getExpansionAPKFileName(app, true, 103033)));
        obb.getParentFile().mkdirs();
        FileManager files = new FileManager(app);
        // zip truncates and rewrites the OBB each time; "2\n", with its newline, still reads as
        // version 2.
        zip(obb, "version", "2\n");
        new PreferencesManager(app).setCurrentVersion(2);
        // The zip's version equals the stored version, so no copy is needed.
        assertFalse(files.isCopyRequired(app));
        zip(obb, "version", "3");
        // Version 3 against the stored 2 asks for a copy.
        assertTrue(files.isCopyRequired(app));
        assertTrue(obb.delete());
        // With no OBB left, the content version reads 0.
        assertEquals(0, files.getContentVersion(app));
        // the zip's entries are stored flat
        assertEquals(files.resolveFile("travels.epub"), files.resolveFile("books/new/travels.epub"));
    }

    @Test
    public void tocFilterShowsEachEntryWithItsChapterFilteringAfterFiltering() throws Exception {
        // as SidelongTocFragment builds it: the book's entries (the book keeps them) and their chapters (only the adapter keeps them)
        Locale.setDefault(Locale.US); // the chapter numbers in Latin digits
        ArrayList<NavPoint> entries = new JSBook(SAMPLE + "history1.epub").getTableOfContents().getNavPoints();
        // One chapter index for each of the four entries, shown plus one: "The Kings" at index 1
        // appears as chapter "2".
        SidelongTocAdapter adapter = new SidelongTocAdapter(entries, new ArrayList<>(Arrays.asList(0, 0, 1, 2)));
        filter(adapter, "the");
        // The match ignores case and only "The Kings" and "The End" contain "the"; each keeps its
        // chapter.
        assertEquals("The Kings\n2\nThe End\n3\n", shown(adapter));
        // A collection runs between filters, so chapter numbers that were held only weakly would
        // show up lost in the next check.
        System.gc();
        filter(adapter, "2");
        // "2" matches the title "Beginnings - 2" but not the chapter number "2" of "The Kings",
        // and it searches all entries, not the last filtered rows.
        assertEquals("Beginnings - 2\n1\n", shown(adapter));
        filter(adapter, "");
        // An empty query brings back all four entries with their chapters.
        assertEquals("Beginnings\n1\nBeginnings - 2\n1\nThe Kings\n2\nThe End\n3\n", shown(adapter));
    }

    @Test
    public void tocWithoutChapterPositionsFiltersAndOpensEntriesByTheirOrder() throws Exception {
        Locale.setDefault(Locale.US);
        ArrayList<NavPoint> entries = new JSBook(SAMPLE + "history1.epub").getTableOfContents().getNavPoints();
        // With an empty chapter list, the rows still show the same chapter numbers, 2 and 3.
        SidelongTocAdapter adapter = new SidelongTocAdapter(entries, new ArrayList<>());
        filter(adapter, "the");
        assertEquals("The Kings\n2\nThe End\n3\n", shown(adapter));
        // A one-element array lets the lambda record the position it was given.
        int[] opened = new int[1];
        adapter.setTocClickListener((position, navPoint) -> opened[0] = position);
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        list.setAdapter(adapter);
        // Without a measure and layout, the RecyclerView creates no holders and
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Row 1 is "The End", shown as chapter 3; the listener gets 2, not its row (1) and not its
        // place among all entries (3).
        assertEquals(2, opened[0]);
    }

    // how many of this process's open files are the file
    private static long openCount(File file) throws IOException {
        // The path is made absolute and normalised so that it compares equal to the link targets
        // under /proc/self/fd.
        Path path = file.toPath().toAbsolutePath().normalize();
        try (Stream<Path> descriptors = Files.list(Paths.get("/proc/self/fd"))) {
            return descriptors.filter(fd -> {
                try {
                    // A descriptor that closes between listing and reading throws here and is
                    // counted as not this file.
                    return Files.readSymbolicLink(fd).equals(path);
                } catch (IOException e) {
                    return false;
                }
            }).count();
        }
    }

    /**
     * Takes name and text in pairs and writes each text as UTF-8; an odd count fails at i + 1 with
     * an index error.
     */
    private static File zip(File file, String... namesAndTexts) throws Exception {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                zip.putNextEntry(new ZipEntry(namesAndTexts[i]));
                zip.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        // Returns the same file so a call can be chained, as in getPath() above.
        return file;
    }

    private static String navIndexes(String book) {
        List<Integer> indexes = new ArrayList<>();
        for (Bookmark mark : DataRepositoryImpl.getInstance().getBookmarksByKey(book).toBlocking().first()) {
            indexes.add(mark.getNavIndex());
        }
        // The list's toString form, such as "[2, 0]", in stored order.
        return indexes.toString();
    }

    private static void filter(SidelongTocAdapter adapter, String query) throws Exception {
        boolean[] done = new boolean[1];
        // The filter publishes on the main looper, so the listener's flag is set only while settle
        // idles it, for up to 200 rounds of 25 ms.
        adapter.getFilter().filter(query, count -> done[0] = true);
        assertTrue(SampleLibrary.settle(() -> done[0]));
    }

    // the rows as the list binds them: title and chapter number
    private String shown(SidelongTocAdapter adapter) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each row gets a fresh holder of view type 0 inside a detached FrameLayout, so rows
            // are read one at a time and never recycled.
            SidelongTocAdapter.ItemViewHolder row = adapter.createViewHolder(new FrameLayout(app), 0);
            adapter.bindViewHolder(row, i);
            rows.append(SampleLibrary.texts(row.itemView));
        }
        return rows.toString();
    }
}
