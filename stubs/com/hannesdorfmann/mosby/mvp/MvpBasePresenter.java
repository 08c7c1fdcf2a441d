// Stands in for Mosby MVP 2 (com.hannesdorfmann.mosby.mvp), rebuilt on androidx from its callers.
package com.hannesdorfmann.mosby.mvp;

import java.lang.ref.WeakReference;

public class MvpBasePresenter<V> implements MvpPresenter<V> {

    private WeakReference<V> viewRef;

    @Override
    public void attachView(V view) {
        viewRef = new WeakReference<V>(view);
    }

    public V getView() {
        return viewRef == null ? null : viewRef.get();
    }

    public boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }

    @Override
    public void detachView(boolean retainInstance) {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }
}
