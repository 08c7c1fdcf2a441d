/*
 * Opens the book at the path given in "extra_book_address", reads its nav points and closes it,
 * then lists their titles. Tapping a row returns that nav point's content URI in
 * "extra_book_c_chapter" with RESULT_OK and finishes the activity. If the book cannot be opened,
 * the error is printed and the list stays empty.
 */
package com.zaldavel.androidofflinelibrary.ui.epub.oldviewer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zaldavel.androidofflinelibrary.R;
import com.zaldavel.fineepublib.epubviewer.epub.Book;
import com.zaldavel.fineepublib.epubviewer.epub.NavPoint;

import java.io.IOException;
import java.util.ArrayList;

// The table of contents of the old viewer's book; the chosen chapter goes back to EpubViewerActivity
public class IndexActivity extends Activity {

    /**
     * Starts empty, so a failed open leaves an empty list, not null, for the loop below.
     */
    private ArrayList<NavPoint> navPoints = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h6_index);

        try {
            Book book = new Book(getIntent().getStringExtra("extra_book_address"));
            navPoints = book.getTableOfContents().getNavPoints();
            // The book is closed right after the table of contents is read; only the nav points
            // are used later.
            book.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        ArrayList<String> titles = new ArrayList<>();
        for (NavPoint navPoint : navPoints) {
            titles.add(navPoint.getTitle());
        }

        ListView indexList = findViewById(R.id.h6_index_list);
        indexList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        // Titles were built in the same order as navPoints, so a row's position indexes its nav
        // point.
        indexList.setOnItemClickListener((parent, view, position, id) -> returnChapter(navPoints.get(position)));
    }

    private void returnChapter(NavPoint navPoint) {
        Intent data = new Intent();
        // The chapter is passed back as the string form of its URI.
        data.putExtra("extra_book_c_chapter", Book.hrefToUri(navPoint.getContentSrc()).toString());
        setResult(RESULT_OK, data);
        finish();
    }
}
