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
    private SidelongBookmarkAdapter.BookmarkClickListener clickListener;

    public static SidelongBookmarkFragment newInstance(String bookAddress) {
        Bundle args = new Bundle();
        args.putString("book_address", bookAddress);

        SidelongBookmarkFragment fragment = new SidelongBookmarkFragment();
        fragment.Q1(args);
        return fragment;
    }

    @Override
    public void showBookmarks(List bookmarks) {

        if (bookmarks == null || bookmarks.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            bookmarkList.setHasFixedSize(true);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(f0());
            linearLayoutManager.u2(LinearLayoutManager.VERTICAL);
            bookmarkList.setLayoutManager(linearLayoutManager);


            adapter = new SidelongBookmarkAdapter(bookmarks);
            setClickListener(clickListener);
            bookmarkList.setAdapter(adapter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sidelong_bookmark, container, false);
    }

    @Override
    public void U0() {
        super.U0();
        this.clickListener = null;
    }

    @Override
    public SidelongBookmarkPresenter d() {
        return new SidelongBookmarkPresenter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bookmarkList = view.findViewById(R.id.bookmark_list);
        emptyView = view.findViewById(R.id.bookmark_empty_view);

        bookAddress = d0().getString("book_address");

        a0.loadBookmarks(bookAddress);
    }

    public void setClickListener(SidelongBookmarkAdapter.BookmarkClickListener clickListener) {
        this.clickListener = clickListener;
        if (adapter != null)
            adapter.setClickListener(clickListener);
    }
}
