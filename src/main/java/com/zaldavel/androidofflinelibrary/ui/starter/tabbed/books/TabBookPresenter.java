/*
 * Loads the top-level Cat1Model list from the repository off the main thread and hands it to the
 * attached view. fetchBooks builds an Observable that emits the list once and then completes. The
 * loading runs on the computation scheduler and the result arrives on the main thread. There,
 * showBooks passes the list on only while a view is still attached.
 */
package com.zaldavel.androidofflinelibrary.ui.starter.tabbed.books;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.zaldavel.androidofflinelibrary.ui.base.BasePresenter;
import com.zaldavel.data.database.DataRepositoryImpl;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TabBookPresenter extends BasePresenter<TabBookPresenter.TabBookView> {

    public void fetchBooks() {
        createBooksObservable()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(books -> showBooks((ArrayList) books));

    }

    private Observable createBooksObservable() {
        return Observable.create(TabBookPresenter::emitBooks);
    }

    private static void emitBooks(Subscriber subscriber) {
        subscriber.onNext(DataRepositoryImpl.getInstance().getCat1Models());
        subscriber.onCompleted();
    }

    private void showBooks(ArrayList books) {
        if (isViewAttached()) {
            if (getView() != null) {
                getView().showBooks(books);
            }
        }
    }

    public interface TabBookView extends MvpView {
        void showBooks(ArrayList books);
    }

}
