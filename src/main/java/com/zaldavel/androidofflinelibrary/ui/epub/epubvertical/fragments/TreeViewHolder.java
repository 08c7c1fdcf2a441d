/*
 * Renders one node of the table-of-contents tree as an inflated row bound to a nav point.
 */
package com.zaldavel.androidofflinelibrary.ui.epub.epubvertical.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaldavel.androidofflinelibrary.R;
import com.zaldavel.fineepublib.epubviewer.epub.NavPoint;
import com.unnamed.b.atv.model.TreeNode;

public class TreeViewHolder extends TreeNode.BaseNodeViewHolder<NavPoint> {
    public TreeViewHolder(Context context) {
        super(context);
    }

    // a node shows its chapter's title; AndroidTreeView hands its clicks to the default node click listener
    @Override
    public View createNodeView(TreeNode node, NavPoint navPoint) {
        // With a null parent, the layout attributes on the row's root are ignored at inflation
        // time; the caller places the returned view.
        View view = LayoutInflater.from(context).inflate(R.layout.item_sidelong_toc, null, false);
        ((TextView) view.findViewById(R.id.toc_title)).setText(navPoint.getTitle());
        return view;
    }
}
