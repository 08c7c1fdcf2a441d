/*
 * Deletes bookmarks in the background and reports back to the attached view on the main thread.
 */
package com.zaldavel.androidofflinelibrary.ui.epub.epubvertical;

import com.zaldavel.androidofflinelibrary.ui.base.BasePresenter;
import com.zaldavel.data.database.DataRepositoryImpl;
import com.zaldavel.data.database.models.Bookmark;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EpubSidelongPresenter extends BasePresenter<EpubSidelongView> {
    public void deleteBookmark(Bookmark bookmark) {
        // The delete runs on the computation scheduler, and its result is delivered on the Android
        // main thread.
        DataRepositoryImpl.getInstance().deleteBookmark(bookmark)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onBookmarkDeleted);
    }

    private void onBookmarkDeleted(Void result) {
        // The activity may have gone between the start and end of the delete, so the view is
        // checked first.
        if (!isViewAttached()) return;

        getView().showBookmarkDeleted();
    }
}
