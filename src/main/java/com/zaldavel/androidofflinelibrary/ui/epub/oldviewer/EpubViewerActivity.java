/*
 * Full-screen EPUB reader that opens the book file path passed in its intent, shows the book's
 * spine items in an EpubWebView, and turns pages on swipes in the chosen scroll direction. The web
 * view reports back through the listener interfaces implemented here: page and chapter callbacks
 * move the seek bar and page text, load callbacks drive a bottom spinner, and resource requests
 * are answered from the book or from bundled assets. Style choices (font, line spacing, theme,
 * brightness, night flag) are held on the web view and in window and system settings, and are
 * saved to the "reader_pref" preferences, which also keep the last read URI for each book
 * identifier. In-book search runs a Search object, batches its results into a dialog list, and
 * steps through matches by injecting scripts that wrap them in spans with ids result1, result2 and
 * so on. The chapter list and several views are static fields bound in onCreate, so the static bar
 * helpers work only after it has run.
 */
package com.zaldavel.androidofflinelibrary.ui.epub.oldviewer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldavel.androidofflinelibrary.R;
import com.zaldavel.androidofflinelibrary.search.Search;
import com.zaldavel.androidofflinelibrary.search.adapters.InnerSearchInfoAdapter;
import com.zaldavel.androidofflinelibrary.search.models.InnerSearchInfoHolder;
import com.zaldavel.androidofflinelibrary.util.assets.AssetUtil;
import com.zaldavel.fineepublib.epubviewer.EpubWebView;
import com.zaldavel.fineepublib.epubviewer.EpubWebView30;
import com.zaldavel.fineepublib.epubviewer.ResourceResponse;
import com.zaldavel.fineepublib.epubviewer.Utility;
import com.zaldavel.fineepublib.epubviewer.epub.Book;
import com.zaldavel.fineepublib.epubviewer.epub.ManifestItem;
import com.zaldavel.fineepublib.interfaces.EpubListener;
import com.zaldavel.fineepublib.interfaces.EpubProgressListener;
import com.zaldavel.fineepublib.interfaces.EpubSwipeListener;
import com.zaldavel.fineepublib.interfaces.EpubTapListener;
import com.zaldavel.fineepublib.interfaces.JavascriptListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * onCreate registers this activity as every listener the web view accepts, so the callbacks below
 * arrive here and update the bars, seek bar and spinner directly.
 */
