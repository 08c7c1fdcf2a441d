/*
 * Reader screen that shows a book's spine items as pages in reversed order. onCreate binds the
 * views, stores the "nav_point" extra as the start index, and asks the presenter to load the book.
 * The presenter stores the book in BookHolder and calls showPages. showPages may replace the start
 * index from the "last_page" extra, builds a reversing adapter and jumps to the mirrored position.
 * onDestroy closes the held book and empties BookHolder.
 */
package com.zaldavel.androidofflinelibrary.ui.epub.epubslider;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.zaldavel.androidofflinelibrary.R;
import com.zaldavel.androidofflinelibrary.ui.base.BaseActivity;
import com.zaldavel.androidofflinelibrary.ui.epub.epubslider.adapters.EpubSliderAdapter;
import com.zaldavel.androidofflinelibrary.ui.epub.epubslider.holders.BookHolder;
import com.zaldavel.fineepublib.epubviewer.epub.Book;

import java.util.ArrayList;

public class EpubSliderActivity extends BaseActivity<EpubSliderView, EpubSliderPresenter> implements EpubSliderView {

    private final String className = this.getClass().getSimpleName();


    Toolbar toolbar;
    ViewPager viewPager;
    private EpubSliderAdapter adapter;
    private int lastPage;
    private final int offscreenPageLimit = 5;
    private final boolean sliderEnabled = true;

    @Override
    public void showPages(ArrayList manifestitems) {

        if (getIntent().hasExtra("last_page")) { // before the adapter reverses the pages
            // Relies on the book the presenter put in BookHolder just before calling showPages.
            lastPage = BookHolder.getInstance().getBook().getChapterIndex(Book.hrefToUri(getIntent().getStringExtra("last_page")));
        }
        // sliderEnabled is the adapter's reverse flag, so the list passed in is reversed in place.
        // Example: 10 items and lastPage 2 give item 10 - 1 - 2 = 7, which after reversal is
        // chapter 2.
        adapter = new EpubSliderAdapter(getSupportFragmentManager(), manifestitems, sliderEnabled);
        viewPager.setAdapter(adapter);
        // ViewPager keeps up to five pages on each side of the current one.
        viewPager.setOffscreenPageLimit(offscreenPageLimit);

        // Pages are reversed, so count the last page from the end.
        viewPager.setCurrentItem(manifestitems.size() - 1 - lastPage);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.e);
        this.toolbar = this.findViewById(R.id.x0);
        this.viewPager = this.findViewById(R.id.y0);

        String bookAddress = this.getIntent().getStringExtra("book_address");
        // Start index from EpubHelper.openBookAtNavPoint, or 0 when absent; showPages may replace
        // it from last_page.
        lastPage = this.getIntent().getIntExtra("nav_point", 0);

        this.setSupportActionBar(this.toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Mosby creates the presenter during super.onCreate, so it is ready here; the result
        // arrives later on the main thread through showPages.
        presenter.loadBook(bookAddress);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.a, menu);
        return true;
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Clearing the holder means the next user of BookHolder starts from null.
        if (BookHolder.getInstance().getBook() != null) BookHolder.getInstance().getBook().close();
        BookHolder.getInstance().setBook(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int i = item.getItemId();
        if (i == android.R.id.home) {
            // The home arrow acts as back.
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public EpubSliderPresenter createPresenter() {
        return new EpubSliderPresenter();
    }
}
