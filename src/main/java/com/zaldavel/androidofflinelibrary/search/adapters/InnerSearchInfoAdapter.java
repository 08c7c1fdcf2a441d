/*
 * Supplies list rows for search hits inside one book, each showing an InnerSearchInfoHolder's
 * snippet and its chapter index. getCount reads the size of the list passed to the constructor,
 * and getView casts each element to InnerSearchInfoHolder, so the list must hold only that type.
 */
package com.zaldavel.androidofflinelibrary.search.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldavel.androidofflinelibrary.R;
import com.zaldavel.androidofflinelibrary.search.models.InnerSearchInfoHolder;

import java.util.ArrayList;

public class InnerSearchInfoAdapter extends BaseAdapter {
    private ArrayList items;
    private Context context;
    /**
     * Reassigned on every getView call, so these only refer to the views of the row most recently
     * bound.
     */
    private TextView titleView;
    private TextView indexView;

    public InnerSearchInfoAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {


        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.s, null);

        }


        titleView = (TextView) convertView.findViewById(R.id.H1);
        indexView = (TextView) convertView.findViewById(R.id.h1);


        titleView.setText(((InnerSearchInfoHolder) items.get(position)).getSnippet());
        // Chapter indices are shown one-based: an index of 0 displays as "1", and 4 as "5".
        indexView.setText("" + (((InnerSearchInfoHolder) items.get(position)).getChapterIndex() + 1));
        return convertView;
    }

}
