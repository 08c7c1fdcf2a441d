/*
 * Maps each table-of-contents entry to the position of its chapter in the spine and passes the
 * index list to the view. An entry with no matching spine item adds nothing, so entries pointing
 * at spine items 0 and 2 plus one unmatched entry give [0, 2]. All work runs on the calling
 * thread.
 */
package com.zaldavel.androidofflinelibrary.ui.epub.epubvertical.fragments;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.zaldavel.androidofflinelibrary.ui.base.BasePresenter;
import com.zaldavel.fineepublib.epubviewer.epub.Book;
import com.zaldavel.fineepublib.epubviewer.epub.ManifestItem;
import com.zaldavel.fineepublib.epubviewer.epub.NavPoint;

import java.util.ArrayList;

public class SidelongTocPresenter extends BasePresenter<SidelongTocPresenter.View> {

    public void loadToc(ArrayList<NavPoint> bookChapters, ArrayList<ManifestItem> spineList) {

        ArrayList<Integer> spineIndexList = new ArrayList<>();

        for (NavPoint chapter : bookChapters) {
            // The normalized href is compared, ignoring case, with each spine href in order; the
            // first match wins, costing up to nav points times spine items comparisons.
            String chapterHref = Book.normalizeHref(chapter.getContentSrc());
            for (int i = 0; i < spineList.size(); i++) {
                ManifestItem spineItem = spineList.get(i);
                if (spineItem.getHref().equalsIgnoreCase(chapterHref)) {
                    spineIndexList.add(i);
                    break;
                }
            }
        }

        if (isViewAttached())
            getView().showToc(spineIndexList);
    }

    public interface View extends MvpView {

        public void showToc(ArrayList chapterList);
    }
}
