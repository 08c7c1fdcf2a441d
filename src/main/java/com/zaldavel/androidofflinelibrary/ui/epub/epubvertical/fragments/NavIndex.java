/*
 * Pairs a table-of-contents NavPoint with an integer index in a mutable holder with no behaviour.
 */
package com.zaldavel.androidofflinelibrary.ui.epub.epubvertical.fragments;

import com.zaldavel.fineepublib.epubviewer.epub.NavPoint;

public class NavIndex {
    public NavPoint navPoint;
    public int index;

    public NavIndex(NavPoint navPoint, int index) {
        this.navPoint = navPoint;
        this.index = index;
    }
}
