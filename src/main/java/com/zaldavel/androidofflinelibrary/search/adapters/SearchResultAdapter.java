/*
 * Feeds a list view with search results: each element of the given list is cast to
 * SearchInfoHolder and shown as a title and a snippet. The list is not copied, so getCount,
 * getItem and getView read its current contents.
 */
package com.zaldavel.androidofflinelibrary.search.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldavel.androidofflinelibrary.R;
import com.zaldavel.androidofflinelibrary.search.models.SearchInfoHolder;

import java.util.ArrayList;

public class SearchResultAdapter extends BaseAdapter {
    ArrayList items;
    Context context;
    String query;

    public SearchResultAdapter(Context context, ArrayList items, String query) {
        this.context = context;
        this.items = items;
        this.query = query;
    }

    public int getCount() {
        return items.size();
    }


    public Object getItem(int position) {
        return items.get(position);
    }


    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row arrives as convertView and is reused; a new row is inflated only when
        // none is passed.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.M, null);

        }


        TextView titleView = (TextView) convertView.findViewById(R.id.x1);
        TextView snippetView = (TextView) convertView.findViewById(R.id.G1);

        titleView.setText(((SearchInfoHolder) items.get(position)).getTitle());
        // The snippet is a SpannableString, so any spans it carries stay on the text set in the
        // view.
        snippetView.setText(((SearchInfoHolder) items.get(position)).getSnippet());

        return convertView;
    }
}
