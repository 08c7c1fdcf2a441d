/*
 * Shows an EPUB book one chapter per page in a vertical pager and keeps the reader's place in a
 * per-book BookPref that is loaded in onCreate and saved in onPause. onCreate reads the book
 * address and any search or jump extras, then asks the presenter to parse the book; the presenter
 * calls showChapters back, which picks the start chapter, builds the adapter and sets up the seek
 * bar and counter. Style dialog callbacks change BookPref and push the new value to every
 * registered StyleListener. Bookmark state is checked against the presenter's cached list and
 * shown through the toolbar icon. The parsed book is shared through BookHolder and closed in
 * onDestroy.
 */
package com.zaldavel.androidofflinelibrary.ui.epub.epubvertical;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.zaldavel.androidofflinelibrary.R;
import com.zaldavel.androidofflinelibrary.search.models.SearchInfoHolder;
import com.zaldavel.androidofflinelibrary.ui.base.BaseActivity;
import com.zaldavel.androidofflinelibrary.ui.epub.epubslider.holders.BookHolder;
import com.zaldavel.androidofflinelibrary.ui.epub.epubvertical.adapters.EpubVerticalAdapter;
import com.zaldavel.androidofflinelibrary.ui.epub.epubvertical.dialogs.StyleDialog;
import com.zaldavel.androidofflinelibrary.ui.epub.epubvertical.fragments.StyleListener;
import com.zaldavel.androidofflinelibrary.ui.epub.epubvertical.util.CustomEvenetFirebase;
import com.zaldavel.androidofflinelibrary.ui.epub.epubvertical.util.BrightnessHandler;
import com.zaldavel.androidofflinelibrary.ui.search.dialogs.SearchResultDialog;
import com.zaldavel.androidofflinelibrary.ui.starter.nastedbook.Utils.Utility;
import com.zaldavel.androidofflinelibrary.ui.view.EpubViewPager;
import com.zaldavel.commonlibraries.constant.Config;
import com.zaldavel.commonlibraries.views.TextViewNormal;
import com.zaldavel.data.database.DataRepositoryImpl;
import com.zaldavel.data.database.models.Bookmark;
import com.zaldavel.domain.entity.BookPref;
import com.zaldavel.domain.entity.Cat3Model;
import com.zaldavel.domain.entity.FontName;
import com.zaldavel.domain.entity.FontSize;
import com.zaldavel.domain.entity.LineSpace;
import com.zaldavel.domain.entity.ReaderColor;
import com.zaldavel.domain.entity.ThemeType;
import com.zaldavel.domain.preferences.PrefManagerSync;
import com.zaldavel.fineepublib.epubviewer.epub.Book;
import com.zaldavel.fineepublib.epubviewer.epub.ManifestItem;
import com.zaldavel.fineepublib.epubviewer.epub.NavPoint;
import com.orhanobut.logger.Logger;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EpubVerticalActivity extends BaseActivity<EpubVerticalView, EpubVerticalPresenter> implements
        EpubVerticalView,
        StyleDialog.ClickListener {

    /**
     * Href of a page to open at, from the "last_page" extra; when set, showChapters starts at its
     * chapter instead of the saved one.
     */
    private String lastPageHref;
    /**
     * Chapter index from the "nav_point" extra; -1 means none, and onCreate accepts only values
     * above zero, so index 0 is never stored here.
     */
    private int lastNavPointIndex = -1;

    /**
     * Keeps BookPref, the counter and the seek bar in step with whichever page the pager lands on,
     * whether by swipe, seek bar or button.
     */
    private void setPageListener(VerticalViewPager viewPager) {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int requestChapter) {
                bookPref.setLastSeenIndex(requestChapter);
                // While initialLoad is true the counter is left alone, because showChapters
                // updates it itself once the start page is set.
                if (!initialLoad) {
                    updateCounter(requestChapter);
                }
                initialLoad = false;
                seekBar.setProgress(requestChapter);
            }
        });
    }

    Toolbar toolbar;
    SeekBar seekBar;
    TextViewNormal pageCounterView;
    TextViewNormal bookNameView;
    EpubViewPager viewPager;
    View container;
    ImageButton sidelongButton;

    /**
     * True until the first page has been placed; read and cleared by the page listener and by
     * showChapters.
     */
    private boolean initialLoad = true;

    private EpubVerticalAdapter adapter;
    private BookPref bookPref;
    private String bookAddress;
    private MenuItem bookmarkItem;
    private String searchWord;
    private boolean isSearching = false;
    private Config.SearchMode searchMode = Config.SearchMode.Normal;
    private SearchInfoHolder searchInfo;
    private boolean fullscreenOn = false;
    /**
     * Holds the StyleListener objects registered by the pages. onDestroy clears it and sets it to
     * null, and the null checks in the style handlers allow for that.
     */
    private ArrayList styleListeners = new ArrayList();

    @Override
    public EpubVerticalPresenter createPresenter() {
        return new EpubVerticalPresenter();
    }

    public BookPref getBookPref() {
        return bookPref;
    }

    public SearchInfoHolder getSearchInfoHolder() {
        return searchInfo;
    }

    public Config.SearchMode getSearchMode() {
        return searchMode;
    }

    public String getSearchWord() {
        return searchWord;
    }

    @Override
    public void showBookmarkAdded() {
        Toast.makeText(this, R.string.message_bookmark_saved, Toast.LENGTH_SHORT).show();
        updateBookmarkIcon(true);
    }

    /**
     * Called with a search hit: it turns on search mode and rebuilds the pager from the
     * presenter's cached chapters, so showChapters starts at the hit's chapter.
     */
    public void startSearchMode(String searchWord, SearchInfoHolder searchInfo) {
        this.isSearching = true;
        this.searchWord = searchWord;
        this.searchInfo = searchInfo;
        // the hit's chapter is shown, not the page the book was opened at
        lastPageHref = null;
        lastNavPointIndex = -1;
        showChapters(getPresenter().getChapters());
    }

    public void setSearchMode(Config.SearchMode searchMode) {
        this.searchMode = searchMode;
    }

    public boolean isSearchMode() {
        return this.isSearching;
    }

    public void goToChapterHref(String href) {
        // Resolves the href to a spine index, then wraps the href in a new NavPoint that is passed
        // on to showNavPoint on the UI thread.
        int index = BookHolder.getInstance().getJsBook().getChapterIndex(Uri.parse(href));
        NavPoint point = new NavPoint("1");
        point.setHref(href);
        runOnUiThread(() -> jumpToNavPoint(index, point));
    }

    private void jumpToNavPoint(final int index, final NavPoint point) {
        goToPosition(index, point);
    }

    public void removeStyleListener(StyleListener listener) {
        styleListeners.remove(listener);
    }

    /**
     * Shows a 1-based chapter counter; for example, page 0 of 12 chapters gives "1/12". It then
     * checks 300 ms later whether the current position is bookmarked.
     */
    public void updatePageNumber(final int page) {
        int totalPages = BookHolder.getInstance().getJsBook().getChapterCount();
        pageCounterView.setText(String.format(Locale.getDefault(), "%d/%d", page + 1, totalPages));
        // In Percent bookmark mode the bookmark carries the current page's scroll percent,
        // otherwise -1, which matches how toggleBookmark builds page bookmarks.
        Boolean percentBookmark = Config.bookmarkType == Config.BookmarkType.Percent;
        final Bookmark bmNew = new Bookmark(bookAddress, BookHolder.getInstance().getJsBook().getTitle(), page, percentBookmark ? adapter.getCurrentFragment().getScrollPercent() : -1, "");
        // The check runs on a Handler bound to the calling thread's looper and compares against
        // the presenter's cached bookmarks.
        new Handler().postDelayed(() -> refreshBookmarkIcon(bmNew), 300);
    }

    /**
     * Shows the percent with two decimals, so 12.5 gives "12.50%". It is ignored in Number counter
     * mode.
     */
    public void setBookPercent(final float percent) {
        if (Config.counterType == Config.CounterType.Number) return;
        pageCounterView.setText(String.format(Locale.getDefault(), "%.2f%%", percent));
        // isBookmarked compares scroll percents exactly, so after any move a percent bookmark is
        // shown as unbookmarked.
        if (Config.bookmarkType == Config.BookmarkType.Percent) {
            updateBookmarkIcon(false);
        }
    }

    /**
     * Number mode shows the chapter count. Percent mode looks up the chapter's spine href and
     * shows the percent at which that chapter starts. Any other mode leaves the counter unchanged.
     */
    public void updateCounter(int requestChapter) {
        if (Config.counterType == Config.CounterType.Number) {
            updatePageNumber(requestChapter);
        } else if (Config.counterType == Config.CounterType.Percent) {
            Uri uri = Book.hrefToUri(((ManifestItem) BookHolder.getInstance().getJsBook().getSpineItems().get(requestChapter)).getHref());
            float percent = BookHolder.getInstance().getJsBook().getStartPercent(uri);
            setBookPercent(percent);
        }
    }

    public void hideSystemUI() {
    }

    @Override
    public void onStyleOptionChanged(boolean enabled) {

    }

    @Override
    public void onWhiteColorSelected() {
        // Unlike the cream, grey and black handlers, this one always sets None instead of
        // toggling.
        new CustomEvenetFirebase().logActivityEvent("WhiteBkInEpub", this);
        bookPref.setReaderColor(ReaderColor.None);

        if (styleListeners != null) {
            Iterator iterator = styleListeners.iterator();

            while (iterator.hasNext()) {
                StyleListener styleListener = (StyleListener) iterator.next();
                styleListener.changeReaderColor(ReaderColor.None.toString());
            }

        }
    }

    @Override
    public void onLineHeightChanged(int lineHeight) {

    }

    @Override
    public void onIncreaseFontSize() {
        // Steps the font size up. When next() gives a size with the same name as the current one,
        // nothing is saved or sent, so a step that changes nothing is a no-op.
        new CustomEvenetFirebase().logActivityEvent("IncreaseFontSizeInEpub", this);
        if (styleListeners != null) {
            FontSize fontSize = bookPref.getFontSize().next();
            if (!bookPref.getFontSize().equalsName(fontSize.toString())) {
                bookPref.setFontSize(fontSize);

                Iterator iterator = styleListeners.iterator();
                while (iterator.hasNext()) {
                    StyleListener styleListener = (StyleListener) iterator.next();
                    styleListener.setFontSize(fontSize.toString());
                }

            }
        }
    }

    @Override
    public void showBookmarkRemoved() {
        updateBookmarkIcon(false);
    }

    @Override
    public void onIncreaseLineHeight() {
        // Same pattern as the font size handlers, applied to line spacing.
        new CustomEvenetFirebase().logActivityEvent("IncreaseLineHeightInEpub", this);
        if (styleListeners != null) {
            LineSpace lineSpace = bookPref.getLineSpace().next();
            if (!bookPref.getLineSpace().equalsName(lineSpace.toString())) {
                bookPref.setLineSpace(lineSpace);

                Iterator iterator = styleListeners.iterator();
                while (iterator.hasNext()) {
                    StyleListener styleListener = (StyleListener) iterator.next();
                    styleListener.setLineHeight(lineSpace.toString());
                }

            }
        }
    }

    @Override
    public void onCreamColorSelected() {
        // Toggles cream: choosing it while it is already cream returns to None, so Cream, Cream,
        // Cream gives Cream, None, Cream.
        new CustomEvenetFirebase().logActivityEvent("YellowBkInEpub", this);
        ReaderColor color = bookPref.getReaderColor();
        ReaderColor newColor;
        if (color.equalsName(ReaderColor.Cream.toString())) {
            newColor = ReaderColor.None;
        } else {
            newColor = ReaderColor.Cream;
        }

        bookPref.setReaderColor(newColor);

        if (styleListeners != null) {
            Iterator iterator = styleListeners.iterator();

            while (iterator.hasNext()) {
                StyleListener styleListener = (StyleListener) iterator.next();
                styleListener.changeReaderColor(newColor.toString());
            }

        }
    }

    @Override
    public void onFullscreenChanged(boolean fullscreen) {
        // Kept so the next style dialog opens with the current fullscreen state.
        this.fullscreenOn = fullscreen;
        getPresenter().setFullscreen(this, fullscreen);
    }

    @Override
    public void onDecreaseLineHeight() {
        // Mirror of onIncreaseLineHeight, using prev().
        new CustomEvenetFirebase().logActivityEvent("DecreaseLineHeightInEpub", this);
        if (styleListeners != null) {
            LineSpace lineSpace = bookPref.getLineSpace().prev();
            if (!bookPref.getLineSpace().equalsName(lineSpace.toString())) {
                bookPref.setLineSpace(lineSpace);

                Iterator iterator = styleListeners.iterator();
                while (iterator.hasNext()) {
                    StyleListener styleListener = (StyleListener) iterator.next();
                    styleListener.setLineHeight(lineSpace.toString());
                }

            }
        }
    }

    @Override
    public void onGreyColorSelected() {
        // Toggles grey the same way as cream.
        new CustomEvenetFirebase().logActivityEvent("GreyBkInEpub", this);
        ReaderColor color = bookPref.getReaderColor();
        ReaderColor newColor;
        if (color.equalsName(ReaderColor.Grey.toString())) {
            newColor = ReaderColor.None;
        } else {
            newColor = ReaderColor.Grey;
        }

        bookPref.setReaderColor(newColor);

        if (styleListeners != null) {
            Iterator iterator = styleListeners.iterator();

            while (iterator.hasNext()) {
                StyleListener styleListener = (StyleListener) iterator.next();
                styleListener.changeReaderColor(newColor.toString());
            }

        }
    }

    @Override
    public void onBlackColorSelected() {
        // Toggles black the same way as cream.
        new CustomEvenetFirebase().logActivityEvent("BlackBKInEpub", this);
        ReaderColor color = this.bookPref.getReaderColor();
        ReaderColor newColor;
        if (color.equalsName(ReaderColor.Black.toString())) {
            newColor = ReaderColor.None;
        } else {
            newColor = ReaderColor.Black;
        }

        bookPref.setReaderColor(newColor);

        if (styleListeners != null) {
            Iterator iterator = styleListeners.iterator();

            while (iterator.hasNext()) {
                StyleListener styleListener = (StyleListener) iterator.next();
                styleListener.changeReaderColor(newColor.toString());
            }

        }
    }

    @Override
    public void onFontNameSelected(FontName fontName) {
        // Only a different font name is saved and sent to the listeners; choosing the current font
        // again only logs the event.
        new CustomEvenetFirebase().logActivityEvent("ChangeFontNameInEpub", this);
        if (!bookPref.getFontName().equalsName(fontName.toString())) {
            bookPref.setFontName(fontName);
            if (styleListeners != null) {
                Iterator iterator = styleListeners.iterator();
                while (iterator.hasNext()) {
                    StyleListener styleListener = (StyleListener) iterator.next();
                    styleListener.changeTypeFace(fontName.toString());
                }
            }
        }
    }

    @Override
    public void onDecreaseFontSize() {
        // Mirror of onIncreaseFontSize, using prev().
        new CustomEvenetFirebase().logActivityEvent("DecreaseFontSizeInEpub", this);
        if (styleListeners != null) {
            FontSize fontSize = bookPref.getFontSize().prev();
            if (!bookPref.getFontSize().equalsName(fontSize.toString())) {
                bookPref.setFontSize(fontSize);

                Iterator iterator = styleListeners.iterator();
                while (iterator.hasNext()) {
                    StyleListener styleListener = (StyleListener) iterator.next();
                    styleListener.setFontSize(fontSize.toString());
                }

            }
        }
    }

    @Override
    public void onNextPage() {
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
    }

    @Override
    public void onPreviousPage() {
        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
    }

    @Override
    public void onMarginClick() {
        // toggles a margin on both sides of the pages
        int margin = viewPager.getPaddingLeft() == 0 ? getResources().getDimensionPixelSize(R.dimen.horizontal_margin_left) : 0;
        // Only the left and right padding change, and the left padding alone decides which way the
        // toggle goes.
        viewPager.setPadding(margin, viewPager.getPaddingTop(), margin, viewPager.getPaddingBottom());
    }

    @Override
    public void onScrollModeClick() {
    }

    @Override
    public void onBrightnessChanged(int brightness) {
        // Divides by 255, so 255 maps to full brightness 1.0 and 128 to about 0.502.
        BrightnessHandler.setBrightnessLevel(this, brightness / 255f);
    }

    @Override
    public void onAutoBrightnessChanged(boolean auto) {
        BrightnessHandler.setAutoBrightness(this, auto);
    }

    public void onReaderTap() {
        hideSystemUI();
    }

    /**
     * Asks the presenter whether this bookmark is in its cached list and updates the icon to
     * match.
     */
    private void refreshBookmarkIcon(Bookmark bookmark) {
        Logger.e("itemBookmark == null: " + (bookmarkItem == null));
        boolean isBookmarked = getPresenter().isBookmarked(bookmark);
        updateBookmarkIcon(isBookmarked);
    }

    /**
     * Does nothing until onCreateOptionsMenu has cached the menu item. Each time the filled icon
     * is set, an analytics event is also logged.
     */
    private void updateBookmarkIcon(boolean isBookmarked) {
        if (bookmarkItem == null) {
            return;
        }

        if (isBookmarked) {
            bookmarkItem.setIcon(R.drawable.ic_bookmark_white_24dp);
            new CustomEvenetFirebase().logActivityEvent("BookmarkedInEpub", this);
        } else {
            bookmarkItem.setIcon(R.drawable.ic_bookmark_border_white_24dp);
        }
    }

    public void addStyleListener(StyleListener listener) {
        this.styleListeners.add(listener);
    }

    /**
     * Picks the start chapter in a fixed order. A search hit's chapter is stored first, and a
     * last_page href or nav_point index, when present, overwrites it, so those win over both the
     * search hit and the saved position.
     */
    @Override
    public void showChapters(ArrayList resources) {

        if (isSearching) {
            int index = BookHolder.getInstance().getJsBook().getChapterIndex(Book.hrefToUri(searchInfo.getChapterHref()));
            bookPref.setLastSeenIndex(index);
        }

        if (lastPageHref != null) {
            int index = BookHolder.getInstance().getJsBook().getChapterIndex(Book.hrefToUri(lastPageHref));
            bookPref.setLastSeenIndex(index);
        } else if (lastNavPointIndex != -1) {
            bookPref.setLastSeenIndex(lastNavPointIndex);
        }

        Logger.d("outsideChapter != null: " + lastPageHref + "\n"
                + "lastNavPoint != -1: " + lastNavPointIndex);

        loadBookName();

        // A new adapter is made on every call, so the second call from startSearchMode replaces
        // every page.
        adapter = new EpubVerticalAdapter(getSupportFragmentManager(), resources, false);

        setPageListener(viewPager);
        viewPager.setAdapter(adapter);
        // Keeps one page alive on each side of the current one.
        viewPager.setOffscreenPageLimit(1);

        int lastSeenIndex = bookPref.getLastSeenIndex();
        viewPager.setCurrentItem(lastSeenIndex);
        initialLoad = false;

        setupSeekBar(resources.size(), lastSeenIndex);

        updateCounter(lastSeenIndex);
    }

    /**
     * Shows the catalogue name for the book's file name, falling back to the EPUB's own title.
     */
    private void loadBookName() {
        // Takes the part after the last slash, so "books/a.epub" gives "a.epub". With no slash,
        // lastIndexOf returns -1 and the whole address is used.
        String bookFileName = bookAddress.substring(bookAddress.lastIndexOf("/") + 1, bookAddress.length());

        DataRepositoryImpl.getInstance().getBookByFileName(bookFileName)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Cat3Model>() {
                    @Override
                    public void onCompleted() {

                        if (bookNameView.getText().length() == 0) { // not in the catalogue: the book's own title
                            bookNameView.setText(BookHolder.getInstance().getJsBook().getTitle());
                        }
                    }

                    @Override
                    public void onNext(Cat3Model model) {
                        // The name is chosen in this order: catalogue name, then the EPUB title,
                        // then the generic book_title string when both are empty.
                        String bookName = "";
                        if (Utility.isNotEmpty(model.getBookName())) {
                            bookName = model.getBookName();
                        }
                        if (Utility.isEmpty(bookName)) {
                            bookName = BookHolder.getInstance().getJsBook().getTitle();
                        }
                        if (Utility.isNotEmpty(bookName)) {
                            bookNameView.setText(bookName);
                        } else {
                            bookNameView.setText(R.string.book_title);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        bookNameView.setText(BookHolder.getInstance().getJsBook().getTitle()); // the lookup failed: the book's own title
                    }
                });
    }

    /**
     * The pager jumps only when the thumb is released; movement during a drag is not applied.
     */
    private void setupSeekBar(int size, int lastSeenIndex) {
        seekBar.setMax(size - 1); // the progress is the chapter's index
        seekBar.setProgress(lastSeenIndex);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // goToPosition gets only the index here, with no NavPoint.
                goToPosition(seekBar.getProgress(), null);
            }
        });
    }

    // UI HANDLERS
    void openSidelong(View view) {
        // Opens the side panel activity for the same book; request code 12 is what
        // onActivityResult checks for its result.
        Intent intent = new Intent(this, EpubSidelongActivity.class);
        intent.putExtra("book_address", bookAddress);
        startActivityForResult(intent, 12);
    }

    /**
     * Resets the saved scroll percent to 0, stores the index and shows the icon as unbookmarked
     * until the next check. nav may be null and is passed on to showNavPoint unchanged.
     */
    private void goToPosition(int position, NavPoint nav) {
        bookPref.setLastSeenPercent(0f);
        bookPref.setLastSeenIndex(position);
        viewPager.showNavPoint(position, nav);
        updateBookmarkIcon(false);
    }

    /**
     * Toc results go through goToPosition and skip a negative position, which is the default when
     * the extra is missing. Bookmark results restore both index and scroll percent, save BookPref
     * at once, then switch pages without animation.
     */
    private void handleSidelongResult(SidelongResultType resultType, int position, NavPoint nav, int index, float percent) {
        switch (resultType) {
            case Toc:
                if (position >= 0) {
                    updateBookmarkIcon(false);
                    goToPosition(position, nav);
                }
                break;
            case Bookmark:
                if (index >= 0) {
                    bookPref.setLastSeenIndex(index);
                    bookPref.setLastSeenPercent(percent);
                    PrefManagerSync.getInstance(this).saveBookPref(bookAddress, bookPref);
                    viewPager.setCurrentItem(index, false);
                    updateBookmarkIcon(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_epub_vartical);
        // Registered at creation and removed in onDestroy, so other components can reach this
        // activity through EpubVerticalDelegate in between.
        EpubVerticalDelegate.install(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar_epub_vertical_activity);
        seekBar = (SeekBar) findViewById(R.id.seek_bar_epub_vertical);
        pageCounterView = (TextViewNormal) findViewById(R.id.page_counter_epub_vertical);
        bookNameView = (TextViewNormal) findViewById(R.id.book_name_epub_vertical);
        viewPager = (EpubViewPager) findViewById(R.id.vvp_activity_epub_vertical);
        container = findViewById(R.id.root_epub_vertical);
        sidelongButton = (ImageButton) findViewById(R.id.sidelong_button_epub_vertical);

        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        bookAddress = getIntent().getStringExtra("book_address");
        // Per-book settings and position, keyed by the address; the rest of the activity reads and
        // writes this object.
        bookPref = PrefManagerSync.getInstance(this).getBookPref(bookAddress);
        // When opened from a search, the word, hit info and mode come with the intent, and
        // showChapters will start at the hit's chapter.
        if (getIntent().hasExtra("ext_search_word")) {
            isSearching = true;
            searchWord = getIntent().getStringExtra("ext_search_word");
            searchInfo = getIntent().getParcelableExtra("ext_search_info");
            searchMode = (Config.SearchMode) getIntent().getSerializableExtra("EXTRA_SEARCH_MODE");
        }

        if (getIntent().hasExtra("last_page")) {
            this.lastPageHref = getIntent().getExtras().getString("last_page");
        }
        if (getIntent().hasExtra("nav_point")) {
            int navPointIndex = getIntent().getExtras().getInt("nav_point");
            // Zero and negative values are dropped, so the field stays at -1.
            if (navPointIndex > 0) {
                this.lastNavPointIndex = navPointIndex;
            }
        }

        // Must run after bookPref is loaded, since it writes to it.
        applyDarkTheme();
        sidelongButton.setOnClickListener(view -> openSidelong(view));
        // Parsing runs asynchronously, and the presenter calls showChapters when it finishes.
        getPresenter().loadBook(bookAddress);
    }

    /**
     * In the dark app theme the reader colour is forced to Black, overriding the saved colour;
     * onPause then saves it into BookPref.
     */
    private void applyDarkTheme() {
        ThemeType currentTheme = PrefManagerSync.getInstance(this).getTheme();
        if (currentTheme == ThemeType.DARK) {
            bookPref.setReaderColor(ReaderColor.Black);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_epub_vertical, menu);

        // Cached for the bookmark icon; until this runs, updateBookmarkIcon does nothing.
        bookmarkItem = menu.findItem(R.id.menu_add_bookmark);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Closes the shared book and clears BookHolder, so the holder no longer refers to a closed
        // book.
        if (BookHolder.getInstance().getJsBook() != null) BookHolder.getInstance().getJsBook().close();
        BookHolder.getInstance().setJsBook(null);

        styleListeners.clear();
        styleListeners = null;

        adapter = null;
        viewPager = null;

        // Unregisters only if the delegate still points at this activity.
        EpubVerticalDelegate.uninstall(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int i = item.getItemId();

        if (i == android.R.id.home) {
            super.onBackPressed();
            return true;

        }

        if (i == R.id.menu_epub_internal_search) {
            new CustomEvenetFirebase().logActivityEvent("OpenInternalSearch", this);
            SearchResultDialog resultDialog = SearchResultDialog.newInternalInstance(bookAddress);
            resultDialog.show(getSupportFragmentManager(), "EpubInternalSearchDialog");
            return true;

        }

        if (i == R.id.menu_add_bookmark) {
            // The bookmark records the current chapter index, its scroll percent, and the first
            // word for the chapter's href, which is passed as the bookmark's title.
            String href = Book.hrefToUri(adapter.getCurrentFragment().getManifestItem().getHref()).toString();
            String firstWord = BookHolder.getInstance().getJsBook().getFirstWord(href);
            getPresenter().toggleBookmark(bookAddress, BookHolder.getInstance().getJsBook().getTitle(), viewPager.getCurrentItem(), adapter.getCurrentFragment().getScrollPercent(), firstWord);
            return true;

        }

        if (i == R.id.menu_style_menu) {
            openStyleMenu();
            return true;

        }

        return super.onOptionsItemSelected(item);
    }

    private void openStyleMenu() {
        new CustomEvenetFirebase().logActivityEvent("OpenStyleMenu", this);
        // The dialog gets the toolbar height and the fullscreen state, and reports choices back to
        // this activity's StyleDialog.ClickListener methods.
        final StyleDialog dialog = StyleDialog.newInstance(toolbar.getHeight(), fullscreenOn).setClickListener(this);
        dialog.show(this.getSupportFragmentManager(), "EpubVerticalActivityStyle");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Reloads the cached bookmarks synchronously for every result, so the icon checks that
        // follow see the current list.
        getPresenter().loadBookmarks(bookAddress);

        // A cancelled side panel only refreshes the counter for the current page.
        if (resultCode == RESULT_CANCELED) {
            updateCounter(viewPager.getCurrentItem());
            return;
        }

        if (requestCode == 12 && resultCode == RESULT_OK) {
            SidelongResultType resultType = (SidelongResultType) intent.getSerializableExtra("sidelong_result_type");
            // Missing extras fall back to -1 and 0, and handleSidelongResult does nothing with a
            // -1 index.
            int tocPosition = intent.getIntExtra("sidelong_toc", -1);
            NavPoint nav = intent.getParcelableExtra("sidelong_toc_nav");
            int currentBookmark = intent.getIntExtra("sidelong_bookmark", -1);
            float currentBookmarkPercent = intent.getFloatExtra("sidelong_bookmark_percent", 0f);
            handleSidelongResult(resultType, tocPosition, nav, currentBookmark, currentBookmarkPercent);
        }
    }

    /**
     * Copies the current page's scroll percent into BookPref and saves it under the book's
     * address.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (adapter != null) {
            if (adapter.getCurrentFragment() != null) {
                if (bookPref != null) {
                    bookPref.setLastSeenPercent(adapter.getCurrentFragment().getScrollPercent());
                }
            }
        }

        try {
            // A NaN percent is stored as 0 before saving.
            if (Float.valueOf(bookPref.getLastSeenPercent()).isNaN())
                bookPref.setLastSeenPercent(0f);
        } catch (Exception e) {
            e.printStackTrace();
            bookPref.setLastSeenPercent(0f);
        }

        PrefManagerSync.getInstance(this).saveBookPref(bookAddress, bookPref);
    }
}
