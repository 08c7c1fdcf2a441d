/*
 * Pager adapter that creates one EpubFragment per manifest item, optionally in reverse order, and
 * tracks which fragment is shown. getItem creates fragments on demand by position. setPrimaryItem
 * records the fragment the pager marks as primary, so getCurrentFragment can return it.
 */
package com.zaldavel.androidofflinelibrary.ui.epub.epubslider.adapters;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zaldavel.androidofflinelibrary.ui.epub.epubslider.fragments.EpubFragment;
import com.zaldavel.fineepublib.epubviewer.epub.ManifestItem;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;

public class EpubSliderAdapter extends FragmentStatePagerAdapter {

    private final String className = this.getClass().getSimpleName();

    private ArrayList items;
    private EpubFragment currentFragment;

    public EpubSliderAdapter(FragmentManager fm, ArrayList items, boolean reverse) {

        super(fm);
        this.items = items;
        if (reverse) {
            // Reverses the caller's list in place, since items and the argument are the same
            // object.
            Collections.reverse(items);
        }
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {

        // currentFragment stays null until the pager first sets a primary item.
        if (this.getCurrentFragment() != object) {
            this.currentFragment = (EpubFragment) object;
        }
        super.setPrimaryItem(container, position, object);
    }

    public EpubFragment getCurrentFragment() {
        return this.currentFragment;
    }

    @Override
    public EpubFragment getItem(int position) {

        Logger.d("position: %s", position);
        // Position indexes the possibly reversed list, so with reversal position 0 is the last
        // manifest item.
        return EpubFragment.newInstance((ManifestItem) this.items.get(position));
    }
}
