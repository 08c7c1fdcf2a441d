/*
 * Base presenter that collects Rx subscriptions passed to addSubscription and cancels them all
 * when the view detaches.
 */
package com.zaldavel.androidofflinelibrary.ui.base;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class BasePresenter<V extends MvpView>
        extends MvpBasePresenter<V> {

    private CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public void detachView(boolean retainInstance) {

        // After this call the composite stays unsubscribed, and RxJava's CompositeSubscription
        // unsubscribes anything added to it later straight away.
        subscriptions.unsubscribe();
        super.detachView(retainInstance);

    }

    public void addSubscription(Subscription s) {

        subscriptions.add(s);
    }
}
