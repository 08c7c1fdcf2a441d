/*
 * Shows the current book's table of contents as an expandable tree. onViewCreated reads the table
 * of contents from BookHolder and, unless it is missing or empty, passes its nav points, spine
 * items and the table itself to the presenter, which hands a root node back to showTree. showTree
 * wraps the root in an AndroidTreeView and routes node clicks through handleNodeClick to the
 * static TocClickListener.
 */
package com.zaldavel.androidofflinelibrary.ui.epub.epubvertical.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zaldavel.androidofflinelibrary.R;
import com.zaldavel.androidofflinelibrary.ui.base.BaseFragment;
import com.zaldavel.androidofflinelibrary.ui.epub.epubslider.holders.BookHolder;
import com.zaldavel.androidofflinelibrary.ui.epub.epubvertical.adapters.SidelongTocAdapter;
import com.zaldavel.commonlibraries.views.TextViewBold;
import com.zaldavel.fineepublib.epubviewer.epub.Book;
import com.zaldavel.fineepublib.epubviewer.epub.NavPoint;
import com.zaldavel.fineepublib.epubviewer.epub.TableOfContents;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

public class SidelongTreeTocFragment extends BaseFragment<SidelongTreeTocPresenter.View, SidelongTreeTocPresenter> implements SidelongTreeTocPresenter.View {

    /**
     * Static so the static handleNodeClick can reach it; it is therefore shared by every instance,
     * and setTocClickListener or onDestroyView on any one of them replaces or clears it for all.
     */
    public static SidelongTocAdapter.TocClickListener clickListener;
    TextViewBold emptyView;
    FrameLayout container;

    private static void handleNodeClick(TreeNode node, Object value) {
        // a node opens its chapter (its index in the spine) through the activity's TocClickListener
        NavPoint navPoint = (NavPoint) value;
        if (clickListener != null)
            clickListener.onTocClick(BookHolder.getInstance().getJsBook().getChapterIndex(Book.hrefToUri(navPoint.getContentSrc())), navPoint);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sidelong_tree_toc, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clickListener = null;
    }

    @Override
    public SidelongTreeTocPresenter createPresenter() {
        return new SidelongTreeTocPresenter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        emptyView = view.findViewById(R.id.toc_empty_view);
        container = view.findViewById(R.id.tree_container);

        TableOfContents toc = BookHolder.getInstance().getJsBook().getTableOfContents();

        boolean tocIsEmpty = toc == null || toc.size() == 0;

        // A missing or empty table of contents only reveals the empty view; no tree is built.
        if (tocIsEmpty)
            emptyView.setVisibility(View.VISIBLE);
        else
            presenter.loadToc(toc.getNavPoints(),
                    BookHolder.getInstance().getJsBook().getSpineItems(), toc);
    }

    public void setTocClickListener(SidelongTocAdapter.TocClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void showTree(TreeNode root) {
        AndroidTreeView tView = new AndroidTreeView(getActivity(), root);
        // Every node uses these defaults: no expand animation, the TreeNodeContainer style and
        // TreeViewHolder as the holder class.
        tView.setDefaultAnimation(false);
        tView.setDefaultContainerStyle(R.style.TreeNodeContainer);
        tView.setDefaultViewHolder(TreeViewHolder.class);

        tView.setDefaultNodeClickListener((node, value) -> {
            handleNodeClick(node, value);
        });
        container.addView(tView.getView());
    }
}
