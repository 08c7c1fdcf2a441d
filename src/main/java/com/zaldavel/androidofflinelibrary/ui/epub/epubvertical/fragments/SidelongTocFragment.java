/*
 * Shows the current book's table of contents as a searchable list in a side panel. onViewCreated
 * sets up the search box, reads the table of contents from the BookHolder singleton and, unless it
 * is missing or empty, asks the presenter to map each entry to a spine index; showToc then builds
 * the adapter from the nav points and those indices. The search box filters the adapter once it
 * exists, and the click listener is stored so it can reach an adapter created later.
 */
package com.zaldavel.androidofflinelibrary.ui.epub.epubvertical.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldavel.androidofflinelibrary.R;
import com.zaldavel.androidofflinelibrary.ui.base.BaseFragment;
import com.zaldavel.androidofflinelibrary.ui.epub.epubslider.holders.BookHolder;
import com.zaldavel.androidofflinelibrary.ui.epub.epubvertical.adapters.SidelongTocAdapter;
import com.zaldavel.commonlibraries.views.TextViewBold;
import com.zaldavel.fineepublib.epubviewer.epub.TableOfContents;

import java.util.ArrayList;

public class SidelongTocFragment extends BaseFragment<SidelongTocPresenter.View, SidelongTocPresenter> implements SidelongTocPresenter.View {

    RecyclerView tocList;
    TextViewBold emptyView;
    SearchView searchView;
    private SidelongTocAdapter adapter;
    /**
     * Stored so setTocClickListener can be called before showToc builds the adapter.
     */
    private SidelongTocAdapter.TocClickListener clickListener;

    @Override
    public void showToc(ArrayList chapterList) {

        tocList.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        tocList.setLayoutManager(linearLayoutManager);


        // An empty index list is only logged; the empty view is not shown here, so the panel stays
        // blank.
        if (chapterList == null || chapterList.isEmpty()) {
            Log.e("fillRecycler", "empty or null chapterList");
        } else {
            // The nav points are read again from BookHolder and paired with the presenter's
            // indices, which hold one entry per nav point that matched a spine item, so the two
            // lists can differ in length.
            adapter = new SidelongTocAdapter(BookHolder.getInstance().getJsBook().getTableOfContents().getNavPoints(), chapterList);
            setTocClickListener(clickListener);
            tocList.setAdapter(adapter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sidelong_toc, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.clickListener = null;
        // Also detaches the listener from the adapter so list clicks stop reaching the host.
        if (adapter != null)
            adapter.setTocClickListener(null);
    }

    @Override
    public SidelongTocPresenter createPresenter() {
        return new SidelongTocPresenter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tocList = view.findViewById(R.id.toc_list);
        emptyView = view.findViewById(R.id.toc_empty_view);

        // Setup search view
        searchView = view.findViewById(R.id.toc_search_view);
        // Expands the search box but drops focus so it does not start in edit mode.
        searchView.setIconified(false);
        searchView.clearFocus();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // The query is lowercased before filtering; until showToc creates the adapter,
                // typing has no effect.
                String newText = query.toLowerCase();
                if (adapter != null) {
                    adapter.getFilter().filter(newText);
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling.
                return false;
            }
        });

        // Any exception while reading the book is logged and shown as an empty panel instead of
        // failing the fragment.
        try {
            TableOfContents toc = BookHolder.getInstance().getJsBook().getTableOfContents();

            boolean tocIsEmpty = toc == null || toc.size() == 0;

            if (tocIsEmpty)
                emptyView.setVisibility(View.VISIBLE);
            else
                presenter.loadToc(toc.getNavPoints(),
                        BookHolder.getInstance().getJsBook().getSpineItems());
        } catch (Exception t) {
            Log.e("onViewCreated", "Error in getting ToC: " + t.toString());
            emptyView.setVisibility(View.VISIBLE);
        }

    }

    public void setTocClickListener(SidelongTocAdapter.TocClickListener clickListener) {
        this.clickListener = clickListener;
        if (adapter != null)
            adapter.setTocClickListener(clickListener);
    }
}
