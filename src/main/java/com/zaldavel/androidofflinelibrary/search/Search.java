/*
 * Searches EPUB books for a query and shows each match as a snippet with the query highlighted in
 * yellow. There are two paths. In the dialog path, SearchAllBookTask or SearchThisBookTask runs
 * searchBookFile off the UI thread, and queueResult batches its results into the dialog list about
 * once a second. In the viewer path, startSingleBookSearch runs searchBook on a one-thread
 * executor, and each match is posted through a main-looper Handler to
 * EpubViewerActivity.addSearchResult. Both paths normalize page text with getPageString, find
 * matches with indexOf and cut context with getSnippet. The volatile flags searching and stopped
 * end the loops early, and the static searchText must be set before a dialog search starts.
 */
package com.zaldavel.androidofflinelibrary.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zaldavel.androidofflinelibrary.R;
import com.zaldavel.androidofflinelibrary.search.adapters.SearchResultAdapter;
import com.zaldavel.androidofflinelibrary.search.models.InnerSearchInfoHolder;
import com.zaldavel.androidofflinelibrary.search.models.SearchInfoHolder;
import com.zaldavel.androidofflinelibrary.ui.epub.oldviewer.EpubViewerActivity;
import com.zaldavel.fineepublib.epubviewer.epub.Book;
import com.zaldavel.fineepublib.epubviewer.epub.ManifestItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Search {
    private String filePaths[];
    /**
     * Query used by searchBookFile, the dialog title and the result adapter; shared by every
     * instance because it is static.
     */
    public static String searchText;
    public static ArrayList searchBookList = new ArrayList();
    public static ArrayList resultUris = new ArrayList();
    private Context context;
    Dialog dialog;
    private ListView resultListView;
    private ImageView clock;
    private AnimationDrawable frame;
    private Fragment fragment;
    private Context activity;
    private Handler handler;
    private int mCallerCode;
    /**
     * Backing list of the adapter; it is only changed on the UI thread, inside the flush runnable
     * of queueResult, while holding the Search lock.
     */
    private ArrayList<SearchInfoHolder> searchInfoHolderList; // encapsulate search result info
    /**
     * Filled by worker threads under the Search lock and emptied into searchInfoHolderList by the
     * delayed flush.
     */
    private ArrayList<SearchInfoHolder> searchInfoHolderListBuf; // contains the results temporarily
    private SearchResultAdapter searchResultAdapter;
    /**
     * A count of results, not milliseconds: the memory check runs once per 3000 results posted to
     * the viewer.
     */
    private final int memoryCheckInterval = 3000;
    public static int searchMode = 0;
    private final int ALL = 1;
    private final int SINGLE = 0;
    /**
     * Characters kept on each side of a match when building a snippet.
     */
    private final int SNIPPET_LENGTH = 30;
    private ExecutorService exec;
    /**
     * Read by searchBook between spine items on the executor thread; set by stopAllThreads.
     */
    public volatile boolean stopped = false;
    private int resultNumber = 0;
    /**
     * Each task is created once per Search, and an AsyncTask can be executed only once, so each
     * path can run at most once per instance.
     */
    private SearchAllBookTask allBooksTask = new SearchAllBookTask();
    private SearchThisBookTask thisBookTask = new SearchThisBookTask();
    /**
     * Checked by searchAllBooks between books and by searchBookFile between pages; cleared by
     * cancelSearch and set again in each task's onPreExecute.
     */
    private volatile boolean searching = true;
    private TextView resultCount;
    private String resultsFoundText;
    /**
     * True when no flush is pending, so the next queued result schedules one.
     */
    private boolean isInResettingTimer = true;
    private TextView stop;

    /**
     * Needs a Context that is an Activity for showSearchDialog, and an EpubViewerActivity for the
     * viewer path. The handler is bound to the main looper so worker results reach the UI thread.
     */
    public Search(Context c, int mCode) {
        Log.i("Search - Search", " activity inner constructor");
        activity = c;
        context = c;
        fragment = null;
        mCallerCode = mCode;
        resultsFoundText = c.getResources().getString(R.string.results_found);
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Carries one viewer-path match to the main thread. resultNumber is only changed here, on the
     * main thread, so it needs no locking.
     */
    private class UpdateInnerPopupSearch implements Runnable {
        private InnerSearchInfoHolder searchInfoHolder;

        public UpdateInnerPopupSearch(InnerSearchInfoHolder searchInfoHolder) {
            this.searchInfoHolder = searchInfoHolder;
        }

        @Override
        public void run() {
            resultNumber++;
            // For example, the 3000th and the 6000th results trigger checkMemoryPressure before
            // they are handed on.
            if (resultNumber % memoryCheckInterval == 0)
                checkMemoryPressure();
            ((EpubViewerActivity) activity).addSearchResult(this.searchInfoHolder, resultNumber);
        }
    }

    /**
     * Values are whole megabytes, because the long division drops the remainder before the cast to
     * double. The limit is 75% of the max heap: with a 256 MB max heap the limit is 192 MB, so
     * using 193 MB stops the executor search and shows a toast.
     */
    public void checkMemoryPressure() {
        //get percentage in mega byte.
        Double mem_total = (double) (Runtime.getRuntime().totalMemory() / 1048576);
        Double mem_max = (double) (Runtime.getRuntime().maxMemory() / 1048576);
        Double mem_free = (double) (Runtime.getRuntime().freeMemory() / 1048576);
        Double mem_used = mem_total - mem_free;
        Double mem_extra = mem_max - mem_max * 25 / 100;
        if (mem_used > mem_extra) {
            DecimalFormat df = new DecimalFormat();
            df.setMaximumFractionDigits(2);
            df.setMinimumFractionDigits(2);
            // Relies on exec having been created by startSingleBookSearch.
            stopAllThreads();
            Toast.makeText(activity, R.string.memory_low, Toast.LENGTH_SHORT).show();
            System.gc();
            System.gc();
        }

    }

    private void postInnerResult(InnerSearchInfoHolder searchInfoHolder) {

        handler.post(new UpdateInnerPopupSearch(searchInfoHolder));
    }

    /**
     * Reads the whole stream with the lines joined and no separator, so words split across lines
     * join up. A read error stops reading and keeps the text read so far.
     */
    private String getPageString(InputStream is) {
        // returns the actual string of a given page
        InputStreamReader isr = null;
        String sCurrentLine = "";
        String sPage = "";

        isr = new InputStreamReader(is);
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = new BufferedReader(isr);
        try {
            sCurrentLine = reader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
        while (sCurrentLine != null) {
            sb.append(sCurrentLine);

            try {
                sCurrentLine = reader.readLine();
            } catch (IOException e) {
                Log.e("getPageString", "error reading line: " + e.getMessage().toString());
                sCurrentLine = null;
            }
        }
        try {
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        sPage = sb.toString();
        // Removes each listed character one by one, so tag names and attribute values lose their
        // Latin letters. For example, <p>نص</p> becomes /نص/, keeping the slash of the closing
        // tag.
        Pattern pattern = Pattern.compile("[\\u064b\\u064c\\u064d\\u064e\\u064f\\u0650\\u0651a\\u002e\\u060c\\u0021\\u061f\\u003a\\u061b\\u002ca-zA-Z<>=\"]");  //remove vowel phonemes, html tags and html values
        Matcher matcher = pattern.matcher(sPage);
        sPage = matcher.replaceAll("");
        pattern = Pattern.compile("[إأ]");  //replace all Alef with hamze, to standard Alef
        matcher = pattern.matcher(sPage);
        sPage = matcher.replaceAll("ا");
        return sPage;
    }

    /**
     * Returns the text before and after the match, each padded with "..." on its outer side.
     * Example: position 50, query length 4, page length 60 gives start 20 and end 84, which is
     * clamped to 60. The result is "..." plus the 30 characters from 20 to 50, and the 6
     * characters from 54 to 60 plus "...".
     */
    private String[] getSnippet(int position, String string, String q) {
        int startSnippet;
        int endSnippet;
        int queryLength = q.length(); // length of search string
        int stringLength = string.length();  // length of entire string
        startSnippet = position - SNIPPET_LENGTH;  //SNIPPET_LENGTH is a count of characters before query to have for snippet
        endSnippet = position + queryLength + SNIPPET_LENGTH; //SNIPPET_LENGTH is a count of characters after query to have for snippet
        if (endSnippet > stringLength)
            endSnippet = stringLength;
        if (startSnippet <= 0)
            startSnippet = 0;
        String snippet[] = new String[2];
        snippet[0] = string.substring(startSnippet, position);
        snippet[1] = string.substring(position + queryLength, endSnippet);
        snippet[0] = "..." + snippet[0];
        snippet[1] += "...";
        return snippet;
    }

    /**
     * Viewer path: runs on the executor thread and posts one InnerSearchInfoHolder, holding the
     * snippet and the spine index i, for each match in each spine item until stopped is set.
     */
    private void searchBook(Book book, String q) {
        // q: search query
        // search the book for the given query, for every occurrence posts a highlighted snippet and the page index
        int l; // character (index) number in page/string
        String strSnippet[];
        String strPlain; // plain string (result text)
        SpannableString strTextSpan; // text that contains spans (underlines, etc)
        for (int i = 0; i < book.getSpineItems().size(); i++) {
            if (this.stopped)
                break;
            String currentPageName = ((ManifestItem) book.getSpineItems().get(i)).getHref();
            InputStream is = book.fetchResource(Book.hrefToUri(currentPageName)).getInputStream();
            String pageString = getPageString(is);
            // The query is compared to the normalized page as it is given, with no normalization
            // of its own.
            l = pageString.indexOf(q); // first occurence of query in page
            while (l >= 0) {
                strSnippet = getSnippet(l, pageString, q); // snippet with 2 elements: piece of page before query, piece of page after query
                strPlain = strSnippet[0] + " " + q + " " + strSnippet[1];
                strTextSpan = new SpannableString(strPlain);
                // The snippet is before + " " + q + " " + after, so the highlight starts one
                // character after the before-part and covers exactly q.length() characters.
                strTextSpan.setSpan(new BackgroundColorSpan(Color.YELLOW), strSnippet[0].length() + 1, strSnippet[0].length() + 1 + q.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                InnerSearchInfoHolder searchInfoHolder = new InnerSearchInfoHolder(strTextSpan, i);
                this.postInnerResult(searchInfoHolder);
                // Resuming one character past the match start finds overlapping matches too: "aa"
                // in "aaa" matches at 0 and at 1.
                l++;
                l = pageString.indexOf(q, l); // next occurence of query
            }

        }
    }

    /**
     * Called from a worker thread. The first result after a flush schedules a flush one second
     * later on resultCount's view, which runs on the UI thread. Later results only go into the
     * buffer until then, so the adapter is refreshed at most about once a second. Needs
     * showSearchDialog to have created the views and lists.
     */
    private synchronized void queueResult(SearchInfoHolder searchInfoHolder) {
        // add the resulting information (book id, page number, snippet, etc) to searchInfoHolderListBuf
        searchInfoHolderListBuf.add(searchInfoHolder);
        if (isInResettingTimer) {
            isInResettingTimer = false;
            resultCount.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Same lock as queueResult, so a worker can't add to the buffer while it is
                    // copied and cleared.
                    synchronized (Search.this) {
                        searchInfoHolderList.addAll(searchInfoHolderListBuf);
                        searchInfoHolderListBuf.clear();
                        searchResultAdapter.notifyDataSetChanged();
                        resultCount.setText(searchInfoHolderList.size() + " " + resultsFoundText);
                        isInResettingTimer = true;
                    }
                }
            }, 1000L);
        }
    }

    /**
     * cancel(true) interrupts the running doInBackground, but the loops notice only through
     * searching, which they check between books and pages. A page already being scanned is
     * finished. Needs the dialog views, so it must follow showSearchDialog.
     */
    public void cancelSearch() {
        allBooksTask.cancel(true);
        thisBookTask.cancel(true);
        searching = false;
        stop.setVisibility(View.INVISIBLE);
        frame.stop();
        clock.setVisibility(View.INVISIBLE);
    }

    /**
     * filePaths is set by SearchAllBookTask.doInBackground just before this call.
     */
    public void searchAllBooks() {
        for (String file : filePaths) {
            if (this.searching) {
                Log.i("searchAllBooks", "search in book: " + file);
                searchBookFile(file);
            }
        }

    }

    /**
     * Dialog path: opens the book file, scans each spine page for the static searchText and closes
     * the book at the end. If the book fails to open, the method returns with no results.
     */
    public void searchBookFile(String sourceFile) {
        // search the book for the given query, if found sends the book file, title, page name, snippet and occurrence number
        Book book = null; // initialized just to keep the compiler happy
        try {
            book = new Book(sourceFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (book == null)
            return; // error has occurred while opening the book

        String plainString; // plain string (result text)
        for (ManifestItem manifestItem : (ArrayList<ManifestItem>) book.getSpineItems()) {
            if (this.searching) {
                String currentPageName = manifestItem.getHref();
                InputStream is = book.fetchResource(Book.hrefToUri(currentPageName)).getInputStream();
                String pageString = getPageString(is);
                // Declared inside the page loop, so the occurrence number starts again at 1 on
                // each page.
                int counter = 0; // keeps number of occurences of query
                int l; // character (index) number in page/string
                l = pageString.indexOf(searchText);
                while (l >= 0) {
                    counter++;
                    String[] searchResultSnippet = getSnippet(l, pageString, searchText);  // snippet with 2 elements: piece of page before query, piece of page after query
                    plainString = searchResultSnippet[0] + " " + searchText + " " + searchResultSnippet[1];
                    SpannableString tmp = new SpannableString(plainString);
                    tmp.setSpan(new BackgroundColorSpan(Color.YELLOW), searchResultSnippet[0].length() + 1, searchResultSnippet[0].length() + 1 + searchText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // One holder per match, carrying the file path, book title, page href,
                    // highlighted snippet and its number on the page.
                    SearchInfoHolder searchInfoHolder = new SearchInfoHolder(sourceFile, book.getMetadata().getTitle(), currentPageName, tmp, counter);

                    this.queueResult(searchInfoHolder);
                    l++;
                    l = pageString.indexOf(searchText, l); // next occurence of query
                }
            }

        }
        book.close();
    }

    /**
     * The single worker thread runs the search. shutdown() lets the submitted task finish while
     * refusing new ones, which awaitSearchCompletion needs so that isTerminated eventually becomes
     * true.
     */
    public void startSingleBookSearch(Book book, String q) {
        Log.i("Search - searchThisBook", "searchThisBook");
        this.exec = Executors.newFixedThreadPool(1);
        this.exec.submit(new SearchSingleBook(book, q));
        this.exec.shutdown();
        awaitSearchCompletion();
    }

    private class SearchSingleBook implements Runnable {
        private Book book;
        private String searchText;

        public SearchSingleBook(Book book, String q) {
            this.book = book;
            this.searchText = q;
        }

        @Override
        public void run() {
            searchBook(this.book, this.searchText);
        }
    }

    private class SearchAllBookTask extends AsyncTask<String, Void, Void> {
        private SearchAllBookTask() {
        }

        @Override
        protected Void doInBackground(String... urls) {
            // urls: paths of the book files
            filePaths = urls;
            searchAllBooks();
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            // Runs on the UI thread after a search ends, whether it finished or was stopped by the
            // flag; an AsyncTask that was cancelled calls onCancelled instead.
            setLoading(false);
            stop.setVisibility(View.INVISIBLE);
        }

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the UI thread, so runOnUiThread in showSearchDialog runs at
            // once. The dialog views and lists then exist before doInBackground can queue results.
            searching = true;
            searchMode = 2;
            showSearchDialog(2);
        }
    }

    private class SearchThisBookTask extends AsyncTask<String, Void, Void> {
        SearchThisBookTask() {
        }

        @Override
        protected Void doInBackground(String... urls) {
            // urls[0]: path of the book file
            searchBookFile(urls[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            setLoading(false);
            stop.setVisibility(View.INVISIBLE);
        }

        @Override
        protected void onPreExecute() {
            searching = true;
            searchMode = 1;
            showSearchDialog(1);
        }
    }

    /**
     * params[0] is the book file path and params[1] the chapter URI string. CLEAR_TOP reuses an
     * EpubViewerActivity already in the back stack, closing the activities above it.
     */
    public void openEpubAt(String[] params) {
        Intent intentEpubBookViewer = new Intent(context, EpubViewerActivity.class);
        intentEpubBookViewer.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentEpubBookViewer.putExtra("book_address", params[0]);
        intentEpubBookViewer.putExtra("extra_book_c_chapter", params[1]);
        context.startActivity(intentEpubBookViewer);
    }

    /**
     * Builds a new dialog each call and rebinds the view fields that cancelSearch, setLoading and
     * queueResult use. The mode is handed on to the item click listener.
     */
    public void showSearchDialog(int mode) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                dialog = new Dialog(context,
                        android.R.style.Theme_Holo_Light_Dialog_MinWidth);
                dialog.setCancelable(true);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawableResource(
                        android.R.color.transparent);
                dialog.setContentView(R.layout.search_dialog);

                resultListView = (ListView) dialog.findViewById(R.id.search_result_list);
                clock = (ImageView) dialog.findViewById(R.id.search_clock);//clock animation
                frame = (AnimationDrawable) clock.getBackground();//clock animation
                resultCount = (TextView) dialog.findViewById(R.id.search_result_count);//result nunmber
                stop = (TextView) dialog.findViewById(R.id.search_stop);//stop button
                stop.setVisibility(View.VISIBLE);
                ImageButton closeBtn = (ImageButton) dialog.findViewById(R.id.search_close);

                closeBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancels before dismissing, so the workers stop on their next flag check;
                        // the stop button cancels but keeps the results visible.
                        cancelSearch();
                        dialog.dismiss();
                    }

                });

                stop.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelSearch();
                    }
                });

                // Fresh lists each time, so results from an earlier search are not shown again.
                searchInfoHolderList = new ArrayList<SearchInfoHolder>();
                searchInfoHolderListBuf = new ArrayList<SearchInfoHolder>();
                // initialize adapter and list view
                searchResultAdapter = new SearchResultAdapter(context, searchInfoHolderList, searchText);
                resultListView.setAdapter(searchResultAdapter);
                resultListView.setItemsCanFocus(true);
                // add onclick listener for list view items, load page and display the original search query in page
                resultListView.setOnItemClickListener(new SearchResultSelectListener(mode));
                // set title of dialog
                TextView title = (TextView) dialog.findViewById(R.id.search_title);
                title.setText(context.getResources().getString(R.string.search_title) + " " + Search.searchText);
                setLoading(true);
                dialog.show();
            }

        });
    }

    /**
     * Sets the flag that searchBook checks between spine items. shutdownNow interrupts the worker
     * thread but does not end a page scan that is running.
     */
    public void stopAllThreads() {
        Log.w("Search - stopAllThread", "stopAllThread");
        this.stopped = true;
        this.exec.shutdownNow();
    }

    /**
     * Posting to the clock view runs the change on the UI thread, whichever thread calls this.
     * Starting is skipped when the animation is already running, so repeated calls do nothing.
     */
    public void setLoading(final boolean visible) {
        clock.post(new Runnable() {
            @Override
            public void run() {
                if (visible) {
                    if (!frame.isRunning()) {
                        clock.setVisibility(View.VISIBLE);
                        frame.start();
                    }
                } else {
                    frame.stop();
                    clock.setVisibility(View.INVISIBLE);
                }
            }
        });

    }

    /**
     * Waits on its own thread so the caller is not blocked. The loop calls awaitTermination again
     * after an interrupt until every executor task is done, then tells the viewer to stop its
     * loading animation, but only when mCallerCode is 66.
     */
    public void awaitSearchCompletion() {
        Thread awaiter = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!exec.isTerminated()) {  // wait for all tasks to finish
                    try {
                        exec.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException e) {
                        Log.e("", e.getMessage().toString());
                    }
                }
                if (mCallerCode == 66)
                    ((EpubViewerActivity) activity).stopLoadingAnimation();
                System.gc();
            }
        });
        awaiter.start();
    }


    public class SearchResultSelectListener implements AdapterView.OnItemClickListener {
        int position;

        public SearchResultSelectListener(int searchMode) {
            position = searchMode;
        }

        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            String[] parms = new String[2];

            parms[0] = searchInfoHolderList.get(position).getPath();  //book id

            parms[1] = Book.hrefToUri(searchInfoHolderList.get(position).getChapterHref()).toString(); // page name

            dialog.dismiss();
            openEpubAt(parms);
        }

    }

}
