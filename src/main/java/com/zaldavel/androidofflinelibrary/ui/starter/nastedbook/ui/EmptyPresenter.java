package com.zaldavel.androidofflinelibrary.ui.starter.nastedbook.ui;

import com.zaldavel.androidofflinelibrary.ui.base.BasePresenter;

public class EmptyPresenter extends BasePresenter<Object> {
    // Presenter without logic, for screens that need none
}