public class EpubViewerActivity extends Activity
        implements EpubListener, EpubTapListener, EpubProgressListener,
        EpubSwipeListener, JavascriptListener {

    /**
     * Separator placed between the current and total numbers in the page text. It is loaded from
     * resources in onCreate, before any page text is built.
     */
    private static String pageLabel = "";
    /**
     * Spine items of the open book, each a ManifestItem. The item at position i is shown to the
     * reader as chapter i + 1. The list stays null until loadBookIntoWebView succeeds, and the
     * seek bar set-up, page info and goToChapter check for that.
     */
    private static ArrayList chapters;
    /**
     * Created in addSearchBar; it shows searchResultsPrefix, a space and searchResultCount.
     */
    public static TextView searchResultCountView;
    private RelativeLayout searchBar;
    @SuppressWarnings("deprecation")
    private ImageButton previousResultButton;
    @SuppressWarnings("deprecation")
    private ImageButton nextResultButton;
    @SuppressWarnings("deprecation")
    private ImageButton closeSearchButton;
    @SuppressWarnings("deprecation")
    public ImageButton scrollToggleButton;

    // Screenshot object to capture web view screen.
    private ImageView pageSnapshotView;

    /**
     * Number of highlighted result spans on the current page. clearHighlights loops from 1 up to
     * this value and then resets it to 0.
     */
    public int searchResultCount = 0;

    private String bookAddress;
    private EditText searchInput;

    public ImageView loadingImage;

    public AnimationDrawable loadingAnimation;

    private EpubWebView webView;

    /**
     * Opened on the "reader_pref" file in onCreate. It holds the saved style values and, keyed by
     * the book's metadata identifier, the last read URI.
     */
    SharedPreferences preferences;
    /**
     * A single editor is reused by onPause and saveStyleSettings, and each of them commits
     * synchronously.
     */
    private SharedPreferences.Editor prefsEditor;

    public final String screenshotPrefix = "papyrus-reader-shot";

    /**
     * Request code shared by showChaptersButtonMethod and onActivityResult; only results that
     * carry it are treated as a chapter choice.
     */
    public final int chapterRequestCode = 13;

    /**
     * Decides which swipes turn pages. HORIZONTAL enables left and right swipes and VERTICAL
     * enables up and down. toggleScrollButtonMethod flips it and updateLayoutMargins reads it.
     */
    private ScrollType scrollType = ScrollType.HORIZONTAL;

    private enum ScrollType {
        VERTICAL, HORIZONTAL,
    }

    /**
     * Flipped by toggleNightMode and saved only through saveStyleSettings, under the "screen_lock"
     * key.
     */
    public boolean nightMode = false;

    String searchQuery = "";

    /**
     * Prefix of the result count text in the search bar; addSearchBar appends a space and
     * searchResultCount to it.
     */
    public static String searchResultsPrefix = "\u0639\u062f\u062f \u0646\u062a\u0627\u0626\u062c \u0627\u0644\u0628\u062d\u062b :";

    /**
     * Chapter number requested by the caller, counted from 1, or -1 when the intent carries no
     * "nav_point" extra.
     */
    int pendingPage = -1;

    /**
     * Chapter chosen in the index screen; onActivityResult sets it and loads it.
     */
    Uri chapterUri;

    /**
     * Static so the progress helpers can reach them. Both are bound in initViews, so they hold the
     * views of the most recently created instance.
     */
    static SeekBar pageSeekBar;
    static TextView pageInfoText;

    /**
     * Loaded once in loadAnimations. The swipe handlers reuse these instances and replace their
     * listeners on each swipe.
     */
    private Animation pageSlideInLeft, pageSlideInRight, pageFadeIn,
            pageSlideOutLeft, pageSlideOutRight, pageSlideOutUp,
            pageRevealHorizontalPrev, pageRevealHorizontalNext,
            searchBarSlideIn, searchBarSlideOut, pageRevealVerticalNext;

    /**
     * Current search run. performSearch replaces it for each query, and the search dialog buttons
     * call stopAllThreads on it.
     */
    Search search;

    /**
     * Built over searchResults in showSearchDialog, so notifying it shows whatever that list
     * holds.
     */
    InnerSearchInfoAdapter searchAdapter;

    ArrayList searchResults;

    /**
     * Results received since the last list refresh; addSearchResult moves them into searchResults
     * in batches.
     */
    ArrayList pendingResults;

    /**
     * Script fields like this one are read by runnables posted to the web view, so each runnable
     * runs whatever the field holds at the moment it executes.
     */
    String javascriptCommand = "";

    String previousResultId = "";

    String highlightScript = "";

    String currentResultId = "";

    String scrollScript = "";

    String currentResultName = "";

    /**
     * Set only when the intent has extras; while it is false, toggleScrollButtonMethod refuses to
     * change the scroll type.
     */
    private boolean bookOpened = false;

    String searchLabel;
    String resultsLabel;


    /**
     * Number of the result currently coloured orange, counted from 1; element ids are "result"
     * followed by this number.
     */
    private int currentResultIndex = 1;
    /**
     * Index into Search.resultUris of the document whose results are being stepped through.
     */
    private int searchResultPosition = 0;
    /**
     * True while no batched list refresh is pending in addSearchResult.
     */
    private boolean searchNotifyReady = true;

    /**
     * Toggles the top bar and the bottom bar independently, each by its own visibility, using the
     * static bar views that initViews binds. initViews must therefore have run first.
     */
    public static void toggleBars() {
        if (topBar.getVisibility() != View.VISIBLE) {
            showTopBar(topBar);
        } else {
            hideTopBar(topBar);
        }

        if (bottomBar.getVisibility() != View.VISIBLE) {
            showBottomBar(bottomBar);
        } else {
            hideBottomBar(bottomBar);
        }

    }

    /**
     * The concrete web view class is chosen only here; every other method uses it through the
     * EpubWebView type.
     */
    private EpubWebView createWebView() {
        return new EpubWebView30(this);
    }

    /**
     * Reads the book path and an optional chapter from the intent. A "nav_point" extra of n
     * becomes pendingPage n + 1, a chapter counted from 1. The check below keeps the result at 1
     * or more, so n = -1 gives 0, which is raised to 1. A missing file ends the activity with a
     * toast and finish.
     */
    private void loadBookFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                bookOpened = true;
                bookAddress = extras.getString("book_address");
                // finish does not stop the current method, so the rest of this method and of
                // onCreate still runs after it.
                if (!new File(bookAddress).exists()) {
                    Toast.makeText(EpubViewerActivity.this, R.string.book_file_missing,
                            Toast.LENGTH_SHORT).show();
                    finish();
                }
                if (intent.hasExtra("nav_point")) {
                    pendingPage = intent.getExtras().getInt(
                            "nav_point") + 1;
                    if (pendingPage == 0) {
                        pendingPage = 1;
                    }
                }
            }
            // Checked again outside the extras block, this time with a longer toast that includes
            // the path.
            if (!new File(bookAddress).exists()) {
                showErrorAndFinish(getResources().getString(R.string.book_not_found_at)
                        + bookAddress);
            }
        }
    }

    /**
     * Captures what the web view is drawing now: it briefly enables the drawing cache and builds a
     * bitmap from it, then turns the cache off again.
     */
    private Bitmap captureWebViewBitmap() {
        webView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(webView.getDrawingCache());
        webView.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * Loads every page and search bar animation once from resources. Several of the page
     * animations load the same hold resource.
     */
    private void loadAnimations() {

        pageSlideInLeft = AnimationUtils.loadAnimation(this,
                R.anim.slide_in_left);

        pageSlideInRight = AnimationUtils.loadAnimation(this,
                R.anim.slide_in_right);

        pageFadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);

        pageSlideOutLeft = AnimationUtils.loadAnimation(this,
                R.anim.hold);

        pageSlideOutRight = AnimationUtils.loadAnimation(this,
                R.anim.hold);

        pageSlideOutUp = AnimationUtils.loadAnimation(this,
                R.anim.hold);

        pageRevealHorizontalPrev = AnimationUtils.loadAnimation(this,
                R.anim.hold);

        pageRevealHorizontalNext = AnimationUtils.loadAnimation(this,
                R.anim.reveal_horizontal);

        searchBarSlideIn = AnimationUtils.loadAnimation(this,
                R.anim.search_bar_slide_in);

        searchBarSlideOut = AnimationUtils.loadAnimation(this,
                R.anim.search_bar_slide_out);

        pageRevealVerticalNext = AnimationUtils.loadAnimation(this,
                R.anim.reveal_vertical);

    }

    /**
     * Hands the book file to the web view, loads chapterUri, then caches the spine list and shows
     * the title. If this throws an IOException, onCreate finishes the activity.
     */
    private void loadBookIntoWebView() throws IOException {
        webView.setBook(bookAddress);
        webView.loadUri(chapterUri);
        chapters = webView.getBook().getSpineItems();
        updateTitle();
    }

    /**
     * Slides the view down by its own height over 350 ms and makes it GONE when the animation
     * ends. The work is posted so that getHeight is read after layout, and fillAfter keeps the
     * view at its end position until the visibility change.
     */
    public static void hideBottomBar(final View view) {
        view.post(new Runnable() {
            public void run() {
                Animation animation = new TranslateAnimation(0, 0, 0,
                        view.getHeight());
                animation.setDuration(350);
                animation.setFillAfter(true);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation arg0) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {

                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        view.setVisibility(View.GONE);
                    }
                });
                view.startAnimation(animation);
            }
        });
    }

    /**
     * Counterpart of hideBottomBar: it slides the view up by its height, off the top edge, before
     * making it GONE.
     */
    public static void hideTopBar(final View view) {
        view.post(new Runnable() {
            public void run() {
                Animation animation = new TranslateAnimation(0, 0, 0,
                        -view.getHeight());
                animation.setDuration(350);
                animation.setFillAfter(true);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation arg0) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {

                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        view.setVisibility(View.GONE);
                    }
                });
                view.startAnimation(animation);
            }
        });
    }

    /**
     * Posted with runOnUiThread so the views are touched on the UI thread whichever thread
     * reports. The 0-based number becomes 1-based, so 4 is shown as 5.
     */
    @Override
    public void onPageChanged(final int chapterNumber, final int totalPages) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setSeekProgress(chapterNumber + 1);
                updateProgressText(chapterNumber + 1, totalPages);
            }
        });
    }

    @Override
    public void onEmailLongPress(Uri mEmailUri) {
    }

    /**
     * Opens a mail chooser with the address as the only recipient and a fixed subject line.
     */
    private void sendEmail(String email) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(android.content.Intent.EXTRA_EMAIL,
                new String[]{email});
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Offline Library");
        startActivity(Intent.createChooser(intent,
                "Send mail..."));
    }

    /**
     * Hands the link URL to whatever app handles ACTION_VIEW for it.
     */
    private void openUrl(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    /**
     * Shows the book's title, not a chapter title, in the title view.
     */
    private void updateTitle() {
        chapterTitleView.setText(webView.getBook().getTitle());
    }

    /**
     * Makes the view VISIBLE at once and slides it from one height below its place back to 0 over
     * 350 ms. The work is posted so the height has been measured.
     */
    public static void showBottomBar(final View view) {
        view.post(new Runnable() {
            public void run() {
                Animation animation = new TranslateAnimation(0, 0,
                        view.getHeight(), 0);
                animation.setDuration(350);
                animation.setFillAfter(true);
                view.startAnimation(animation);
                view.setVisibility(View.VISIBLE);

            }
        });
    }

    /**
     * Top-bar counterpart of showBottomBar; it slides down from one height above.
     */
    public static void showTopBar(final View topBar) {
        topBar.post(new Runnable() {
            public void run() {
                Animation animation = new TranslateAnimation(0, 0,
                        -topBar.getHeight(), 0);
                animation.setDuration(350);
                animation.setFillAfter(true);
                topBar.startAnimation(animation);
                topBar.setVisibility(View.VISIBLE);

            }
        });
    }

    /**
     * Performs the events of searching the book texts by keyword. This method
     * executes the search by calling the {@link Search#start} method of the
     * {@link Search} class instance.
     *
     * @param keyword represents the word to be searched.
     */
    public void performSearch(String keyword) {

        startLoadingAnimation();

        // A new Search object is created for each query, and its stopped flag is cleared before
        // the single-book search starts over the open book.
        search = new Search(this, 66);
        search.stopped = false;

        search.startSingleBookSearch(this.webView.getBook(), keyword);

    }

    /**
     * Starts the search dialog's spinner. Its fields are bound in showSearchDialog, which must run
     * first; the start call is posted to the image view.
     */
    public void startLoadingAnimation() {
        if (!searchLoadingAnimation.isRunning()) {
            searchLoadingImage.post(new Runnable() {

                @Override
                public void run() {
                    searchLoadingAnimation.start();
                }
            });
        }
    }

    /**
     * Builds the page-load spinner in code. The background resource must be an AnimationDrawable
     * because of the cast below, and the view stays INVISIBLE until onLoadStarted.
     */
    public void addLoadingIndicator() {
        loadingImage = new ImageView(this);
        loadingImage.setBackgroundResource(R.drawable.reader_image);
        loadingImage.setVisibility(View.INVISIBLE);
        loadingImage.setScaleType(ImageView.ScaleType.FIT_XY);

        RelativeLayout.LayoutParams loadingSize = new RelativeLayout.LayoutParams(
                getDimen(R.dimen.loading_indicator_width),
                getDimen(R.dimen.loading_indicator_height));
        loadingSize.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        loadingSize.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The spinner is placed at the bottom centre of the web container, lifted by a dimension
        // resource.
        loadingSize.bottomMargin = getDimen(R.dimen.loading_indicator_bottom_margin);

        loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
        // Added after the web view, so RelativeLayout draws it on top of the page.
        webContainer.addView(loadingImage, loadingSize);
    }

    /**
     * Stops and hides the search spinner. When the spinner is not running, nothing changes, not
     * even its visibility.
     */
    public void stopLoadingAnimation() {

        if (searchLoadingAnimation.isRunning()) {
            searchLoadingImage.post(new Runnable() {

                @Override
                public void run() {
                    searchLoadingAnimation.stop();
                    searchLoadingImage.setVisibility(View.GONE);
                }
            });
        }

    }

    /**
     * Builds the search bar in code and adds it to the web container hidden. The ids set on the
     * previous and close buttons are the anchors for the RIGHT_OF and LEFT_OF rules of the other
     * views, so the layout depends on them.
     */
    @SuppressWarnings("deprecation")
    public void addSearchBar() {
        searchBar = new RelativeLayout(this);

        previousResultButton = new ImageButton(this);
        nextResultButton = new ImageButton(this);
        closeSearchButton = new ImageButton(this);

        searchResultCountView = new TextView(this);
        searchBar.setBackgroundResource(R.color.search_bar_background);
        searchBar.setVisibility(View.GONE);
        RelativeLayout.LayoutParams barProperties = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, getDimen(R.dimen.search_bar_height));
        barProperties.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        RelativeLayout.LayoutParams prevButtonProperties = new RelativeLayout.LayoutParams(
                getDimen(R.dimen.search_bar_button_size),
                getDimen(R.dimen.search_bar_button_size));
        prevButtonProperties.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        prevButtonProperties.addRule(RelativeLayout.CENTER_VERTICAL);
        previousResultButton.setImageResource(R.drawable.reader_image);
        previousResultButton.setBackgroundDrawable(null);
        previousResultButton.setScaleType(ImageView.ScaleType.FIT_XY);
        previousResultButton.setId(R.id.search_previous_button);
        previousResultButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goToNextResult();
            }
        });

        RelativeLayout.LayoutParams nextButtonProperties = new RelativeLayout.LayoutParams(
                getDimen(R.dimen.search_bar_button_size),
                getDimen(R.dimen.search_bar_button_size));
        nextButtonProperties.addRule(RelativeLayout.CENTER_VERTICAL);
        nextButtonProperties.addRule(RelativeLayout.RIGHT_OF, R.id.search_previous_button);
        nextResultButton.setImageResource(R.drawable.reader_image);
        nextResultButton.setBackgroundDrawable(null);
        nextResultButton.setScaleType(ImageView.ScaleType.FIT_XY);
        nextResultButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goToPreviousResult();
            }
        });

        RelativeLayout.LayoutParams closeButtonProperties = new RelativeLayout.LayoutParams(
                getDimen(R.dimen.search_bar_button_size),
                getDimen(R.dimen.search_bar_button_size));
        closeButtonProperties.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeButtonProperties.addRule(RelativeLayout.CENTER_VERTICAL);
        closeSearchButton.setImageResource(R.drawable.reader_image);
        closeSearchButton.setBackgroundDrawable(null);
        closeSearchButton.setScaleType(ImageView.ScaleType.FIT_XY);
        closeSearchButton.setId(R.id.search_close_button);
        closeSearchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeSearchBar();
            }
        });

        // Add appropriate properties to search result count view.
        searchResultCountView.setTextColor(getResources().getColor(
                R.color.search_bar_text));
        searchResultCountView.setTextSize(getDimen(R.dimen.search_bar_text_size));
        // Shows the count as it stands when the bar is built.
        searchResultCountView.setText(searchResultsPrefix + " "
                + searchResultCount);
        RelativeLayout.LayoutParams searchResultsProperties = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        searchResultsProperties.addRule(RelativeLayout.CENTER_VERTICAL);
        searchResultsProperties.addRule(RelativeLayout.LEFT_OF, R.id.search_close_button);
        searchBar.addView(previousResultButton, prevButtonProperties);
        searchBar.addView(nextResultButton, nextButtonProperties);
        searchBar.addView(closeSearchButton, closeButtonProperties);
        searchBar.addView(searchResultCountView, searchResultsProperties);
        // Added after the web view, so the bar is drawn over the bottom of the page.
        webContainer.addView(searchBar, barProperties);
    }

    /**
     * Flips the system brightness mode from the style dialog. Leaving automatic mode enables the
     * seek bar and sets it from the stored system brightness. When that value differs from the
     * current one, the seek bar listener applies it to the window. Entering automatic mode
     * disables the seek bar.
     */
    public void updateAutoBrightnessUi() {
        if (isAutoBrightness()) {
            autoBrightnessButton.setImageResource(R.drawable.reader_image);
            brightnessSeekBar
                    .setEnabled(true);
            brightnessSeekBar
                    .setProgress((int) (getScreenBrightness() * 255.0F));
            setAutoBrightness(false);
        } else {
            autoBrightnessButton.setImageResource(R.drawable.ic_style_toggle_on);
            brightnessSeekBar
                    .setEnabled(false);
            setAutoBrightness(true);
        }
    }

    /**
     * Applies custom style settings saved in the shared preferences. The saved
     * vision mode sets the background, and the saved brightness settings are
     * applied to the screen.
     *
     * @param autoBrightness represents a value that indicates if auto-brightness mode
     *                       is enabled in the user last session.
     * @param brightness     represents the value selected as best-suited brightness
     *                       value for the user as selected in the last session.
     */
    public void applyStyleSettings(int autoBrightness, int brightness) {

        // Restore saved VisionMode value.
        if ((webView.visionMode == 40)) {
            // Modes 40 and 41 both use the original background. Codes 42 to 44 map one to one onto
            // theme backgrounds, as in the toggleTheme methods.
            themeBackground.setBackgroundResource(R.color.theme_original_background);
        } else if ((webView.visionMode == 41)) {
            themeBackground.setBackgroundResource(R.color.theme_original_background);
        } else if ((webView.visionMode == 42)) {
            themeBackground.setBackgroundResource(R.color.theme2_background);
        } else if ((webView.visionMode == 43)) {
            themeBackground.setBackgroundResource(R.color.theme3_background);
        } else if ((webView.visionMode == 44)) {
            themeBackground.setBackgroundResource(R.color.theme4_background);
        }

        // Restore saved auto-brightness mode.
        if (autoBrightness != -1) {
            // The saved value is the system mode that saveStyleSettings read. 1 (automatic)
            // restores automatic mode and clears the window override, and 0 (manual) reapplies the
            // saved brightness on the 0–255 scale. -1, the default used by restoreStyle, leaves
            // both unchanged.
            if (autoBrightness == 1) {
                Settings.System.putInt(getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                setScreenBrightness(-1.0F);

            } else if (autoBrightness == 0) {

                setScreenBrightness(brightness);

            }
        }
    }

    /**
     * Returns to vision mode 40, sets the original background, recomputes the margins and calls
     * the page script function jsThemeOriginal.
     */
    public void applyOriginalTheme() {
        webView.visionMode = 40;
        themeBackground.setBackgroundResource(R.color.theme_original_background);
        updateLayoutMargins();
        evaluateScript("javascript:jsThemeOriginal();");
    }

    RelativeLayout themeBackground;

    @Override
    public void onSingleTap() {
        toggleBars();
    }

    /**
     * Choosing theme 2 while it is active falls back to the original theme. Either way the
     * background, the page script theme and the margins are updated. toggleTheme3 and toggleTheme4
     * follow the same pattern with codes 43 and 44.
     */
    public void toggleTheme2() {
        if (webView.visionMode == 42) {
            webView.visionMode = 40;
            themeBackground.setBackgroundResource(R.color.theme_original_background);
            evaluateScript("javascript:jsThemeOriginal();");
        } else {
            webView.visionMode = 42;
            themeBackground.setBackgroundResource(R.color.theme2_background);
            evaluateScript("javascript:jsTheme_2();");
        }
        updateLayoutMargins();

    }

    /**
     * Unwraps each highlighted result by replacing span result i, for i from 1 to
     * searchResultCount, with a text node of its text. A count of 3 touches result1, result2 and
     * result3. It does nothing when the count is 0 and resets the count afterwards.
     */
    public void clearHighlights() {

        if (searchResultCount > 0) {
            javascriptCommand = "javascript:(function(){for(var i=1;i<=" + searchResultCount + ";i++){" +
                    "var id=\"result\"+i; " +
                    "var elem = document.getElementById(id); " +
                    "var tempText=elem.innerText; " +
                    "elem.parentNode.replaceChild(document.createTextNode(tempText), elem);} " +
                    "})()";

            // Posted to the web view; the runnable reads javascriptCommand at the moment it runs.
            webView.post(new Runnable() {

                @Override
                public void run() {
                    webView.runJavascript(javascriptCommand);
                }
            });

            searchResultCount = 0;
        }

    }

    public void toggleTheme3() {
        if (webView.visionMode == 43) {
            webView.visionMode = 40;
            themeBackground.setBackgroundResource(R.color.theme_original_background);
            evaluateScript("javascript:jsThemeOriginal();");
        } else {
            webView.visionMode = 43;
            themeBackground.setBackgroundResource(R.color.theme3_background);
            evaluateScript("javascript:jsTheme_3();");
        }
        updateLayoutMargins();
    }

    @Override
    public void onEndOfBook() {
        Utility.showToast(this, R.string.no_next_page);
    }

    public void toggleTheme4() {
        if (webView.visionMode == 44) {
            webView.visionMode = 40;
            themeBackground.setBackgroundResource(R.color.theme_original_background);
            evaluateScript("javascript:jsThemeOriginal();");
        } else {
            webView.visionMode = 44;
            themeBackground.setBackgroundResource(R.color.theme4_background);
            evaluateScript("javascript:jsTheme_4();");
        }
        updateLayoutMargins();
    }

    /**
     * Toggles the soft keyboard for the window of the search input; searchButtonMethod calls it
     * after a search starts.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);
        imm.toggleSoftInputFromWindow(searchInput.getApplicationWindowToken(),
                3, 0);
    }

    /**
     * Flips nightMode and refreshes the toggle image in the dialog. nightModeButton must already
     * be bound by setupStyleDialog.
     */
    public void toggleNightMode() {
        if (nightMode) {
            nightMode = false;
            updateNightModeButton();
            applyNightMode(nightMode);
        } else {
            nightMode = true;
            updateNightModeButton();
            applyNightMode(nightMode);
        }
    }

    /**
     * Handles the chapter picked in the index screen. The extra holds a URI string, which is
     * loaded and used to move the seek bar and page text. Other request codes and results that are
     * not OK are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((resultCode == Activity.RESULT_OK)
                && (requestCode == chapterRequestCode)) {
            if (data.hasExtra("extra_book_c_chapter")) {
                String selectedChapter = data.getExtras().getString(
                        "extra_book_c_chapter");
                chapterUri = Uri.parse(selectedChapter);
                webView.loadUri(chapterUri);
                updateProgressForUri(chapterUri);
            }
        }
    }

    /**
     * In zoom mode, Back leaves zoom instead of closing the screen. It clears the zoom flag, sets
     * layoutChanged, switches the layout back to single column and reloads the current URI so the
     * layout takes effect.
     */
    @Override
    public void onBackPressed() {
        if (webView.zoomMode) {
            webView.zoomMode = false;
            webView.layoutChanged = true;
            webView.webSettings
                    .setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webView.loadUri(webView.currentUri);
        } else {
            super.onBackPressed();
        }

    }

    /**
     * The order of set-up matters. Views are bound before the intent is read and the web view is
     * created. The saved style is written onto the web view before its first load. The spinner,
     * seek bar and search bar are set up only after the book and its chapter list have loaded.
     */
    @SuppressWarnings("static-access")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why the title and
        // fullscreen flags come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_epub_viewer);

        // Load animations for later use.
        loadAnimations();

        // Initialize shared preference to use it later.
        preferences = getSharedPreferences("reader_pref",
                Context.MODE_PRIVATE);
        prefsEditor = preferences.edit();

        pageLabel = getResources().getString(R.string.page_separator);
        searchLabel = getResources().getString(R.string.search_title);
        resultsLabel = getResources().getString(R.string.search_results);
        pageSnapshotView = (ImageView) findViewById(R.id.page_snapshot);
        initViews();
        setupSearchEditor();
        loadBookFromIntent();
        webView = createWebView();
        webView.setProgressListener(this);
        webView.setJavascriptListener(this);
        webView.setSwipeListener(this);
        webView.setTapListener(this);
        webView.setEpubListener(this);
        // Added first, so later children of the container, the spinner and the search bar, draw
        // over it.
        webContainer.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // Restore saved user style.
        restoreStyle();

        try {
            loadBookIntoWebView();
        } catch (IOException e) {
            e.printStackTrace();
            finish();
            return; // no book: nothing more to set up
        }
        // The spinner is added only after the first load request, so load callbacks may arrive
        // before it exists; onLoadStarted and onLoadFinished check for null for that reason.
        addLoadingIndicator();
        // Needs chapters, which loadBookIntoWebView has just filled; the seek bar max becomes the
        // chapter count.
        setupChapterSeekBar();
        updatePageInfo(1);
        setSeekProgress(1);

        // A chapter URI chosen in the index screen takes priority over a nav point and over the
        // saved position.
        if (chapterUri != null) {
            updateProgressForUri(chapterUri);
        } else {
            // With no nav_point, pendingPage stays -1: the jump is skipped and the saved position
            // is restored. A nav_point of 4 gives pendingPage 5, which opens spine index 4 without
            // restoring.
            if (pendingPage != -1) {
                goToChapter(pendingPage - 1);
            }
            // nav point 0, as the shelves open a book, goes on where the reader left it
            if (pendingPage <= 1) {
                restoreLastChapter();
            }
        }
        // Built after the web view is in the container, so it overlays the page.
        addSearchBar();
        showScrollToggle();
        // Set new layout margins.
        updateLayoutMargins();
    }

    /**
     * Saves the current URI under the book's identifier on every pause, and restoreLastChapter
     * reads it the next time the book opens. The commit writes synchronously.
     */
    @Override
    public void onPause() {
        super.onPause();
        this.overridePendingTransition(R.anim.hold,
                R.anim.activity_exit);

        webView.pauseReading();
        prefsEditor
                .putString(webView.getBook().getMetadata().getIdentifier(), webView.currentUri.toString())
                .commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.overridePendingTransition(R.anim.hold,
                R.anim.activity_exit);
    }

    /**
     * Closes the book only when the web view and its book exist, because onCreate can finish
     * early, before or during loading.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null && webView.getBook() != null) {
            webView.getBook().close();
        }
    }

    @Override
    public void onContentReady() {
    }

    /**
     * Sets the reader frame and the layout margins that match the current
     * scroll type.
     */
    public void updateLayoutMargins() {
        if (scrollType == ScrollType.HORIZONTAL) {

            View b2 = findViewById(R.id.reader_frame);

            if (webView.visionMode == 43) {
                b2.setBackgroundResource(R.drawable.reader_image);
            } else {
                b2.setBackgroundResource(R.drawable.reader_image);
            }

            // Margins come from dimension resources for the active scroll type and are set on the
            // web container's own layout params. The same params object is then given to the
            // snapshot view, so both views cover the same area.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webContainer
                    .getLayoutParams();
            params.setMargins(
                    getResources().getDimensionPixelSize(R.dimen.horizontal_margin_left),
                    getResources().getDimensionPixelSize(R.dimen.horizontal_margin_top),
                    getResources().getDimensionPixelSize(R.dimen.horizontal_margin_right),
                    getResources().getDimensionPixelSize(R.dimen.horizontal_margin_bottom));
            pageSnapshotView.setLayoutParams(params);
            scrollToggleButton.setImageResource(R.drawable.reader_image);
        } else if (scrollType == ScrollType.VERTICAL) {
            View b2 = findViewById(R.id.reader_frame);
            if (webView.visionMode == 43) {
                b2.setBackgroundResource(R.drawable.reader_image);
            } else {
                b2.setBackgroundResource(R.drawable.reader_image);
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webContainer
                    .getLayoutParams();
            params.setMargins(
                    getResources().getDimensionPixelSize(R.dimen.vertical_margin_left),
                    getResources().getDimensionPixelSize(R.dimen.vertical_margin_top),
                    getResources().getDimensionPixelSize(R.dimen.vertical_margin_right),
                    getResources().getDimensionPixelSize(R.dimen.vertical_margin_bottom));
            pageSnapshotView.setLayoutParams(params);
            scrollToggleButton.setImageResource(R.drawable.ic_style_toggle_on);
        }
    }

    /**
     * Writes the system brightness mode. Enabling automatic mode also clears the window brightness
     * override through setScreenBrightness(-1).
     */
    public void setAutoBrightness(boolean enabled) {
        if (enabled) {
            Settings.System.putInt(getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            setScreenBrightness(-1.0F);
        } else {
            Settings.System.putInt(getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        }
    }

    /**
     * Syncs the dialog to the current system mode without changing it, unlike
     * updateAutoBrightnessUi, which flips it. In manual mode the seek bar is set from the system
     * value scaled back to 0–255.
     */
    public void refreshBrightnessUi() {
        if (isAutoBrightness()) {
            autoBrightnessButton.setImageResource(R.drawable.ic_style_toggle_on);
            brightnessSeekBar
                    .setEnabled(false);

        } else {
            autoBrightnessButton.setImageResource(R.drawable.reader_image);
            brightnessSeekBar
                    .setEnabled(true);
            brightnessSeekBar
                    .setProgress((int) (getScreenBrightness() * 255.0F));
        }
    }

    RelativeLayout increaseFontLayout;
    RelativeLayout decreaseFontLayout;
    ImageButton themeButton1;
    ImageButton themeButton2;
    ImageButton themeButton3;
    ImageButton themeButton4;
    TextView saveStyleButton;
    ImageButton autoBrightnessButton;
    ImageButton nightModeButton;

    SeekBar brightnessSeekBar;


    Dialog searchDialog;

    /**
     * Sets up the controls of the style dialog.
     *
     * @param dialog represents the style dialog instance to be set up.
     */
    public void setupStyleDialog(final Dialog dialog) {
        nightModeButton = (ImageButton) dialog
                .findViewById(R.id.night_mode_button);
        // Reads nightModeButton, which the line above has just bound.
        updateNightModeButton();

        nightModeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleNightMode();
                dialog.dismiss();
            }
        });

        brightnessSeekBar = (SeekBar) dialog
                .findViewById(R.id.brightness_seek_bar);
        // Uses the 0–255 scale that setScreenBrightness and getScreenBrightness also use.
        brightnessSeekBar.setMax(255);
        brightnessSeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar arg0) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar arg0) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar arg0, int progress,
                                                  boolean changed) {
                        // Applies every value, including those set in code, because the flag that
                        // marks user changes is not checked.
                        setScreenBrightness(progress);
                    }
                });

        autoBrightnessButton = (ImageButton) dialog.findViewById(R.id.auto_brightness_button);
        autoBrightnessButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateAutoBrightnessUi();
                dialog.dismiss();
            }
        });
        // Runs after the seek bar listener is set, so a value it sets on the seek bar is also
        // applied to the window.
        refreshBrightnessUi();

        // The font size buttons leave the dialog open, so repeated taps keep changing the size;
        // the theme, night mode, brightness and save buttons close it.
        increaseFontLayout = (RelativeLayout) dialog.findViewById(R.id.increase_font_layout);
        increaseFontLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                increaseFontSize();
            }
        });

        decreaseFontLayout = (RelativeLayout) dialog.findViewById(R.id.decrease_font_layout);
        decreaseFontLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                decreaseFontSize();
            }
        });

        themeButton1 = (ImageButton) dialog.findViewById(R.id.theme_original_button);
        themeButton1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                applyOriginalTheme();
                dialog.dismiss();
            }
        });

        themeButton2 = (ImageButton) dialog.findViewById(R.id.theme2_button);
        themeButton2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleTheme2();
                dialog.dismiss();
            }
        });

        themeButton3 = (ImageButton) dialog.findViewById(R.id.theme3_button);
        themeButton3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleTheme3();
                dialog.dismiss();
            }
        });

        themeButton4 = (ImageButton) dialog.findViewById(R.id.theme4_button);
        themeButton4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleTheme4();
                dialog.dismiss();
            }
        });

        saveStyleButton = (TextView) dialog.findViewById(R.id.save_style_button);
        saveStyleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveStyleSettings();
                dialog.dismiss();
            }
        });

    }

    /**
     * Stores the web view's style fields, the system brightness mode, the seek bar brightness and
     * the night flag. The keys must match those read in restoreStyle exactly, including
     * "line_pace_size". It is reached only from the style dialog, so brightnessSeekBar is already
     * bound.
     */
    public void saveStyleSettings() {
        prefsEditor.putBoolean("is_style_saved", true);
        prefsEditor.putInt("font_change_mode", webView.fontChangeMode);
        prefsEditor.putInt("line_space_change_mode",
                webView.lineSpaceChangeMode);
        prefsEditor.putString("font_size", webView.fontSize);
        prefsEditor.putString("line_pace_size", webView.lineSpaceSize);
        prefsEditor.putInt("vision_mode", webView.visionMode);
        // Reads the raw system mode, defaulting to 1; applyStyleSettings treats 1 as automatic and
        // 0 as manual.
        prefsEditor.putInt("auto_brightness", Settings.System.getInt(
                getContentResolver(), "screen_brightness_mode", 1));
        prefsEditor.putInt("brightness_value", brightnessSeekBar.getProgress());
        prefsEditor.putBoolean("screen_lock", nightMode);
        prefsEditor.commit();
        Toast.makeText(this, R.string.style_saved, Toast.LENGTH_SHORT).show();

    }

    ImageButton menuButton;

    TextView chapterTitleView;

    RelativeLayout webContainer;

    static RelativeLayout topBar;

    static RelativeLayout bottomBar;

    ImageButton searchButton;

    ImageButton styleButton;

    ImageButton chaptersButton;

    /**
     * Spinner of the search dialog, bound again in each call to showSearchDialog.
     */
    public ImageView searchLoadingImage;

    public AnimationDrawable searchLoadingAnimation;

    /**
     * Highlights the first search result of the loaded page and scrolls it
     * into view.
     */
    public void highlightFirstResult() {

        // This local script hides the scrollScript field. It colours the element result1 orange
        // and scrolls it into view.
        String scrollScript = "javascript:(function(){var el=document.getElementById(\""
                + "result1"
                + "\"); el.style.backgroundColor=\"#f0811e\"; el.scrollIntoView(true);})()";
        webView.post(new Runnable() {

            @Override
            public void run() {
                webView.runJavascript(scrollScript);
            }
        });

        // Resets the cursor so goToNextResult and goToPreviousResult step from the first match.
        currentResultIndex = 1;

    }

    public void backButtonMethod(View v) {
        super.onBackPressed();
    }

    /**
     * Swipe to the previous page in horizontal mode; in vertical mode it returns false and does
     * nothing. It requests the previous document, animates a snapshot of the web view out and
     * hides it, and shows the web view again 200 ms later with its own animation. It returns the
     * result of loadUri. At the first document it shows a toast and returns false.
     */
    @Override
    public boolean onSwipeRight() {
        if (scrollType == ScrollType.VERTICAL) {
            return false;
        }

        Uri uri = this.webView.getBook().getPreviousUri(
                this.webView.currentUri);

        if (uri != null) {
            pageSnapshotView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.INVISIBLE);

            boolean isWorking = webView.loadUri(uri);

            // The snapshot comes from the web view's current drawing and is laid over the web
            // view, which stays INVISIBLE until the delayed runnable below.
            pageSnapshotView.setImageBitmap(captureWebViewBitmap());

            pageSnapshotView.post(new Runnable() {

                @Override
                public void run() {
                    pageSlideOutRight.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation arg0) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {
                        }

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            pageSnapshotView.setVisibility(View.INVISIBLE);
                        }
                    });
                    pageSnapshotView.startAnimation(pageSlideOutRight);
                }
            });

            webView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    webView.setVisibility(View.VISIBLE);
                    webView.startAnimation(pageRevealHorizontalPrev);

                }
            }, 200);
            // The seek bar and page text move to the new document's chapter at once, without
            // waiting for it to finish loading.
            updateProgressForUri(uri);
            return isWorking;
        } else {
            Utility.showToast(this, R.string.no_previous_page);
        }
        return false;
    }

    /**
     * Opens the page number dialog at the bottom of the screen; y is offset by the bottom bar's
     * height so the dialog sits above the bar.
     */
    @TargetApi(11)
    public void changeNumberOfPageButtonMethod(View v) {
        final Dialog dialog = new Dialog(this, R.style.PageDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_page_number);
        setupPageDialog(dialog);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM | Gravity.CENTER;
        params.x = 0;
        params.y = bottomBar.getHeight();
        dialog.show();

    }

    /**
     * Swipe to the next page in vertical mode. It follows the same sequence as onSwipeRight but
     * moves forward, and the search bar animations play on the snapshot and on the web view.
     */
    @Override
    public boolean onSwipeUp() {
        if (scrollType == ScrollType.HORIZONTAL) {
            return false;
        }
        Uri uri = this.webView.getBook().getNextUri(
                this.webView.currentUri);
        if (uri != null) {
            pageSnapshotView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.INVISIBLE);

            boolean isWorking = webView.loadUri(uri);

            pageSnapshotView.setImageBitmap(captureWebViewBitmap());

            pageSnapshotView.post(new Runnable() {

                @Override
                public void run() {
                    searchBarSlideIn.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation arg0) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {
                        }

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            pageSnapshotView.setVisibility(View.INVISIBLE);
                        }
                    });
                    pageSnapshotView.startAnimation(searchBarSlideIn);
                }
            });

            webView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    webView.setVisibility(View.VISIBLE);
                    webView.startAnimation(searchBarSlideOut);

                }
            }, 200);
            updateProgressForUri(uri);
            return isWorking;
        } else {
            Utility.showToast(this, R.string.no_next_page);
        }
        return false;
    }

    /**
     * Closes the search bar and the search input, and removes the highlights
     * of the search results.
     */
    public void closeSearchBar() {
        searchBar.setVisibility(View.GONE);
        searchInput.setVisibility(View.GONE);
        clearHighlights();
    }

    /**
     * Displays the scroll toggle button and allow the user to interact with it;
     * click over it to toggle the book scroll type.
     */
    public void showScrollToggle() {
        scrollToggleButton.setVisibility(View.VISIBLE);
    }

    /**
     * Swipe to the previous page in vertical mode, following the same sequence as onSwipeRight.
     */
    @Override
    public boolean onSwipeDown() {
        if (scrollType == ScrollType.HORIZONTAL) {
            return false;
        }
        Uri uri = this.webView.getBook().getPreviousUri(
                this.webView.currentUri);

        if (uri != null) {
            pageSnapshotView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.INVISIBLE);

            boolean isWorking = webView.loadUri(uri);

            pageSnapshotView.setImageBitmap(captureWebViewBitmap());

            pageSnapshotView.post(new Runnable() {

                @Override
                public void run() {
                    pageRevealVerticalNext.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation arg0) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {
                        }

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            pageSnapshotView.setVisibility(View.INVISIBLE);
                        }
                    });
                    pageSnapshotView.startAnimation(pageRevealVerticalNext);
                }
            });

            webView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    webView.setVisibility(View.VISIBLE);
                    webView.startAnimation(pageRevealHorizontalNext);

                }
            }, 200);
            updateProgressForUri(uri);
            return isWorking;
        } else {
            Utility.showToast(this, R.string.no_previous_page);
        }
        return false;
    }

    /**
     * Swipe to the next page in horizontal mode, following the same sequence as onSwipeRight but
     * using getNextUri.
     */
    @Override
    public boolean onSwipeLeft() {
        if (scrollType == ScrollType.VERTICAL) {
            return false;
        }
        Uri uri = this.webView.getBook().getNextUri(
                this.webView.currentUri);
        if (uri != null) {
            pageSnapshotView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.INVISIBLE);

            boolean isWorking = webView.loadUri(uri);

            pageSnapshotView.setImageBitmap(captureWebViewBitmap());

            pageSnapshotView.post(new Runnable() {

                @Override
                public void run() {
                    pageSlideOutLeft.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation arg0) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {
                        }

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            pageSnapshotView.setVisibility(View.INVISIBLE);
                        }
                    });
                    pageSnapshotView.startAnimation(pageSlideOutLeft);
                }
            });

            webView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    webView.setVisibility(View.VISIBLE);
                    webView.startAnimation(pageSlideOutUp);

                }
            }, 200);
            updateProgressForUri(uri);
            return isWorking;
        } else {
            Utility.showToast(this, R.string.no_next_page);
        }
        return false;
    }

    public void increaseFontSize() {
        // Passes a step of 10 to the web view, whose EpubWebView code defines its unit.
        webView.increaseFontSize(10);
    }

    public void decreaseFontSize() {
        webView.decreaseFontSize(10);
    }

    /**
     * Binds the layout views. It also stores topBar, bottomBar, pageSeekBar and pageInfoText in
     * static fields, which the static bar helpers rely on.
     */
    public void initViews() {
        themeBackground = (RelativeLayout) findViewById(R.id.theme_background);
        topBar = (RelativeLayout) findViewById(R.id.top_bar);
        bottomBar = (RelativeLayout) findViewById(R.id.bottom_bar);
        webContainer = (RelativeLayout) findViewById(R.id.web_container);
        chapterTitleView = (TextView) findViewById(R.id.chapter_title);
        menuButton = (ImageButton) findViewById(R.id.menu_button);
        searchButton = (ImageButton) findViewById(R.id.search_button);
        searchInput = (EditText) findViewById(R.id.search_input);
        scrollToggleButton = (ImageButton) findViewById(R.id.scroll_toggle_button);
        styleButton = (ImageButton) findViewById(R.id.style_button);
        styleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showStyleButtonMethod(v);
            }
        });
        chaptersButton = (ImageButton) findViewById(R.id.chapters_button);
        pageInfoText = (TextView) findViewById(R.id.page_info_text);
        pageSeekBar = (SeekBar) findViewById(R.id.page_seek_bar);
        pageSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar arg0, int progress,
                                          boolean arg2) {
                // While the user drags, progress 0 is shown as chapter 1, since chapters are
                // numbered from 1.
                int chapterNumber = progress;
                if (progress == 0) {
                    chapterNumber = 1;
                }
                updatePageInfo(chapterNumber);

            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
                // On release, progress 0 is pushed up to 1, and the 1-based progress becomes a
                // 0-based index: progress 3 opens spine item 2.
                int progress = arg0.getProgress();
                if (progress == 0) {
                    pageSeekBar.setProgress(1);
                    progress = 1;
                }
                goToChapter(progress - 1);
            }
        });
    }

    /**
     * The style dialog sits at the top right under the top bar. Background dimming is cleared so
     * the page stays visible while styles change.
     */
    public void showStyleButtonMethod(View v) {
        final Dialog dialog = new Dialog(this, R.style.StyleDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_style);
        setupStyleDialog(dialog);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        params.x = 0;
        params.y = topBar.getHeight();
        params.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        dialog.show();
    }

    /**
     * Restores the URI that onPause saved for this book's identifier. "no" marks a book with no
     * saved position, and then nothing loads. The progress views move before the load starts.
     */
    public void restoreLastChapter() {
        String lastReadChapter = preferences.getString(webView.getBook()
                .getMetadata().getIdentifier(), "no");
        if (!lastReadChapter.equals("no")) {
            updateProgressForUri(Uri.parse(lastReadChapter));
            webView.loadUri(Uri.parse(lastReadChapter));
        }

    }

    /**
     * Returns false when the system setting is missing, instead of passing the exception on.
     */
    public boolean isAutoBrightness() {
        boolean autoBrightness = false;
        try {
            autoBrightness = Settings.System.getInt(getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return autoBrightness;
    }

    public Book getBook() {
        return webView.getBook();
    }

    /**
     * Gives the system brightness on a 0–1 scale: the 0–255 setting divided by 255, so 128 gives
     * about 0.502. When the setting is missing, the result is -1/255.
     */
    public float getScreenBrightness() {
        return Settings.System.getInt(getContentResolver(),
                "screen_brightness", -1) / 255.0F;
    }

    public int getDimen(int id) {
        return getResources().getDimensionPixelSize(id);
    }

    /**
     * Converts the URI to a book href and scans the spine, ignoring case. It returns a chapter
     * number counted from 1, so a match at position 2 returns 3, and it returns 0 when no spine
     * item matches. chapters must not be null.
     */
    public int findChapterIndex(Uri uri) {
        String path = Book.uriToHref(uri);
        for (int i = 0; i < chapters.size(); i++) {
            if (((ManifestItem) chapters.get(i)).getHref().equalsIgnoreCase(path)) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * Posted to the UI thread. The seek bar max becomes totalPages + 1, and the text shows page 1
     * of totalPages + 1, so 9 gives a max and a total of 10.
     */
    @Override
    public void onPageCountChanged(final int totalPages) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setSeekMax(totalPages + 1);
                updateProgressText(1, totalPages + 1);
            }
        });
    }

    public String getSearchText() {

        return searchInput.getText().toString();
    }

    public void updateNightModeButton() {
        if (nightMode) {
            nightModeButton.setImageResource(R.drawable.ic_style_toggle_on);
        } else {
            nightModeButton
                    .setImageResource(R.drawable.reader_image);
        }
    }

    public void applyNightMode(boolean night) {
    }

    /**
     * The max equals the chapter count, so the progress is a chapter number counted from 1.
     * Without a chapter list the bar is disabled.
     */
    public void setupChapterSeekBar() {

        if (chapters != null) {
            pageSeekBar.setMax(chapters.size());
        } else {
            pageSeekBar.setEnabled(false);
        }
    }

    public void setSeekMax(int max) {
        pageSeekBar.setMax(max);
    }

    /**
     * Jumps to the chapter number typed in the page dialog. Only numbers from 1 to the chapter
     * count are accepted: typing 3 in a ten-chapter book opens index 2 and closes the dialog. Any
     * other input, including text that is not a number, keeps the dialog open and shows the limit
     * in a toast.
     */
    public void jumpToPageFromDialog(Dialog dialog, EditText field) {
        int chapterNumber;
        try {
            chapterNumber = Integer.parseInt(field.getText().toString());
        } catch (NumberFormatException e) {
            // Not a number: handled like an out-of-range page below.
            chapterNumber = 0;
        }
        if ((chapterNumber > 0)
                && (chapterNumber <= this.webView.getBook().getChapterCount())) {
            chapterNumber--;
            goToChapter(chapterNumber);
            dialog.dismiss();
        } else {
            Toast.makeText(
                    this,
                    getResources().getString(R.string.invalid_page_number) + " < "
                            + this.webView.getBook().getChapterCount(), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Builds the page text as HTML, with the current number in colour, then the separator label,
     * then the total; Html.fromHtml turns it into styled text.
     */
    public void updateProgressText(int currentPage, int totalPages) {
        String completePageInfo = "<font color='#64c6d3'>" + currentPage
                + "</font> " + pageLabel + " <font color=FFFFFF'>" + totalPages
                + "</font>";
        pageInfoText.setText(Html.fromHtml(completePageInfo));
    }

    /**
     * Copies the saved style onto the web view's fields and reapplies the background and
     * brightness. It does nothing until saveStyleSettings has stored "is_style_saved". It writes
     * web view fields, so the web view must exist first.
     */
    public void restoreStyle() {
        if (preferences.getBoolean("is_style_saved", false)) {
            webView.fontChangeMode = preferences
                    .getInt("font_change_mode", 23);
            webView.lineSpaceChangeMode = preferences
                    .getInt("line_space_change_mode",
                            33);
            webView.fontSize = preferences.getString("font_size", "");
            webView.lineSpaceSize = preferences.getString("line_pace_size", "");
            webView.visionMode = preferences.getInt("vision_mode",
                    40);
            int autoBrightness = preferences.getInt("auto_brightness", -1);
            int brightness = preferences.getInt("brightness_value", -1);
            nightMode = preferences.getBoolean("screen_lock", false);
            applyStyleSettings(autoBrightness, brightness);
        }
    }

    /**
     * Sets up the specified dialog to be used with the change page listeners
     * and events.
     *
     * @param dialog represents the dialog instance to be set up.
     */
    public void setupPageDialog(final Dialog dialog) {

        // The hint shows the current seek bar progress, which is the current chapter counted from
        // 1.
        final EditText input = (EditText) dialog.findViewById(R.id.page_number_input);
        input.setHint(pageSeekBar.getProgress() + "");
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView view, int actionId,
                                          KeyEvent keyEvent) {
                boolean handled = false;
                // Only the Go action jumps. For other actions the listener returns false and
                // leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    jumpToPageFromDialog(dialog, input);
                    handled = true;
                }
                return handled;
            }
        });

    }

    // Escapes text for use inside a single-quoted JavaScript string.
    private static String escapeJavascript(String text) {
        // Backslashes are doubled first, so the backslashes added later for quotes and line breaks
        // are not doubled again. For example, it's becomes it\'s and a newline becomes \n.
        return text.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Moves the orange highlight to the next match. Within a page it turns the current span back
     * to yellow and colours the next one orange, but only while searchResultPosition is not 0 and
     * the index has not reached searchResultCount. Otherwise, if another result URI remains, it
     * loads that document, marks its matches with a script after 300 ms and highlights result1.
     */
    public void goToNextResult() {
        if ((currentResultIndex != searchResultCount)
                && (searchResultPosition != 0)) {
            currentResultName = "result" + currentResultIndex;
            highlightScript = "javascript:(function(){document.getElementById(\""
                    + currentResultName
                    + "\").style.backgroundColor=\"#f0da1e\";})()";
            webView.post(new Runnable() {

                @Override
                public void run() {
                    EpubViewerActivity.this.webView.runJavascript(highlightScript);
                }
            });

            // With 4 matches and the index at 2, result2 turns yellow, and result3 turns orange
            // and scrolls into view.
            currentResultIndex += 1;
            currentResultId = "result" + currentResultIndex;
            scrollScript = "javascript:(function(){var el=document.getElementById(\""
                    + currentResultId
                    + "\"); el.style.backgroundColor=\"#f0811e\"; el.scrollIntoView(true);})()";
            webView.post(new Runnable() {

                @Override
                public void run() {
                    webView.runJavascript(scrollScript);
                }
            });

        } else if ((searchResultPosition != (Search.resultUris.size() - 1))
                && (!Search.resultUris.isEmpty())) {
            // The pre-increment loads the next URI in Search.resultUris and leaves the position
            // pointing at it.
            webView.loadUri((Uri) Search.resultUris.get(++searchResultPosition));
            String escapedQuery = escapeJavascript(searchQuery);
            // The page script splits the document HTML on spaces and removes a fixed set of
            // characters from each word. Words equal to the query are wrapped in yellow spans with
            // ids result1, result2 and so on. It then rebuilds the HTML and passes the count and
            // the query to getModifiedText on the webviewScriptAPI bridge. The words a, book, book
            // with the query book give spans result1 and result2 and a count of 2. The query is
            // escaped because it sits inside single quotes.
            String updateTextScript = "javascript:(function(){var textBlock=document.documentElement.innerHTML; var words=textBlock.split(' '); var resultText=\"\"; var counter=0; for(var i=0;i<words.length;i++){var strippedWord=words[i].replace(/\\u064b|\\u064d|\\u064e|\\u064f|\\u0650|\\u0651a|\\u060c|\\u003a|\\u002e/g,\"\"); if(strippedWord == '"
                    + escapedQuery
                    + "'){++counter; var ID=\"result\"+counter; resultText+='<span id=\"'+ID+'\" style= \"background-color:#f0da1e\"> '+words[i]+' </span>'; }else{resultText+=' '+words[i]; }  }  document.documentElement.innerHTML=resultText; webviewScriptAPI.getModifiedText(counter, '"
                    + escapedQuery + "'); })()";
            // Delayed 300 ms after the load request instead of running at once, so the requested
            // document has time to load.
            webView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    webView.runJavascript(updateTextScript);
                    highlightFirstResult();
                }
            }, 300);

            currentResultIndex = 1;
        }

    }

    /**
     * Mirror of goToNextResult. At result1 it loads the previous result URI, if
     * searchResultPosition is above 0, and marks that document with the same script. Otherwise it
     * turns the current span back to yellow and moves the orange highlight to the one before, for
     * example from result3 to result2.
     */
    public void goToPreviousResult() {

        if (currentResultIndex == 1) {
            if ((searchResultPosition != 0) && (!Search.resultUris.isEmpty())) {
                webView.loadUri((Uri) Search.resultUris.get(--searchResultPosition));
                String escapedQuery = escapeJavascript(searchQuery);
                String updateTextScript = "javascript:(function(){var textBlock=document.documentElement.innerHTML; var words=textBlock.split(' '); var resultText=\"\"; var counter=0; for(var i=0;i<words.length;i++){var strippedWord=words[i].replace(/\\u064b|\\u064d|\\u064e|\\u064f|\\u0650|\\u0651a|\\u060c|\\u003a|\\u002e/g,\"\"); if(strippedWord == '"
                        + escapedQuery
                        + "'){++counter; var ID=\"result\"+counter; resultText+='<span id=\"'+ID+'\" style= \"background-color:#f0da1e\"> '+words[i]+' </span>'; }else{resultText+=' '+words[i]; }  }  document.documentElement.innerHTML=resultText; webviewScriptAPI.getModifiedText(counter, '"
                        + escapedQuery + "'); })()";

                webView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        webView.runJavascript(updateTextScript);
                        highlightFirstResult();
                    }
                }, 300);

                currentResultIndex = 1;
            }
        } else {

            previousResultId = "result" + currentResultIndex;
            highlightScript = "javascript:(function(){document.getElementById(\""
                    + previousResultId
                    + "\").style.backgroundColor=\"#f0da1e\";})()";

            webView.post(new Runnable() {

                @Override
                public void run() {
                    webView.runJavascript(highlightScript);
                }
            });

            currentResultIndex -= 1;
            currentResultId = "result" + currentResultIndex;
            scrollScript = "javascript:(function(){var el=document.getElementById(\""
                    + currentResultId
                    + "\"); el.style.backgroundColor=\"#f0811e\"; el.scrollIntoView(true);})()";
            webView.post(new Runnable() {

                @Override
                public void run() {
                    webView.runJavascript(scrollScript);
                }
            });

        }

    }

    /**
     * Navigates to the chapter at the specified index.
     *
     * @param chapterIndex index of the chapter to open.
     */
    public void goToChapter(int chapterIndex) {
        if (chapters != null) {
            // Only an index equal to the chapter count is pulled back to the last chapter, so 10
            // in a ten-chapter book becomes 9. Other values are used as given.
            if (chapterIndex == chapters.size()) {
                chapterIndex = (chapters.size()) - 1;
            }

            Uri selectedPosition = Book
                    .hrefToUri(((ManifestItem) chapters.get(chapterIndex))
                            .getHref());
            webView.loadUri(selectedPosition);
            updateProgressForUri(selectedPosition);
        }

    }

    /**
     * Moves the page text and the seek bar to the chapter that holds the URI; a URI not in the
     * spine gives 0.
     */
    public void updateProgressForUri(Uri uri) {
        int chapterNumber = findChapterIndex(uri);
        updatePageInfo(chapterNumber);
        setSeekProgress(chapterNumber);
    }

    public void showErrorAndFinish(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * Shows the chapter number against the book's chapter count. Unlike updateProgressText, it
     * does not take the total as a parameter.
     */
    public void updatePageInfo(int currentPage) {
        if (chapters != null) {
            String completePageInfo = "<font color='#64c6d3'>" + currentPage
                    + "</font> " + pageLabel + " <font color=FFFFFF'>"
                    + this.webView.getBook().getChapterCount() + "</font>";
            pageInfoText.setText(Html.fromHtml(completePageInfo));
        }
    }

    public void setSeekProgress(int page) {
        pageSeekBar.setProgress(page);
    }

    /**
     * Takes brightness on the 0–255 scale. Any negative value sets the window override to -1,
     * which lets the system brightness apply. Other values are divided by 255, so 128 gives about
     * 0.502. The value, cast to int, is also written to the system "screen_brightness" setting.
     */
    public void setScreenBrightness(float brightnessValue) {
        WindowManager.LayoutParams layoutParameters = getWindow()
                .getAttributes();

        if (brightnessValue < 0.0F) {
            layoutParameters.screenBrightness = -1.0F;
        } else {
            layoutParameters.screenBrightness = (brightnessValue / 255.0F);
        }
        getWindow().setAttributes(layoutParameters);

        Settings.System.putInt(getContentResolver(), "screen_brightness",
                (int) brightnessValue);
    }

    /**
     * Runs the script in the web view without a result callback.
     */
    public void evaluateScript(String script) {
        webView.evaluateJavascript(script, null);
    }

    /**
     * Opens a new search dialog for the query and starts the search. Each search gets new lists
     * and a new adapter. The spinner fields are bound from this dialog, so performSearch runs
     * last.
     */
    public void showSearchDialog(String searchQuery) {
        searchResults = new ArrayList();
        pendingResults = new ArrayList();
        searchAdapter = new InnerSearchInfoAdapter(this,
                searchResults);

        searchDialog = new Dialog(
                this,
                android.R.style.Theme_Holo_Light_Dialog_MinWidth
        );
        searchDialog.setCancelable(true);
        searchDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        searchDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);

        searchDialog.setContentView(R.layout.dialog_search);

        searchLoadingImage = (ImageView) searchDialog
                .findViewById(R.id.search_loading_image);
        searchLoadingAnimation = (AnimationDrawable) searchLoadingImage
                .getBackground();

        searchTitleView = (TextView) searchDialog.findViewById(R.id.search_title);
        searchTitleView.setText(searchLabel + " " + searchQuery);

        searchCountText = (TextView) searchDialog.findViewById(R.id.search_count);

        searchResultList = (ListView) searchDialog.findViewById(R.id.search_result_list);
        searchResultList.setAdapter(searchAdapter);
        searchResultList.setOnItemClickListener(new SearchResultClickListener());

        ImageButton closeSearchDialogButton = (ImageButton) searchDialog
                .findViewById(R.id.close_search_dialog_button);
        // Close stops the search and dismisses the dialog. Cancel only stops the search and leaves
        // the results found so far on screen.
        closeSearchDialogButton
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        search.stopAllThreads();
                        searchDialog.dismiss();
                    }
                });

        Button cancelSearchButton = (Button) searchDialog
                .findViewById(R.id.cancel_search_button);
        cancelSearchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                search.stopAllThreads();

            }
        });

        searchDialog.show();

        performSearch(searchQuery);
    }

    TextView searchTitleView;
    TextView searchCountText;
    ListView searchResultList;

    /**
     * Opens the chapter index stored in the tapped result and closes the dialog. The list position
     * i indexes searchResults, the list the adapter is built on.
     */
    private class SearchResultClickListener implements
            AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
            EpubViewerActivity.this.goToChapter(((InnerSearchInfoHolder) EpubViewerActivity.this.searchResults
                    .get(i)).getChapterIndex());
            EpubViewerActivity.this.searchDialog.dismiss();
        }
    }

    /**
     * Keeps the seek bar and page text in step with chapters that the web view loads by itself.
     */
    @Override
    public void onChapterLoaded(Uri uri) {
        updateProgressForUri(uri);
    }

    /**
     * Adds a search result to the 'search result list' that is being displayed
     * to the user.
     *
     * @param searchResult represents the result to be added to the list.
     * @param totalResults represents the number of results found.
     */
    public void addSearchResult(
            InnerSearchInfoHolder searchResult, final int totalResults) {

        // Results are buffered, and the list refreshes at most once per second. The first result
        // of a batch schedules a refresh 1000 ms later, and results that arrive before it runs
        // join the same refresh. The count shown is the totalResults value of the call that
        // scheduled the refresh.
        pendingResults.add(searchResult);

        if (searchNotifyReady) {
            searchNotifyReady = false;
            searchCountText.postDelayed(new Runnable() {

                @Override
                public void run() {
                    searchResults.addAll(pendingResults);
                    pendingResults.clear();
                    searchAdapter
                            .notifyDataSetChanged();
                    searchCountText
                            .setText(String.valueOf(totalResults) + " "
                                    + resultsLabel);
                    // Re-arms batching, so the next result schedules another refresh.
                    searchNotifyReady = true;
                }
            }, 1000);
        }

    }

    public void setupSearchEditor() {
        // The search key on the keyboard acts like a second tap on the search button.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView view, int id,
                                          KeyEvent keyEvent) {
                boolean handled = false;
                if (id == EditorInfo.IME_ACTION_SEARCH) {
                    searchButtonMethod(searchInput);
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    public void onLinkClicked(String mLinkUri) {
        openUrl(mLinkUri);
    }

    @Override
    public void onEmailClicked(String email) {
        sendEmail(email);
    }

    @Override
    public WebView.HitTestResult getLastHitTestResult() {
        return null;
    }

    public void onLastPageReached() {
        Toast.makeText(this, R.string.no_next_page, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStartOfBook() {
        Utility.showToast(this, R.string.no_previous_page);
    }

    public void onFirstPageReached() {
        Toast.makeText(this, R.string.no_previous_page, Toast.LENGTH_SHORT).show();
    }

    /**
     * Answers web view resource requests. URLs that contain the fixed font or stylesheet file name
     * are served from app assets, and everything else is looked up in the book. When the book has
     * no such resource, the web view client is told about a file-not-found error, and an empty
     * response with no MIME type and no data is still returned.
     */
    @Override
    public WebResourceResponse interceptRequest(String url) {
        if (url.contains("Mosawi.ttf")) {
            return AssetUtil.getInstance().getFileResponse(this, "font/Mosawi.ttf",
                    "application/x-font-ttf");
        }

        if (url.contains("Style0001.css")) {
            return AssetUtil.getInstance().getCssResponse(this, "css/Style0001.css");
        }

        Uri uri = Uri.parse(url);
        WebResourceResponse response = new WebResourceResponse("", "UTF-8",
                null);

        ResourceResponse epubResponse = getBook().fetchResource(uri);
        if (epubResponse == null) {
            webView.getWebViewClient().onReceivedError(webView, WebViewClient.ERROR_FILE_NOT_FOUND,
                    "Unable to find resource in epub", url);
        } else {
            response.setData(epubResponse.getInputStream());
            response.setMimeType(epubResponse.getMimeType());
        }
        return response;
    }

    @Override
    public void onLoadStarted() {
        // The spinner appears only if it exists and is not already running. It exists only after
        // addLoadingIndicator, which onCreate calls after the first load request.
        if ((loadingImage != null) && (loadingAnimation != null)) {
            loadingImage.post(new Runnable() {

                @Override
                public void run() {
                    if (!loadingAnimation.isRunning()) {
                        loadingImage.setVisibility(View.VISIBLE);
                        loadingAnimation.start();
                    }
                }
            });
        }
    }

    @Override
    public void onLoadCancelled() {
        loadingImage.post(new Runnable() {

            @Override
            public void run() {
                loadingAnimation.stop();
                loadingImage.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void onLoadFinished() {
        // Hides the spinner only while it is running, behind the same null check as onLoadStarted.
        if ((loadingImage != null) && (loadingAnimation != null)) {
            loadingImage.post(new Runnable() {

                @Override
                public void run() {
                    if (loadingAnimation.isRunning()) {
                        loadingAnimation.stop();
                        loadingImage.setVisibility(View.INVISIBLE);
                    }

                }
            });
        }
    }

    /**
     * Toggles the scrolling mode between horizontal and vertical scroll and
     * updates the image of the scroll button.
     */
    public void toggleScrollButtonMethod(View v) {

        // The scroll type decides which swipe handlers act. Without an opened book, only a toast
        // appears.
        if (bookOpened) {
            if (scrollType == ScrollType.HORIZONTAL) {
                scrollToggleButton
                        .setImageResource(R.drawable.ic_style_toggle_on);
                scrollType = ScrollType.VERTICAL;
            } else if (scrollType == ScrollType.VERTICAL) {
                scrollToggleButton
                        .setImageResource(R.drawable.reader_image);
                scrollType = ScrollType.HORIZONTAL;
            }
        } else {
            Toast.makeText(this, R.string.book_not_opened, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The first tap shows the search input in place of the title and forces the keyboard up. The
     * next tap runs the search if the text is not empty, then clears and hides the input and shows
     * the title again.
     */
    public void searchButtonMethod(final View v) {
        if (searchInput.getVisibility() == View.GONE) {
            searchInput.setVisibility(View.VISIBLE);
            chapterTitleView.setVisibility(View.INVISIBLE);

            if (searchInput.requestFocus()) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInputFromWindow(
                        searchInput.getApplicationWindowToken(),
                        InputMethodManager.SHOW_FORCED, 0);
            }
        } else {
            searchQuery = getSearchText();
            if (!searchQuery.equalsIgnoreCase("") && searchQuery != null) {
                showSearchDialog(searchQuery);
                hideKeyboard();
                searchMode = 72;
                lastSearchQuery = searchQuery;

                searchInput.getText().clear();
                searchInput.setVisibility(View.GONE);
                chapterTitleView.setVisibility(View.VISIBLE);
            } else {

                Toast.makeText(this, R.string.empty_search, Toast.LENGTH_SHORT)
                        .show();
            }

        }
    }

    /**
     * Opens the index screen with the book path. The chosen chapter comes back in onActivityResult
     * under chapterRequestCode.
     */
    public void showChaptersButtonMethod(View v) {

        Intent indexActivityIntent = new Intent(this, IndexActivity.class);
        indexActivityIntent.putExtra("extra_book_address", bookAddress);
        startActivityForResult(indexActivityIntent, chapterRequestCode);

    }

    public String lastSearchQuery = "";

    public int searchMode = 73;

}
