// Stands in for Mosby MVP 2 (com.hannesdorfmann.mosby.mvp), rebuilt on androidx from its callers.
package com.hannesdorfmann.mosby.mvp;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

public abstract class MvpFragment<V extends MvpView, P extends MvpPresenter<V>> extends Fragment {

    protected P presenter;

    public abstract P createPresenter();

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Makes a new presenter for every view, unlike Mosby, which keeps an existing one.
        presenter = createPresenter();
        presenter.attachView((V) this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.detachView(getRetainInstance());
    }

    public P getPresenter() {
        return presenter;
    }
}
