/*
 * Shows the books of one category in a grid sized to the screen width. onCreate takes the category
 * name and book list from the intent, resolves each book's path through FileManager, then starts a
 * background job that fills in every book's author, title and cover with BookParser. When that job
 * finishes, the main thread swaps in the filled-in list and builds the adapter. onDestroy
 * unsubscribes so a late result is not delivered to a destroyed activity.
 */
package com.zaldavel.androidofflinelibrary.ui.starter.nastedbook.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.zaldavel.androidofflinelibrary.R;
import com.zaldavel.androidofflinelibrary.ui.base.BaseActivity;
import com.zaldavel.androidofflinelibrary.ui.starter.nastedbook.Utils.BookParser;
import com.zaldavel.androidofflinelibrary.ui.starter.nastedbook.Utils.FileManager;
import com.zaldavel.androidofflinelibrary.ui.starter.nastedbook.handlers.NestedBookDetailHandler;
import com.zaldavel.androidofflinelibrary.ui.starter.nastedbook.ui.adapters.BookDetailAdapter;
import com.zaldavel.commonlibraries.views.TextViewNormal;
import com.zaldavel.domain.entity.Cat3Model;

import icepick.Icepick;
import icepick.State;

import java.io.IOException;
import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NestedDetailAvtivity extends BaseActivity<MvpView, EmptyPresenter> {

    private RecyclerView recyclerView;
    private final int spanCount = 2;
    private Toolbar toolbar;
    private FileManager fileManager;

    private NestedBookDetailHandler bookHandler;
    private Subscription booksSubscription;

    @State
    ArrayList<Cat3Model> bookList;

    @State
    String catName;


    @Override
    public EmptyPresenter createPresenter() {
        return new EmptyPresenter();
    }

    private Observable createBookObservable(ArrayList list) {
        return Observable.create(subscriber -> parseBooks(list, subscriber));
    }

    /**
     * Runs on the computation scheduler. Models are visited and added in order, so the output
     * lines up with the input, and one result list is emitted once every book has been processed.
     */
    private void parseBooks(ArrayList list, Subscriber subscriber) {
        ArrayList parseList = new ArrayList(list.size());
        for (int i = 0; i < list.size(); i++) {
            Cat3Model model = (Cat3Model) list.get(i);
            try {
                model = BookParser.fillBookDetails(this,
                        model, fileManager,
                        getResources().getDimensionPixelSize(R.dimen.book_cover_height),
                        getResources().getDimensionPixelOffset(R.dimen.book_cover_width));
            } catch (IOException e) {
                // A book whose file cannot be read keeps whatever fields fillBookDetails set
                // before the failure, since it edits the same object, and it still appears in the
                // list.
                e.printStackTrace();
            }
            parseList.add(model);
        }
        subscriber.onNext(parseList);
        subscriber.onCompleted();
    }

    /**
     * Replacing bookList with the parsed list means later saves and adapter rebuilds use the
     * filled-in models.
     */
    private void onBooksLoaded(ArrayList books) {
        this.bookList = books;
        setupAdapter();
    }

    private void loadBooks() {
        booksSubscription = createBookObservable(bookList).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(books -> onBooksLoaded((ArrayList) books));
    }

    private void setupAdapter() {
        BookDetailAdapter adapter = new BookDetailAdapter(bookList);
        recyclerView.setAdapter(adapter);
    }


    /**
     * Must run before loadBooks, because the parser reads each book's path and picks the format
     * from its extension.
     */
    private void resolveBookPaths() {
        for (Cat3Model book : bookList) {
            book.setBookPath(fileManager.resolvePath(book.getBookPath()));
        }
    }


    /**
     * Message codes: 2 rebuilds the adapter from the current bookList; 1 and any other code are
     * ignored.
     */
    public void handleDetailMessage(Message msg) {
        switch (msg.what) {
            case 1:
                break;
            case 2:
                setupAdapter();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Icepick.restoreInstanceState(this, savedInstanceState);
        setContentView(R.layout.activity_nested_detail);

        fileManager = new FileManager(this);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        int columns = calculateColumnCount(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, columns));

        // These extras replace whatever Icepick restored just above, so the list always comes
        // fresh from the intent.
        catName = getIntent().getStringExtra("cat_name");
        bookList = getIntent().getParcelableArrayListExtra("book_list");

        resolveBookPaths();

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextViewNormal titleTextView = findViewById(R.id.toolbar_title);
        titleTextView.setText(catName);

        bookHandler = new NestedBookDetailHandler(this);
        loadBooks();
    }

    @Override
    protected void onDestroy() {
        // booksSubscription is assigned in onCreate through loadBooks, so it exists by the time
        // the activity is destroyed.
        booksSubscription.unsubscribe();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == android.R.id.home)
            super.onBackPressed();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }

    /**
     * Counts how many 180 dp columns fit across the screen, rounded down. A 1080 px wide screen at
     * density 3.0 is 360 dp, giving 2 columns; 1440 px at density 3.5 is about 411 dp, giving
     * 2.28, which truncates to 2.
     */
    public int calculateColumnCount(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int cellWidth = 180;
        return (int) (displayMetrics.widthPixels / displayMetrics.density / cellWidth);
    }
}
