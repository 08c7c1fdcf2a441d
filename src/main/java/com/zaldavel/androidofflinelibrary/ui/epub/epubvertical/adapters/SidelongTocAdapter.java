/*
 * Lists table-of-contents entries, each with a title and a page number. A positions list parallel
 * to the entries gives each entry's 0-based chapter index. When that list is empty, the entry's
 * order number is used instead. Filtering goes through a TocFilter, which replaces both lists via
 * updateData. Clicks report the chapter index and the entry to the listener.
 */
package com.zaldavel.androidofflinelibrary.ui.epub.epubvertical.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldavel.androidofflinelibrary.R;
import com.zaldavel.commonlibraries.views.TextViewNormal;
import com.zaldavel.fineepublib.epubviewer.epub.NavPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SidelongTocAdapter extends RecyclerView.Adapter<SidelongTocAdapter.ItemViewHolder> implements
        Filterable {

    //region Constructor

    private ArrayList<NavPoint> navPoints;

    /**
     * positions.get(i) belongs to navPoints.get(i). The list is either the same length as
     * navPoints or empty.
     */
    private ArrayList<Integer> positions;

    private TocFilter tocFilter;

    private TocClickListener tocClickListener;

    public SidelongTocAdapter(ArrayList<NavPoint> navPoints,
                              ArrayList<Integer> positions) {

        super();

        this.positions = positions;

        this.navPoints = navPoints;

    }

    //endregion

    //region Setters And Getters

    public void setTocClickListener(TocClickListener tocClickListener) {

        this.tocClickListener = tocClickListener;

    }

    //endregion

    //region Overriders

    @Override
    public int getItemCount() {

        return navPoints.size();

    }

    @Override
    public Filter getFilter() {

        // Created once, holding the lists this adapter has at that moment. Later filters therefore
        // always start from the full table of contents, not from a filtered list installed by
        // updateData.
        if (tocFilter == null) {

            tocFilter = new TocFilter(this, navPoints, positions);

        }

        return tocFilter;

    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {

        holder.titleView.setText(navPoints.get(position).getTitle());

        // Example: positions [0, 0, 3] show pages "1", "1", "4". With no positions, an entry of
        // order 3 shows "3".
        if (positions.size() == 0) {

            holder.pageView.setText(String.format(Locale.getDefault(), "%d",
                    navPoints.get(position).getOrder()));

        } else {

            holder.pageView.setText(String.format(Locale.getDefault(), "%d",
                    positions.get(position) + 1));

        }

    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sidelong_toc,
                parent, false);

        return new ItemViewHolder(view);

    }

    //endregion

    //region Public Methods

    public void updateData(List<NavPoint> points, List<Integer> filteredPositions) {

        // Both lists are copied, so later changes to the passed lists do not alter the rows. The
        // caller still has to notify the adapter; TocFilter does this right after calling
        // updateData.
        navPoints = new ArrayList<>(points);

        positions = new ArrayList<>(filteredPositions);

    }

    //endregion

    //region Click Listener Interface

    public interface TocClickListener {

        void onTocClick(int position, NavPoint navPoint);

    }

    //endregion

    //region View Holder Class

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextViewNormal titleView;

        public TextViewNormal pageView;

        public ItemViewHolder(View itemView) {

            super(itemView);

            titleView = (TextViewNormal) itemView.findViewById(R.id.toc_title);

            pageView = (TextViewNormal) itemView.findViewById(R.id.toc_page);

            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {

            // The click maps back to the same number the row displays. For example, order 3
            // becomes chapter 2, which is 0-based just like the values in positions.
            int position = getAdapterPosition();
            // without chapter positions, the page onBindViewHolder shows: the entry's order
            int chapter = positions.isEmpty() ? navPoints.get(position).getOrder() - 1 : positions.get(position);

            // With no listener, the click is ignored.
            if (tocClickListener != null) {
                tocClickListener.onTocClick(chapter, navPoints.get(position));
            }

        }

    }

    //endregion

}
