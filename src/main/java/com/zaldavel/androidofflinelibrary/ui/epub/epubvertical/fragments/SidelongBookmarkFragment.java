/*
 * Lists a book's bookmarks in a side panel, or shows an empty view when there are none.
 * newInstance stores the book address; onViewCreated binds the views, reads the address back and
 * asks the presenter to load, and the bookmarks arrive later in showBookmarks on the main thread.
 * The click listener may be set before or after loading: it is kept in a field and handed to the
 * adapter whenever one exists.
 */
package com.zaldavel.androidofflinelibrary.ui.epub.epubvertical.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldavel.androidofflinelibrary.R;
import com.zaldavel.androidofflinelibrary.ui.base.BaseFragment;
import com.zaldavel.androidofflinelibrary.ui.epub.epubvertical.adapters.SidelongBookmarkAdapter;
import com.zaldavel.commonlibraries.views.TextViewNormal;

import java.util.List;

public class SidelongBookmarkFragment extends BaseFragment<SidelongBookmarkPresenter.View, SidelongBookmarkPresenter> implements SidelongBookmarkPresenter.View {

    RecyclerView bookmarkList;
    TextViewNormal emptyView;
    private String bookAddress;
    private SidelongBookmarkAdapter adapter;
    /**
     * Kept so a listener set before the bookmarks arrive can reach the adapter that showBookmarks
     * creates.
     */
    private SidelongBookmarkAdapter.BookmarkClickListener clickListener;

    public static SidelongBookmarkFragment newInstance(String bookAddress) {
        Bundle args = new Bundle();
        args.putString("book_address", bookAddress);

        SidelongBookmarkFragment fragment = new SidelongBookmarkFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showBookmarks(List bookmarks) {

        // A null or empty result only reveals the empty view; the list gets no layout manager or
        // adapter.
        if (bookmarks == null || bookmarks.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            bookmarkList.setHasFixedSize(true);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            bookmarkList.setLayoutManager(linearLayoutManager);


            adapter = new SidelongBookmarkAdapter(bookmarks);
            // Re-applies the stored listener to the new adapter, which is what lets the listener
            // be set before loading.
            setBookmarkClickListener(clickListener);
            bookmarkList.setAdapter(adapter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sidelong_bookmark, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.clickListener = null;
    }

    @Override
    public SidelongBookmarkPresenter createPresenter() {
        return new SidelongBookmarkPresenter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bookmarkList = view.findViewById(R.id.bookmark_list);
        emptyView = view.findViewById(R.id.bookmark_empty_view);

        // The arguments come from newInstance; a fragment created another way has none, and
        // getArguments() returns null here.
        bookAddress = getArguments().getString("book_address");

        // Loading is asynchronous; the result comes back through showBookmarks.
        presenter.loadBookmarks(bookAddress);
    }

    public void setBookmarkClickListener(SidelongBookmarkAdapter.BookmarkClickListener clickListener) {
        this.clickListener = clickListener;
        if (adapter != null)
            adapter.setClickListener(clickListener);
    }
}
