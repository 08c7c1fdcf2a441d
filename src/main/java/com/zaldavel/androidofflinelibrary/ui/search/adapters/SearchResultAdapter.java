/*
 * Shows search hits as rows of title and snippet, and turns a tap on a row into opening the book
 * at that hit. Items only ever grow through addItems, which redraws the whole list, and getItems
 * hands out the same list the rows are drawn from. A tap first tells the listener, then acts on
 * the chosen mode. External mode starts EpubVerticalActivity with the hit attached. Internal mode
 * asks the listener to dismiss and passes the hit to the reader activity already held by
 * EpubVerticalDelegate.
 */
package com.zaldavel.androidofflinelibrary.ui.search.adapters;

import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldavel.androidofflinelibrary.R;
import com.zaldavel.androidofflinelibrary.search.models.SearchInfoHolder;
import com.zaldavel.androidofflinelibrary.ui.epub.epubvertical.EpubVerticalActivity;
import com.zaldavel.androidofflinelibrary.ui.epub.epubvertical.EpubVerticalDelegate;
import com.zaldavel.androidofflinelibrary.ui.search.dialogs.SearchResultDialog;
import com.zaldavel.commonlibraries.constant.Config;
import com.zaldavel.commonlibraries.views.TextViewNormal;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ItemViewHolder> {
    private String searchWord;
    private SearchListener listener;
    /**
     * Raw list whose elements are cast to SearchInfoHolder when bound and clicked, and in external
     * mode also to Parcelable, so any other element type throws ClassCastException.
     */
    private ArrayList items;
    private SearchResultDialog.SearchMode searchMode;
    private Config.SearchMode configSearchMode;

    /**
     * The list starts empty; searchMode decides what a tap does, while configSearchMode is only
     * passed on to the reader.
     */
    public SearchResultAdapter(String searchWord, SearchListener listener, SearchResultDialog.SearchMode searchMode, Config.SearchMode configSearchMode) {
        items = new ArrayList<>();
        this.searchWord = searchWord;
        this.listener = listener;
        this.searchMode = searchMode;
        this.configSearchMode = configSearchMode;
    }

    public ArrayList getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // The same position is looked up twice, once for the title and once for the snippet text.
        holder.titleText.setText(((SearchInfoHolder) (items.get(position))).getTitle());
        holder.subtitleText.setText(((SearchInfoHolder) (items.get(position))).getSnippet());
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout_search, parent, false);

        return new ItemViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Inner, non-static class, so the click handler can read the adapter's searchWord, items,
     * modes and listener.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextViewNormal titleText;
        public TextViewNormal subtitleText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            titleText = (TextViewNormal) itemView.findViewById(R.id.titleText);
            subtitleText = (TextViewNormal) itemView.findViewById(R.id.subtitleText);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Logger.d("sw: %s", searchWord);
            // With SearchResultDialog as listener, this stops its running search and stores the
            // results gathered so far.
            if (listener != null) {
                listener.onResultSelected();
            }
            int pos = getAdapterPosition();
            if (searchMode == SearchResultDialog.SearchMode.ExternalSearch) {
                // External mode: a new reader activity gets the book path, the whole hit, the
                // search word and the diacritic mode as extras.
                Intent intent = new Intent(titleText.getContext(), EpubVerticalActivity.class);
                intent.putExtra("book_address", ((SearchInfoHolder) items.get(pos)).getPath());
                intent.putExtra("ext_search_info", (Parcelable) items.get(pos));
                intent.putExtra("ext_search_word", searchWord);
                intent.putExtra("EXTRA_SEARCH_MODE", configSearchMode);
                titleText.getContext().startActivity(intent);
            } else if (searchMode == SearchResultDialog.SearchMode.InternalSearch) {
                // Internal mode: the dialog is closed first, then the hit is handed to the reader
                // activity that is already running.
                listener.onDismissRequested();
                EpubVerticalActivity activity = EpubVerticalDelegate.getInstance().getActivity();
                activity.setSearchMode(configSearchMode);
                activity.startSearchMode(searchWord, (SearchInfoHolder) items.get(pos));
            }
        }
    }

    /**
     * Appends rather than replaces, so a search that delivers several batches builds up one list.
     */
    public void addItems(ArrayList newItems) {
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public interface SearchListener {
        void onResultSelected();

        void onDismissRequested();
    }
}
