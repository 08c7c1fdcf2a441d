/*
 * Narrows table-of-contents entries by title substring and installs the result in a
 * SidelongTocAdapter. Android's Filter runs performFiltering off the main thread and
 * publishResults on it. The adapter and the full lists are held weakly, and filtering stops when
 * the adapter or the entry list is gone. An empty query restores the full list. Each match is
 * mapped back to its chapter position by its index in the original list.
 */
package com.zaldavel.androidofflinelibrary.ui.epub.epubvertical.adapters;

import android.widget.Filter;

import com.zaldavel.fineepublib.epubviewer.epub.NavPoint;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TocFilter extends Filter {

    private WeakReference<List<NavPoint>> navPointsRef;

    private WeakReference<List<Integer>> positionsRef;

    private WeakReference<SidelongTocAdapter> adapterRef;

    // kept: once it shows a filtered list, the adapter holds only the filtered positions
    private List<Integer> positions;

    public TocFilter(SidelongTocAdapter adapter, List<NavPoint> points, List<Integer> positions) {

        super();

        adapterRef = new WeakReference<>(adapter);

        navPointsRef = new WeakReference<>(points);

        positionsRef = new WeakReference<>(positions);

        this.positions = positions;

    }

    private List<NavPoint> filterNavPoints(CharSequence constraint) {

        List<NavPoint> filteredPoints = new ArrayList<>();

        for (NavPoint navPoint : navPointsRef.get()) {

            // Only the title is lowercased before the test, and entries with a null title never
            // match. For example, "Chapter One" matches "one".
            if (navPoint.getTitle() != null && navPoint.getTitle().toLowerCase().contains(constraint)) {

                filteredPoints.add(navPoint);

            }

        }

        return filteredPoints;

    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {

        // Returns null when the adapter or the original entry list is no longer reachable.
        if (adapterRef.get() == null || navPointsRef.get() == null) {

            return null;

        } else {

            FilterResults filterResults = new FilterResults();

            // An empty or null query returns the original list object itself, with its full size.
            if (constraint == null || constraint.length() == 0) {

                filterResults.values = navPointsRef.get();

                filterResults.count = navPointsRef.get().size();

            } else {

                List<NavPoint> filteredList = filterNavPoints(constraint);

                filterResults.values = filteredList;

                filterResults.count = filteredList.size();

            }

            return filterResults;

        }

    }

    @SuppressWarnings("unchecked")
    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {

        if (adapterRef.get() != null) {

            List<NavPoint> filteredNavPoints = (List<NavPoint>) results.values;

            List<Integer> filteredPositions = new ArrayList<>();

            // without chapter positions the adapter shows the entries' order, and so does the filtered list
            if (!filteredNavPoints.isEmpty() && !positionsRef.get().isEmpty()) {

                for (NavPoint navPoint : filteredNavPoints) {

                    // indexOf uses equals against the full list. For example, with entries [A, B,
                    // C], positions [0, 2, 5] and matches [C], the filtered positions are [5]. Two
                    // equal entries would both receive the first one's position.
                    int index = navPointsRef.get().indexOf(navPoint);

                    filteredPositions.add(positionsRef.get().get(index));

                }

            }

            // updateData copies the lists, and notifyDataSetChanged then redraws every row.
            adapterRef.get().updateData(filteredNavPoints, filteredPositions);

            adapterRef.get().notifyDataSetChanged();

        }

    }

}
