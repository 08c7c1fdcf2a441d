/*
 * Loads the EPUB off the main thread, shares it through BookHolder and hands its spine items to
 * the view, while keeping the book's bookmarks in a cached list. toggleBookmark deletes or adds
 * depending on that list, and both paths end by notifying the view and reloading the list that
 * isBookmarked reads. Results reach the view only while it is attached.
 */
package com.zaldavel.androidofflinelibrary.ui.epub.epubvertical;

import android.app.Activity;
import android.util.Log;

import com.zaldavel.androidofflinelibrary.ui.base.BasePresenter;
import com.zaldavel.androidofflinelibrary.ui.epub.epubslider.holders.BookHolder;
import com.zaldavel.commonlibraries.constant.Config;
import com.zaldavel.data.database.DataRepositoryImpl;
import com.zaldavel.data.database.models.Bookmark;
import com.zaldavel.fineepublib.epubviewer.jsepub.JSBook;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EpubVerticalPresenter extends BasePresenter<EpubVerticalView> {

    private String bookAddress;
    private List bookmarks;
    private ArrayList chapters;

    private Observable createBookObservable(String bookAddress) {
        // Each subscription parses the book again through parseBook.
        return Observable.create((Observable.OnSubscribe<JSBook>) (subscriber) -> parseBook(bookAddress, subscriber));
    }

    private void onBookLoaded(JSBook book) {
        if (book != null) {
            BookHolder.getInstance().setJsBook(book);
            if (isViewAttached()) {
                // chapters is cached only while the view is attached; getChapters returns it for
                // startSearchMode.
                chapters = book.getSpineItems();
                getView().showChapters(chapters);
            }
        } else {
            Log.i("ParseBook", "Book is null");
        }
    }

    private void onBookmarkDeleted(String bookAddress, Void aVoid) {
        if (isViewAttached()) {
            getView().showBookmarkRemoved();
            loadBookmarks(bookAddress);
        }
    }

    private static Observable<List<Bookmark>> queryBookmarks(String bookPath, Void aVoid) {
        return DataRepositoryImpl.getInstance().getBookmarksByKey(bookPath);
    }

    private void onBookmarkSaved(String bookAddress, List bookmarks) {
        this.bookmarks = bookmarks;
        if (isViewAttached()) {
            getView().showBookmarkAdded();
            loadBookmarks(bookAddress);
        }
    }

    /**
     * On an IOException the stack trace is printed and null is emitted, which onBookLoaded logs
     * instead of showing anything.
     */
    private static void parseBook(String bookAddress, Subscriber subscriber) {
        JSBook book = null;

        try {
            book = new JSBook(bookAddress);
        } catch (IOException e) {
            e.printStackTrace();
        }

        subscriber.onNext(book);
        subscriber.onCompleted();
    }

    public void loadBook(String bookAddress) {
        this.bookAddress = bookAddress;
        addSubscription(createBookObservable(bookAddress)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((book) -> {
                    EpubVerticalPresenter.this.onBookLoaded((JSBook) book);
                })
        );

        // Runs right away, independent of the parse.
        loadBookmarks(bookAddress);
    }

    /**
     * A stored bookmark matches when its path equals the decimal string of the new bookmark's path
     * hashCode, and name, nav index and scroll percent are all equal. The percent is compared
     * exactly, so page bookmarks match through their shared -1. Before any list is loaded the
     * answer is false.
     */
    public boolean isBookmarked(Bookmark bookmark) {
        if (bookmarks != null) {
            for (Object item : bookmarks) {
                Bookmark alreadyBookmark = (Bookmark) item;
                if (alreadyBookmark.getBookPath().equals(String.valueOf(bookmark.getBookPath().hashCode()))
                        && alreadyBookmark.getBookName().equals(bookmark.getBookName())
                        && alreadyBookmark.getNavIndex() == bookmark.getNavIndex()
                        && alreadyBookmark.getScrollPercent() == bookmark.getScrollPercent()) {
                    Logger.d("alreadyBookmarked: true");
                    return true;
                }
            }

            Logger.d("alreadyBookmarked: false");
            return false;
        } else {
            return false;
        }
    }

    public void toggleBookmark(final String bookAddress, String bookname, int page, float percent, String title) {
        // Page bookmarks store -1 as the percent, so any scroll position in the page matches.
        if (Config.bookmarkType == Config.BookmarkType.Page)
            percent = -1;
        final Bookmark bmNew = new Bookmark(bookAddress, bookname, page, percent, title);

        if (this.isBookmarked(bmNew)) {
            DataRepositoryImpl.getInstance()
                    .deleteMatchingBookmark(bmNew)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((aVoid) -> EpubVerticalPresenter.this.onBookmarkDeleted(bookAddress, aVoid));
        } else {
            DataRepositoryImpl.getInstance()
                    .addBookmark(bmNew)
                    .flatMap((aVoid) -> queryBookmarks(bookAddress, aVoid))
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((list) -> EpubVerticalPresenter.this.onBookmarkSaved(bookAddress, list));
        }

    }

    public ArrayList getChapters() {
        return chapters;
    }

    public void setFullscreen(Activity activity, boolean fullscreen) {
    }

    public void loadBookmarks(String bookAddress) {
        // Blocks the calling thread until the repository emits its first list.
        this.bookmarks = (List) DataRepositoryImpl.getInstance().getBookmarksByKey(bookAddress).toBlocking().first();
    }
}
