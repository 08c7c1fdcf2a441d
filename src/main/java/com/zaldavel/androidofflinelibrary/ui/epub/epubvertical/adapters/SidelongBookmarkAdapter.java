/*
 * Lists bookmarks as rows, each showing a title and a 1-based page number. A tap on a row reports
 * a click to the listener. The delete button reports a deletion and then removes the row from the
 * list passed to the constructor. Both actions go through one click handler, which tells them
 * apart by view id.
 */
package com.zaldavel.androidofflinelibrary.ui.epub.epubvertical.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldavel.androidofflinelibrary.R;
import com.zaldavel.commonlibraries.views.TextViewNormal;
import com.zaldavel.data.database.models.Bookmark;

import java.util.List;
import java.util.Locale;

public class SidelongBookmarkAdapter extends RecyclerView.Adapter<SidelongBookmarkAdapter.ItemViewHolder> {

	/**
	 * This is the caller's own list object, and deletions remove entries from it directly.
	 */
	private List<Bookmark> bookmarks;

	
	private BookmarkClickListener clickListener;

	public SidelongBookmarkAdapter(List<Bookmark> bookmarks) {
		super();
		this.bookmarks = bookmarks;
	}

	@Override
	public int getItemCount() {
		return bookmarks.size();
	}

	@Override
	public void onBindViewHolder(ItemViewHolder holder, int position) {
		// A bookmark with an empty first word shows the untitled-bookmark string instead.
		if (bookmarks.get(position).getFirstWord().equals("")){
			holder.titleView.setText(R.string.untitled_bookmark);
		} else {
			holder.titleView.setText(bookmarks.get(position).getFirstWord());
		}
		// The stored nav index is 0-based, so an index of 4 is shown as "5".
		holder.pageView.setText(String.format(Locale.getDefault(), "%d",
                bookmarks.get(position).getNavIndex() + 1));
	}

	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_sidelong_bookmark, parent, false);
		return new ItemViewHolder(v);
	}

	//region Click Listener

	public void setClickListener(BookmarkClickListener clickListener) {
		this.clickListener = clickListener;
	}

	//endregion

	//region Click Listener Interface

	public interface BookmarkClickListener {

		void onBookmarkDelete(Bookmark bookmark);

		void onBookmarkClick(Bookmark bookmark);

	}

	//endregion

	//region View Holder Class

	public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		public TextViewNormal titleView;

		public TextViewNormal pageView;

		public ImageButton deleteButton;

		public ItemViewHolder(View itemView) {
			super(itemView);

			titleView = (TextViewNormal) itemView.findViewById(R.id.bookmark_title);

			pageView = (TextViewNormal) itemView.findViewById(R.id.bookmark_page);

			deleteButton = (ImageButton) itemView.findViewById(R.id.bookmark_delete);

			// The row and its delete button share this holder's onClick, which separates them by
			// the id of the clicked view.
			itemView.setOnClickListener(this);

			deleteButton.setOnClickListener(this);

		}

		@Override
		public void onClick(View v) {

			// With no listener set, every click is ignored, and delete does not remove the row
			// either.
			if (clickListener == null) {

				return;
			}
			int position = getAdapterPosition();
			if (position == RecyclerView.NO_POSITION) {
				return; // its row is being removed
			}

            // The listener receives the bookmark before it is removed. notifyItemRemoved then lets
            // the list shift the rows that follow.
            if (v.getId() == R.id.bookmark_delete) {
                clickListener.onBookmarkDelete(bookmarks.get(position));
                bookmarks.remove(position);
                notifyItemRemoved(position);
            } else {
                clickListener.onBookmarkClick(bookmarks.get(position));
            }

        }

	}

	//endregion

}
