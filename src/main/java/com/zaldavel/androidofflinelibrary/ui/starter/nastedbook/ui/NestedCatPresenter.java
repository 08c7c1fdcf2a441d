/*
 * Loads the subcategories for a category id off the main thread and hands them to the attached
 * view. Each loadCategories call builds a new Observable whose work runs on the computation
 * scheduler when subscribed. The single result list is delivered on the main thread, where
 * notifyView drops it if no view is attached.
 */
package com.zaldavel.androidofflinelibrary.ui.starter.nastedbook.ui;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.zaldavel.androidofflinelibrary.ui.base.BasePresenter;
import com.zaldavel.data.database.DataRepositoryImpl;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NestedCatPresenter extends BasePresenter<NestedCatPresenter.NestedCatView> {

    private Observable createObservable(String catId) {
        return Observable.create(subscriber -> queryCategories(catId, subscriber));
    }


    /**
     * Emits exactly one value, the repository's list for the id, then completes.
     */
    private static void queryCategories(String catId, Subscriber subscriber) {
        subscriber.onNext(DataRepositoryImpl.getInstance().getCat2ModelsById(catId));
        subscriber.onCompleted();
    }


    public void loadCategories(String catId) {
        createObservable(catId)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cats -> notifyView((ArrayList) cats));
    }



    private void notifyView(ArrayList cats) {
        if (isViewAttached() && getView() != null)
            getView().showCats(cats);
    }




    public interface NestedCatView extends MvpView {
        void showCats(ArrayList cats);
    }
}
