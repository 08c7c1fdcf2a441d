/*
 * A vertical view pager that can jump straight to a page and position that page at a nav point;
 * the setCurrentItem overrides only delegate to the parent.
 */
package com.zaldavel.androidofflinelibrary.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zaldavel.androidofflinelibrary.ui.epub.epubvertical.adapters.EpubVerticalAdapter;
import com.zaldavel.fineepublib.epubviewer.epub.NavPoint;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

public class EpubViewPager extends VerticalViewPager {

    public EpubViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

    public void showNavPoint(final int index, NavPoint navPoint) {
        // Switches page without animation first, then asks the adapter to place the nav point; the
        // adapter must be an EpubVerticalAdapter or the cast fails.
        super.setCurrentItem(index, false);
        ((EpubVerticalAdapter) getAdapter()).goToNavPoint(index, navPoint);
    }
}
