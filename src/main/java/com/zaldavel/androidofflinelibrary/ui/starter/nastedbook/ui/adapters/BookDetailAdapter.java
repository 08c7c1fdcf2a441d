/*
 * Shows book records as cards in a RecyclerView and opens a tapped book. onCreateViewHolder
 * inflates a row, and its ItemViewHolder caches the row's views and listens for clicks.
 * onBindViewHolder fills those views from the Cat3Model at that position. A click reads the same
 * list entry again to get its book path, so binding, counting and clicks all rely on the list
 * passed to the constructor.
 */
package com.zaldavel.androidofflinelibrary.ui.starter.nastedbook.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zaldavel.androidofflinelibrary.R;
import com.zaldavel.androidofflinelibrary.ui.BookHelper;
import com.zaldavel.androidofflinelibrary.ui.starter.nastedbook.Utils.Utility;
import com.zaldavel.commonlibraries.views.AutoHideTextView;
import com.zaldavel.domain.entity.Cat3Model;

import java.util.ArrayList;

public class BookDetailAdapter extends RecyclerView.Adapter<BookDetailAdapter.ItemViewHolder> {

    /**
     * Raw list whose elements are cast to Cat3Model on every read, so an element of any other type
     * throws ClassCastException when it is bound or clicked.
     */
    private ArrayList items;

    public BookDetailAdapter(ArrayList items) {
        this.items = items;
    }

    /**
     * Inner, non-static class so the click handler can read the adapter's items list directly.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView coverImage;
        public AppCompatTextView title;
        public AutoHideTextView author;
        public AutoHideTextView field1;
        public AutoHideTextView field2;
        public AutoHideTextView field3;
        public AutoHideTextView field4;
        public AutoHideTextView field5;

        public ItemViewHolder(View view) {
            super(view);
            coverImage = view.findViewById(R.id.u);
            title = view.findViewById(R.id.A);
            author = view.findViewById(R.id.h);
            field1 = view.findViewById(R.id.v);
            field2 = view.findViewById(R.id.w);
            field3 = view.findViewById(R.id.x);
            field4 = view.findViewById(R.id.y);
            field5 = view.findViewById(R.id.z);
            view.setOnClickListener(this);
        }

        /**
         * Looks up the book at the given adapter position and opens its stored path at page 0. The
         * path is passed as stored, with no resolving step.
         */
        private void openBook(int position) {
            String bookPath = ((Cat3Model) items.get(position)).getBookPath();
            BookHelper.openBookAtPage(coverImage.getContext(), bookPath, 0);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the item's place in the adapter at click time, so the
            // lookup follows the book the row currently shows.
            openBook(getAdapterPosition());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        Cat3Model book = ((Cat3Model) items.get(position));
        // A cover counts as present only when it is non-null and has at least one element; Glide
        // then decodes it and center-crops it into the image view.
        if (book.getCover() != null && book.getCover().length > 0) {
            Glide.with(holder.itemView.getContext())
                    .load(book.getCover())
                    .centerCrop()
                    .into(holder.coverImage);
        } else {
            // Null or zero-length cover data shows a bundled placeholder drawable instead.
            holder.coverImage.setImageResource(R.drawable.h);
        }
        holder.title.setText(book.getBookName());
        // Each optional text, the author and then fields 1 to 5, gets its text when
        // Utility.isNotEmpty accepts it; otherwise its view is set to GONE so it takes no space.
        // For example, a book with only an author and field2 shows just those two lines under the
        // title.
        if (Utility.isNotEmpty(book.getBookAuthor()))
            holder.author.setText(book.getBookAuthor());
        else
            holder.author.setVisibility(View.GONE);
        if (Utility.isNotEmpty(book.getBookField1()))
            holder.field1.setText(book.getBookField1());
        else
            holder.field1.setVisibility(View.GONE);
        if (Utility.isNotEmpty(book.getBookField2()))
            holder.field2.setText(book.getBookField2());
        else
            holder.field2.setVisibility(View.GONE);
        if (Utility.isNotEmpty(book.getBookField3()))
            holder.field3.setText(book.getBookField3());
        else
            holder.field3.setVisibility(View.GONE);
        if (Utility.isNotEmpty(book.getBookField4()))
            holder.field4.setText(book.getBookField4());
        else
            holder.field4.setVisibility(View.GONE);
        if (Utility.isNotEmpty(book.getBookField5()))
            holder.field5.setText(book.getBookField5());
        else
            holder.field5.setVisibility(View.GONE);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Passing attachToRoot false applies the parent's layout params and leaves attaching the
        // row to the RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.D, viewGroup, false);

        return new ItemViewHolder(view);
    }
}
