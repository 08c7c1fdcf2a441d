package com.zaldavel.androidofflinelibrary.ui.epub.epubvertical;

import com.zaldavel.androidofflinelibrary.ui.base.BasePresenter;
import com.zaldavel.data.database.DataRepositoryImpl;
import com.zaldavel.data.database.models.Bookmark;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EpubSidelongPresenter extends BasePresenter<EpubSidelongView> {
    public void saveBookmark(Bookmark bookmark) {
        DataRepositoryImpl.getInstance().deleteBookmark(bookmark)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::notifyError);
    }

    private void notifyError(Void isSuccess) {
        if (!isViewAttached()) return;

        getView().showError();
    }
}
