package com.zaldavel.fineepublib.interfaces;

// The vertical scroll position of a chapter's web view.
public interface EpubScrollListener {

    void onScrolled(int y);
}
