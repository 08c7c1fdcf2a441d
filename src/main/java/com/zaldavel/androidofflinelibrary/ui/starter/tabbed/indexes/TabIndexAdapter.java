package com.zaldavel.androidofflinelibrary.ui.starter.tabbed.indexes;

import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

public abstract class TabIndexAdapter extends RecyclerView.Adapter implements Filterable {

    // Removes the "#fragment" part of a content path, unless it starts the path
    public static String stripAnchor(String uri) {
        // For example "ch1.xhtml#p4" becomes "ch1.xhtml", while "#p4" comes back unchanged.
        int pos = uri.indexOf('#');
        if (pos > 0) {
            return uri.substring(0, pos);
        }
        return uri;
    }

}
