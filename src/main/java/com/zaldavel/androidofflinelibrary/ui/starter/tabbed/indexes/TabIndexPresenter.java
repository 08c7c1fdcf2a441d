package com.zaldavel.androidofflinelibrary.ui.starter.tabbed.indexes;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.zaldavel.androidofflinelibrary.ui.base.BasePresenter;
import com.zaldavel.fineepublib.epubviewer.epub.NavPoint;

public class TabIndexPresenter extends BasePresenter<MvpView> {

    // A node of the index tree: one table-of-contents entry of one book
    public static class SingleTreeBookHolder {
        public String bookPath;
        public String bookName;
        public NavPoint navPoint;
    }
}
