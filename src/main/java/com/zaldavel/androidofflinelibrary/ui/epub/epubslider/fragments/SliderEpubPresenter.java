/*
 * Presenter with no behavior of its own; EpubFragment creates it for the MVP base.
 */
package com.zaldavel.androidofflinelibrary.ui.epub.epubslider.fragments;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;

public class SliderEpubPresenter extends MvpBasePresenter<MvpView> {
    public SliderEpubPresenter() {
    }
}
