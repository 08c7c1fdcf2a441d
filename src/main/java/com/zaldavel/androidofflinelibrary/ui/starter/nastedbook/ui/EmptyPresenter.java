package com.zaldavel.androidofflinelibrary.ui.starter.nastedbook.ui;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.zaldavel.androidofflinelibrary.ui.base.BasePresenter;

/**
 * Satisfies BaseActivity's presenter type where a screen has no logic.
 */
public class EmptyPresenter extends BasePresenter<MvpView> {
    // Presenter without logic, for screens that need none
}
