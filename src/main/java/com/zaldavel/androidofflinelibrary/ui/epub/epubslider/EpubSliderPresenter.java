/*
 * Loads an EPUB off the main thread for the slider screen. loadBook builds an Observable that
 * opens a JSBook on the computation scheduler and delivers it on the main thread. There
 * onBookLoaded stores the book in BookHolder and passes its spine items to the view. A book that
 * fails to open arrives as null and is dropped.
 */
package com.zaldavel.androidofflinelibrary.ui.epub.epubslider;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.zaldavel.androidofflinelibrary.ui.epub.epubslider.holders.BookHolder;
import com.zaldavel.fineepublib.epubviewer.epub.Book;
import com.zaldavel.fineepublib.epubviewer.jsepub.JSBook;

import java.io.IOException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EpubSliderPresenter extends MvpBasePresenter<EpubSliderView> {

    private Observable createBookObservable(String bookPath) {

        // The work runs only when subscribed, so nothing is opened until loadBook subscribes.
        return Observable.create(subscriber -> EpubSliderPresenter.emitBook(bookPath, subscriber));
    }

    private void onBookLoaded(Book book) {

        // A null book or a detached view ends here, before BookHolder is touched.
        if (book == null || !isViewAttached()) {
            return; // unreadable (emitBook printed why), or the reader has left
        }
        BookHolder.getInstance().setBook(book);
        if (isViewAttached()) {
            getView().showPages(book.getSpineItems());
        }
    }

    private static void emitBook(String bookPath, Subscriber subscriber) {

        JSBook book = null;
        try {
            book = new JSBook(bookPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Failure is reported as a null item rather than onError, and onBookLoaded screens that
        // null out.
        subscriber.onNext(book);
        subscriber.onCompleted();
    }

    public void loadBook(String path) {

        createBookObservable(path)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(book -> EpubSliderPresenter.this.onBookLoaded((Book) book));
    }
}
