/*
 * Callback through which the presenter delivers a loaded book's spine items.
 */
package com.zaldavel.androidofflinelibrary.ui.epub.epubslider;

import com.hannesdorfmann.mosby.mvp.MvpView;

import java.util.ArrayList;

public interface EpubSliderView extends MvpView {

    void showPages(ArrayList pages);
}
