/*
 * Reads all bookmarks from the repository singleton on the IO scheduler and passes the list to the
 * attached view on the main thread. The view's single callback, showBookmarks, is the only way the
 * result reaches the screen.
 */
package com.zaldavel.androidofflinelibrary.ui.starter.tabbed

import com.hannesdorfmann.mosby.mvp.MvpView
import com.zaldavel.androidofflinelibrary.ui.base.BasePresenter
import com.zaldavel.data.database.DataRepositoryImpl
import com.zaldavel.data.database.models.Bookmark
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class TabbedPresenter : BasePresenter<TabbedPresenter.TabbedView?>() {
    interface TabbedView : MvpView {
        fun showBookmarks(bookmarks: List<Bookmark>)
    }

    fun loadBookmarks() {
        DataRepositoryImpl.getInstance().allBookmarks
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { bookmarks ->
                    if (isViewAttached() && getView() != null)
                        // The attachment check runs on the main thread when the result arrives, so
                        // a view that detached during the query gets nothing and the list is
                        // dropped.
                        getView()?.showBookmarks(bookmarks)
                }
    }
}
