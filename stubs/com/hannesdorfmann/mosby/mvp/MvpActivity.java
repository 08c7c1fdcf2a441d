// Stands in for Mosby MVP 2 (com.hannesdorfmann.mosby.mvp), rebuilt on androidx from its callers.
package com.hannesdorfmann.mosby.mvp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

// As in Mosby, the activity is itself an MvpView: screens with no view interface of their own attach as one.
public abstract class MvpActivity<V extends MvpView, P extends MvpPresenter<V>> extends AppCompatActivity
        implements MvpView {

    protected P presenter;

    public abstract P createPresenter();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        presenter.attachView((V) this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView(false);
    }

    public P getPresenter() {
        return presenter;
    }
}
