/*
 * Builds the row view for each node of a book's table-of-contents tree and handles clicks on two
 * parts of that row. Tapping the title resolves the book's file path and opens the book at the nav
 * point's content path with the anchor removed. Tapping the bookmark button toggles the bookmark
 * through TabIndexFragment's static cache and swaps the icon to match the state returned.
 */
package com.zaldavel.androidofflinelibrary.ui.starter.tabbed.indexes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavel.androidofflinelibrary.R;
import com.zaldavel.androidofflinelibrary.ui.BookHelper;
import com.zaldavel.androidofflinelibrary.ui.starter.nastedbook.Utils.FileManager;
import com.unnamed.b.atv.model.TreeNode;

public class TabTreeViewHolder extends TreeNode.BaseNodeViewHolder<TabIndexPresenter.SingleTreeBookHolder>
        implements View.OnClickListener {

    public TabTreeViewHolder(Context context) {
        super(context);
    }

    @Override
    public void onClick(View view) {
        // mNode is the node this holder is bound to; its value is the holder type used by
        // createNodeView.
        TabIndexPresenter.SingleTreeBookHolder treeBookHolder = (TabIndexPresenter.SingleTreeBookHolder) mNode.getValue();

        if (view.getId() == R.id.book_title) {
            FileManager fileManager = new FileManager(getView().getContext());
            String destinationPath = fileManager.resolvePath(treeBookHolder.bookPath);
            // The anchor is removed before passing the path, so "ch1.html#p2" is passed as
            // "ch1.html".
            BookHelper.openBookAtAnchor(getView().getContext(), destinationPath, TabIndexAdapter.stripAnchor(treeBookHolder.navPoint.getContentSrc()));
        } else if (view.getId() == R.id.bookmark_button) {
            // The icon follows the return value right away rather than the cache, which is
            // refreshed only after the asynchronous reload.
            if (TabIndexFragment.toggleBookmark(treeBookHolder))
                ((ImageButton)view).setImageResource(R.drawable.ic_bookmark_on);
            else
                ((ImageButton)view).setImageResource(R.drawable.ic_bookmark_off);
        }
    }

    @Override
    public View createNodeView(TreeNode node, TabIndexPresenter.SingleTreeBookHolder treeBookHolder) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.tab_tree_node, null, false);

        TextView bookTitle = view.findViewById(R.id.book_title);
        TextView bookAuthor = view.findViewById(R.id.book_author);
        ImageView bookState = view.findViewById(R.id.book_state);

        // The expand icon is set only when the view is built, so it shows the node's state at that
        // moment.
        if (node.isExpanded()) {
            bookState.setImageResource(R.drawable.ic_node_on);
        } else {
            bookState.setImageResource(R.drawable.ic_node_off);
        }

        ImageButton bookmarksIcon = view.findViewById(R.id.bookmark_button);
        TabIndexPresenter.SingleTreeBookHolder nodeHolder = (TabIndexPresenter.SingleTreeBookHolder) mNode.getValue();
        // The bookmark icon reflects the cached list as it stands when the row is created.
        if (TabIndexFragment.containsBookmark(nodeHolder)) {
            bookmarksIcon.setImageResource(R.drawable.ic_bookmark_on);
        } else {
            bookmarksIcon.setImageResource(R.drawable.ic_bookmark_off);
        }
        // The same holder listens to both the title and the button; onClick tells them apart by
        // view id.
        bookmarksIcon.setOnClickListener(this);

        bookTitle.setText(treeBookHolder.navPoint.getTitle());
        bookAuthor.setText(treeBookHolder.bookName);

        bookTitle.setOnClickListener(this);

        return view;
    }
}
