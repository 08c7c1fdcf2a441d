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
                .A(Schedulers.a())
                .o(AndroidSchedulers.b())
                .y(books -> showBooks((ArrayList) books));

    }

    private Observable createBooksObservable() {
        return Observable.d(TabBookPresenter::emitBooks);
    }

    private static void emitBooks(Subscriber subscriber) {
        subscriber.e(DataRepositoryImpl.getInstance().getBooks());
        subscriber.d();
    }

    private void showBooks(ArrayList books) {
        if (d()) {
            if (c() != null) {
                c().showBooks(books);
            }
        }
    }

    public interface TabBookView extends MvpView {
        void showBooks(ArrayList books);
    }

}
