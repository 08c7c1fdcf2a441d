package com.zaldavel.androidofflinelibrary.ui.epub.epubslider.fragments;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

public class SliderEpubPresenter extends MvpBasePresenter<Object> {
    public SliderEpubPresenter() {
    }
}
