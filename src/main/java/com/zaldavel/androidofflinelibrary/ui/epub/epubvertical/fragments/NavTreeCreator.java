/*
 * Turns a table of contents into a TreeNode tree whose node values are the NavPoints, with the
 * root holding the top level entries.
 */
package com.zaldavel.androidofflinelibrary.ui.epub.epubvertical.fragments;

import com.zaldavel.fineepublib.epubviewer.epub.NavPoint;
import com.unnamed.b.atv.model.TreeNode;

import java.util.ArrayList;

public class NavTreeCreator {

    // navPoints: every entry of the table of contents; the top level ones become the root's children
    public static TreeNode getNavTree(ArrayList<NavPoint> navPoints) {
        TreeNode root = TreeNode.root();
        for (NavPoint navPoint : navPoints) {
            // Nested entries are skipped here because createNode reaches them through their
            // parent; adding them here as well would place them twice.
            if (navPoint.getDepth() == 0) {
                root.addChild(createNode(navPoint));
            }
        }
        return root;
    }

    private static TreeNode createNode(NavPoint navPoint) {
        TreeNode node = new TreeNode(navPoint);
        for (NavPoint child : navPoint.getChildren()) {
            node.addChild(createNode(child));
        }
        return node;
    }
}
