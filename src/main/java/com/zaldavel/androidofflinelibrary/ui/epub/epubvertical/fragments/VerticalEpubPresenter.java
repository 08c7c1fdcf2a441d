/*
 * Loads chapter HTML on a computation thread and delivers it to the view on the main thread. When
 * the activity is in search mode and this chapter is the last one seen, the HTML first goes
 * through search highlighting. While loading, it also records the chapter's start percent, its
 * page count and the book's chapter count. calculatePercent later uses these values to turn a
 * scroll position into a percent of the whole book. Both subscriptions are handed to
 * addSubscription.
 */
package com.zaldavel.androidofflinelibrary.ui.epub.epubvertical.fragments;

import android.content.Context;
import android.net.Uri;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.zaldavel.androidofflinelibrary.search.EpubSearchManager;
import com.zaldavel.androidofflinelibrary.ui.base.BasePresenter;
import com.zaldavel.androidofflinelibrary.ui.epub.epubslider.holders.BookHolder;
import com.zaldavel.androidofflinelibrary.ui.epub.epubvertical.EpubVerticalDelegate;
import com.zaldavel.commonlibraries.constant.Config;
import com.orhanobut.logger.Logger;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VerticalEpubPresenter extends BasePresenter<VerticalEpubPresenter.View> {

    /**
     * Written on the loading thread by loadBookHtml and read on the main thread by
     * calculatePercent; they keep these initial values until the first load finishes.
     */
    private float startPercent = 1;
    private long bookPageCount = 1;
    private long bookChapterCount = 1;

    public void loadPage(final Context context, final Uri uri, final String classes, final int position) {
        addSubscription(loadBookHtml(context, uri, classes)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onNext(String content) {
                        // The view may have detached while the HTML loaded, in which case the
                        // result is dropped.
                        if (isViewAttached()) {
                            if (EpubVerticalDelegate.getInstance().getActivity().isSearchMode() && EpubVerticalDelegate
                                    .getInstance().getActivity().getBookPref().getLastSeenIndex() == position) {
                                String query = EpubVerticalDelegate.getInstance().getActivity().getSearchWord();
                                Config.SearchMode searchMode = EpubVerticalDelegate.getInstance().getActivity().getSearchMode();
                                // On this branch the view gets its content from searchInPage, as
                                // marked-up HTML instead of the raw page.
                                searchInPage(content, query, searchMode);
                            } else {
                                getView().showContent(content);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged, and the view receives no content.
                        Logger.w("%s\n%s", toString(), e.toString());
                    }
                }));
    }

    private Observable loadBookHtml(final Context context, final Uri bookUri, final String classes) {
        return Observable.create(new Observable.OnSubscribe< String >() {
            @Override
            public void call(Subscriber< ? super String > subscriber) {
                // This runs on the thread chosen by subscribeOn, which loadPage sets to
                // computation, so the fields below are written off the main thread.
                String bookHtml = BookHolder.getInstance().getJsBook().getPageHtml(context, bookUri, classes);
                startPercent = BookHolder.getInstance().getJsBook().getStartPercent(bookUri);
                bookPageCount = BookHolder.getInstance().getJsBook().getPageCount(bookUri);
                bookChapterCount = BookHolder.getInstance().getJsBook().getChapterCount();
                subscriber.onNext(bookHtml);
                subscriber.onCompleted();
            }
        });
    }

    public interface View extends MvpView {
        void showContent(String contents);
    }

    private void searchInPage(String htmlContent, final String query, final Config.SearchMode searchMode) {
        Logger.d("searchInPage: %s", query);
        EpubSearchManager epubSearchManager = new EpubSearchManager(searchMode);
        addSubscription(epubSearchManager.searchInHtml(htmlContent, query)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onNext(String searchableContent) {
                        if (isViewAttached()) {
                            getView().showContent(searchableContent);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.w("%s\n%s", toString(), e.toString());
                    }

                    @Override
                    public void onCompleted() {

                    }
                }));
    }

    /**
     * Returns -1 when no book is loaded. Otherwise the chapter's scrolled fraction is scaled by
     * page count over book height and added to the chapter's start percent. Example: startPercent
     * 10, bookPageCount 200, bookHeight 2000, scrollY 500 and contentHeight 1000 give 10 + 0.5 ×
     * 0.1 × 100 = 15.
     */
    public float calculatePercent(int scrollY, long contentHeight) {
        if (BookHolder.getInstance().getJsBook() == null) {
            return -1;
        }

        long bookHeight = BookHolder.getInstance().getJsBook().getBookHeight();
        float pageUnitOverChapterUnit = (float) bookPageCount / (float) bookHeight;
        float percent = startPercent + ((float)scrollY / (float)contentHeight) * pageUnitOverChapterUnit * 100f;
        return percent;
    }

}
