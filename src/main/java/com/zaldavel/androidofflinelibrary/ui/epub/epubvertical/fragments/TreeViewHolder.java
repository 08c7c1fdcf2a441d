package com.zaldavel.androidofflinelibrary.ui.epub.epubvertical.fragments;

import android.view.View;

import com.zaldavel.fineepublib.epubviewer.epub.NavPoint;
import com.unnamed.b.atv.model.TreeNode;

public abstract class TreeViewHolder extends TreeNode.BaseNodeViewHolder<NavPoint> implements View.OnClickListener {
    protected TreeViewHolder() {
        super(null);
    }
}
