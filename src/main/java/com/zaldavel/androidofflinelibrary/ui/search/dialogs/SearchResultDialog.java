/*
 * Runs a text search over one book (internal mode) or several books (external mode) and lists the
 * hits as they arrive. The factory methods put the mode, the books, an optional starting word and
 * a diacritic flag into the arguments, which onCreate reads back. onCreateDialog builds the views
 * and shows any results kept in SearchResultHolder, and onShow starts the search for the starting
 * word. Each search makes a fresh adapter and subscribes to EpubSearchManager on a computation
 * thread, and every batch is appended on the main thread. When the search completes or is
 * cancelled, the results go to SearchResultHolder, keyed by book in internal mode and as the
 * single current event in external mode. cancelSearch runs before every new search, so at most one
 * subscription is live.
 */
package com.zaldavel.androidofflinelibrary.ui.search.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.zaldavel.androidofflinelibrary.R;
import com.zaldavel.androidofflinelibrary.search.EpubSearchManager;
import com.zaldavel.androidofflinelibrary.search.models.SearchInfoHolder;
import com.zaldavel.androidofflinelibrary.ui.search.adapters.SearchResultAdapter;
import com.zaldavel.androidofflinelibrary.ui.search.holders.SearchEventHolder;
import com.zaldavel.androidofflinelibrary.ui.search.holders.SearchResultHolder;
import com.zaldavel.androidofflinelibrary.util.StringUtil;
import com.zaldavel.androidofflinelibrary.views.ZaldavelTextView;
import com.zaldavel.commonlibraries.constant.Config;
import com.zaldavel.commonlibraries.views.TextViewNormal;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Locale;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchResultDialog extends AppCompatDialogFragment implements SearchResultAdapter.SearchListener, DialogInterface.OnShowListener {
    private SearchResultAdapter resultAdapter;
    /**
     * Default used when no arguments are set; onCreate replaces it with the "extra_mode" argument.
     */
    private SearchMode searchMode = SearchMode.ExternalSearch;
    private String[] externalBooks;
    /**
     * Book searched in internal mode, and the key its results are saved under in
     * SearchResultHolder.
     */
    private String internalBook;
    /**
     * Live search; it stays null until the first search and is replaced by each new one.
     */
    private Subscription subscription;
    /**
     * Running total of hits for the current search, reset to zero in startSearch.
     */
    private int resultCount = 0;
    /**
     * Word stored with the partial results when a search is cancelled.
     */
    private String lastSearchWord;
    /**
     * Read at search start to pick the EpubSearchManager behaviour and the mode passed to the
     * reader, so a checkbox change affects only the next search.
     */
    private boolean ignoreDiacritic = false;
    /**
     * Set only through newExternalInstance; when present, onShow searches for it at once.
     */
    private String initialSearchWord;

    SpinKitView progressView;

    SearchView searchView;

    View internalOptionsView;

    CheckBox ignoreDiacriticCheckBox;

    ZaldavelTextView cancelButton;

    TextViewNormal resultCountText;

    TextViewNormal firstTitleText;

    RecyclerView resultList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.d("onCreate");
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            searchMode = (SearchMode) getArguments().getSerializable("extra_mode");
            if (getArguments().containsKey("extra_books")) {
                externalBooks = getArguments().getStringArray("extra_books");
            }
            if (getArguments().containsKey("extra_book")) {
                internalBook = getArguments().getString("extra_book");
            }
            if (getArguments().containsKey("extra_search_word")) {
                initialSearchWord = getArguments().getString("extra_search_word");
                // The diacritic flag is read only alongside a search word, and newExternalInstance
                // always puts both.
                ignoreDiacritic = getArguments().getBoolean("extra_ignore_diacritic");
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Logger.d("onCreateDialog");
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = layoutInflater.inflate(R.layout.dialog_layout_search, (ViewGroup) getView(),
                false);

        progressView = (SpinKitView) rootView.findViewById(R.id.progress);
        searchView = (SearchView) rootView.findViewById(R.id.search_view);
        internalOptionsView = rootView.findViewById(R.id.search_options_container);
        ignoreDiacriticCheckBox = (CheckBox) rootView.findViewById(R.id.check_box_ignore_diacritic);
        resultCountText = (TextViewNormal) rootView.findViewById(R.id.txt_result_count);
        firstTitleText = (TextViewNormal) rootView.findViewById(R.id.txt_first_result_title);
        resultList = (RecyclerView) rootView.findViewById(R.id.result_list);
        cancelButton = (ZaldavelTextView) rootView.findViewById(R.id.txt_cancel);
        cancelButton.setOnClickListener(this::onCancelClick);

        // The inflated layout becomes the content of a plain AlertDialog.
        Dialog dialog = new AlertDialog.Builder(getContext()).setView(rootView).create();

        // set layout params for dialog
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // Pins the dialog to the top centre, 20 pixels down, and clears dimming so the page behind
        // stays visible.
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        layoutParams.x = 0;
        layoutParams.y = 20;
        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        // The options row, which holds the diacritic checkbox, appears only for a single-book
        // search.
        internalOptionsView.setVisibility(searchMode == SearchMode.InternalSearch ? View.VISIBLE : View.GONE);
        ignoreDiacriticCheckBox.setOnCheckedChangeListener(this::onDiacriticToggled);
        searchView.setIconified(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // Returning false means typing alone never searches; only submitting does.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                hideKeyboard(searchView);
                // The submitted text is normalised the same way as the starting word in onShow.
                String normalizedQuery = normalizeQuery(query);
                startSearch(normalizedQuery);
                return true;
            }
        });
        // Earlier results fill the list before the dialog shows; a starting word then replaces
        // them through onShow.
        restoreSavedResults(searchMode);
        dialog.setOnShowListener(this);

        return dialog;
    }

    /**
     * Lowercases with the default locale, for example "Book" becomes "book". Only
     * ReplacePersianWithArabic adds a step; any other normaliser value returns the lowercased text
     * as is.
     */
    private String normalizeQuery(String query) {
        String lowerCase = query.toLowerCase();
        switch (Config.searchNormalizer) {
            case ReplacePersianWithArabic:
                return StringUtil.normalizeArabicChars(lowerCase);
        }
        return lowerCase;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Cancelling before super stores whatever partial results exist.
        cancelSearch();
        super.onDismiss(dialog);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // lastSearchWord is later overwritten by startSearch with the normalised word; setQuery
        // passes false so the submit listener does not also fire.
        if (initialSearchWord != null) {
            lastSearchWord = initialSearchWord;
            String normalizedQuery = normalizeQuery(initialSearchWord);
            searchView.setQuery(normalizedQuery, false);
            startSearch(normalizedQuery);
        }
    }

    /**
     * No search word is given, so an internal dialog never searches on show and the diacritic flag
     * starts false.
     */
    public static SearchResultDialog newInternalInstance(String book) {
        SearchResultDialog searchResultDialog = new SearchResultDialog();
        Bundle bundle = new Bundle();
        bundle.putString("extra_book", book);
        bundle.putSerializable("extra_mode", SearchMode.InternalSearch);
        searchResultDialog.setArguments(bundle);
        return searchResultDialog;
    }

    private void onCancelClick(View view) {
        cancelSearch();
    }

    private void onDiacriticToggled(CompoundButton compoundButton, boolean isChecked) {
        ignoreDiacritic = isChecked;
    }

    /**
     * Sets the arguments onCreate and onShow rely on; the word is searched as soon as the dialog
     * shows.
     */
    public static SearchResultDialog newExternalInstance(String[] books, String query, boolean ignoreDiacritic) {
        SearchResultDialog searchResultDialog = new SearchResultDialog();
        Bundle bundle = new Bundle();
        bundle.putStringArray("extra_books", books);
        Logger.d("books: %d", books.length);
        bundle.putSerializable("extra_mode", SearchMode.ExternalSearch);
        bundle.putString("extra_search_word", query);
        bundle.putBoolean("extra_ignore_diacritic", ignoreDiacritic);
        searchResultDialog.setArguments(bundle);
        return searchResultDialog;
    }

    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // shows results kept from an earlier search, if there are any
    private void restoreSavedResults(SearchMode searchMode) {
        // External results are kept as one current event, while internal results are kept per
        // book.
        if (searchMode == SearchMode.ExternalSearch &&
                SearchResultHolder.getInstance().getCurrentEvent() != null) {
            restoreResults(SearchResultHolder.getInstance().getCurrentEvent(), searchMode);
        } else if (searchMode == SearchMode.InternalSearch &&
                SearchResultHolder.getInstance().getEvent(internalBook) != null) {
            restoreResults(SearchResultHolder.getInstance().getEvent(internalBook), searchMode);
        }
    }

    private void restoreResults(SearchEventHolder holder, SearchResultDialog.SearchMode searchMode) {
        // The restored adapter uses the saved keyword but the current diacritic flag for the
        // reader mode.
        resultAdapter = new SearchResultAdapter(holder.getKeyword(), this, searchMode, getConfigSearchMode());
        resultAdapter.addItems(holder.getResults());
        // Starts the counter from the saved list size, so it matches what is displayed.
        resultCount = holder.getResults().size();
        resultCountText.setText(String.format(Locale.getDefault(), "%d", resultCount));
        // Puts the saved keyword in the search box without submitting it.
        searchView.setQuery(holder.getKeyword(), false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        resultList.setLayoutManager(layoutManager);
        resultList.setAdapter(resultAdapter);
    }

    /**
     * Maps the checkbox to the reader mode: checked gives WordByWordDiacriticInSensitive,
     * unchecked gives Normal.
     */
    private Config.SearchMode getConfigSearchMode() {
        Config.SearchMode result = Config.SearchMode.Normal;
        if (ignoreDiacritic) {
            result = Config.SearchMode.WordByWordDiacriticInSensitive;
        }
        return result;
    }

    public void startSearch(String searchWord) {
        Logger.d("startSearch");
        // Stops the previous subscription first, which also saves its partial results under the
        // old word before the counter and adapter are replaced.
        cancelSearch();
        resultCount = 0;
        // A new adapter per search, so results of different words never mix.
        resultAdapter = new SearchResultAdapter(searchWord, this, searchMode, getConfigSearchMode());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        resultList.setLayoutManager(layoutManager);
        resultList.setAdapter(resultAdapter);
        switch (searchMode) {
            case ExternalSearch:
                startExternalSearch(externalBooks, searchWord);
                break;
            case InternalSearch:
                startInternalSearch(internalBook, searchWord);
                break;
        }
    }

    @Override
    public void onResultSelected() {
        cancelSearch();
    }

    private void startExternalSearch(String[] books, final String searchWord) {
        Logger.d("startExternalSearch -- searchWord: %s", searchWord);
        lastSearchWord = searchWord;
        progressView.setVisibility(View.VISIBLE);
        // Work runs on a computation thread and each batch is delivered on the main thread, where
        // the views can be updated.
        subscription = new EpubSearchManager(ignoreDiacritic).searchInBooks(books, searchWord)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<SearchInfoHolder>>() {
                    @Override
                    public void onNext(ArrayList<SearchInfoHolder> s) {
                        appendResults(s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error only the spinner is hidden; nothing is stored in
                        // SearchResultHolder.
                        Logger.e("exeSearch: %s", e.toString());
                        progressView.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onCompleted() {
                        Logger.d("exeSearch: onCompleted");
                        progressView.setVisibility(View.INVISIBLE);
                        // Saves the adapter's list as the current event that restoreSavedResults
                        // shows next time.
                        SearchResultHolder.getInstance().setCurrentEvent(new SearchEventHolder(searchWord, resultAdapter.getItems()));
                    }
                });
    }

    private void startInternalSearch(final String book, final String searchWord) {
        Logger.d("startInternalSearch -- searchWord: %s", searchWord);
        lastSearchWord = searchWord;
        progressView.setVisibility(View.VISIBLE);
        subscription = new EpubSearchManager(ignoreDiacritic).searchInBook(book, searchWord)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<SearchInfoHolder>>() {
                    @Override
                    public void onNext(ArrayList<SearchInfoHolder> s) {
                        appendResults(s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e("exeSearch: %s", e.toString());
                        progressView.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onCompleted() {
                        Logger.d("exeSearch: onCompleted");
                        progressView.setVisibility(View.INVISIBLE);
                        // Saves the list under this book so a later internal dialog for it can
                        // restore it.
                        SearchResultHolder.getInstance().putEvent(book, new SearchEventHolder(searchWord, resultAdapter.getItems()));
                    }
                });
    }

    /**
     * Example: with 3 hits so far and a batch of 2, the count shows 5. firstTitleText then shows
     * the first title of that latest batch, so it follows the newest non-empty batch, not the
     * first hit overall.
     */
    private void appendResults(ArrayList<SearchInfoHolder> results) {
        resultCount += results.size();
        resultCountText.setText(String.format(Locale.getDefault(), "%d", resultCount));
        if (results.size() > 0) {
            firstTitleText.setText(results.get(0).getTitle());
        }
        resultAdapter.addItems(results);
    }

    public void cancelSearch() {
        // Acts only on a live subscription; once a search has ended, calls from dismiss, the
        // cancel button or a tap do nothing.
        if (subscription != null && !subscription.isUnsubscribed()) {
            progressView.setVisibility(View.INVISIBLE);
            subscription.unsubscribe();
            if (resultAdapter != null) {
                // Saves under the same keys as a completed search, using lastSearchWord with the
                // hits gathered so far.
                if (searchMode == SearchMode.InternalSearch)
                    SearchResultHolder.getInstance().putEvent(internalBook, new SearchEventHolder(lastSearchWord, resultAdapter.getItems()));
                else
                    SearchResultHolder.getInstance().setCurrentEvent(new SearchEventHolder(lastSearchWord, resultAdapter.getItems()));
            }
        }
    }

    @Override
    public void onDismissRequested() {
        // Dismissing also runs onDismiss, so the search is cancelled there too.
        dismiss();
    }

    public enum SearchMode {
        ExternalSearch,
        InternalSearch
    }
}
