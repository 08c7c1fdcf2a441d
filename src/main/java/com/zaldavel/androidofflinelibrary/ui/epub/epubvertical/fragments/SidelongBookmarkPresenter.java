/*
 * Loads a book's bookmarks from the data repository off the main thread and hands the list to the
 * attached view. loadBookmarks subscribes on the computation scheduler and observes on the main
 * thread, so showBookmarks runs on the UI thread; notifyView drops a result that arrives after the
 * view detached, and errors are only printed.
 */
package com.zaldavel.androidofflinelibrary.ui.epub.epubvertical.fragments;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.zaldavel.androidofflinelibrary.ui.base.BasePresenter;
import com.zaldavel.data.database.DataRepositoryImpl;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SidelongBookmarkPresenter extends BasePresenter<SidelongBookmarkPresenter.View> {


    private void notifyView(List bookmarks) {
        if (isViewAttached())
            getView().showBookmarks(bookmarks);
    }

    public void loadBookmarks(String bookAddress) {
        DataRepositoryImpl.getInstance().getBookmarksByKey(bookAddress)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::notifyView, Throwable::printStackTrace);
    }

    public interface View extends MvpView {

        void showBookmarks(List bookmarks);
    }
}
