/*
 * Lets the user type a query and opens a SearchResultDialog that searches the EPUB books the
 * catalogue lists. onCreate wires the button to startSearch. startSearch drops blank queries,
 * gathers the books' file paths through getBookPaths, and passes them to the dialog with the query
 * and the diacritics choice.
 */
package com.zaldavel.androidofflinelibrary.ui.search;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.zaldavel.androidofflinelibrary.R;
import com.zaldavel.androidofflinelibrary.ui.base.BaseActivity;
import com.zaldavel.androidofflinelibrary.ui.search.dialogs.SearchResultDialog;
import com.zaldavel.androidofflinelibrary.ui.starter.nastedbook.Utils.FileManager;
import com.zaldavel.androidofflinelibrary.ui.starter.nastedbook.ui.EmptyPresenter;
import com.zaldavel.data.database.DataRepositoryImpl;
import com.zaldavel.domain.entity.Cat2Model;
import com.zaldavel.domain.entity.Cat3Model;

import java.util.ArrayList;

// Search across all the books of the catalogue
public class ExternalSearchActivity extends BaseActivity<MvpView, EmptyPresenter> {

    private EditText queryInput;
    private CheckBox ignoreDiacriticCheckBox;

    @Override
    public EmptyPresenter createPresenter() {
        return new EmptyPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h6_external_search);

        queryInput = findViewById(R.id.h6_search_query);
        ignoreDiacriticCheckBox = findViewById(R.id.h6_ignore_diacritic);
        findViewById(R.id.h6_search_button).setOnClickListener(v -> startSearch());
    }

    // The stored paths of every EPUB book in the catalogue
    private String[] getBookPaths() {
        FileManager fileManager = new FileManager(this);
        ArrayList<String> paths = new ArrayList<>();
        for (Cat2Model category : DataRepositoryImpl.getInstance().getAllCat2Models()) {
            // Categories without a book list are skipped, so a null list does not stop the loop.
            if (category.getBooks() == null)
                continue;
            for (Cat3Model book : category.getBooks()) {
                // Only paths ending in lower-case .epub count, so "Book.EPUB" is left out.
                // FileManager keeps only the last part of the path, so "books/a.epub" becomes
                // <storage>/private/content/a.epub.
                if (book.getBookPath().endsWith(".epub"))
                    paths.add(fileManager.resolvePath(book.getBookPath()));
            }
        }
        return paths.toArray(new String[0]);
    }

    private void startSearch() {
        // The query is trimmed first, so a query of only spaces opens no dialog.
        String query = queryInput.getText().toString().trim();
        if (query.isEmpty())
            return;
        SearchResultDialog.newExternalInstance(getBookPaths(), query, ignoreDiacriticCheckBox.isChecked())
                .show(getSupportFragmentManager(), "search");
    }
}
