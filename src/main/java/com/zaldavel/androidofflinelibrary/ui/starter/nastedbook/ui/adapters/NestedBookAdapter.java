/*
 * Shows second-level Cat2Model categories as cards, each with a cover and up to five optional text
 * lines. Binding resolves the category cover through FileManager before Glide loads it. On a tap,
 * a category holding exactly one book resolves that book's path and opens it at page 0. Any other
 * book count starts NestedDetailAvtivity with the category name and its book list. Binding,
 * counting and clicks all read the items list passed to the constructor.
 */
package com.zaldavel.androidofflinelibrary.ui.starter.nastedbook.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zaldavel.androidofflinelibrary.R;
import com.zaldavel.androidofflinelibrary.ui.BookHelper;
import com.zaldavel.androidofflinelibrary.ui.starter.nastedbook.Utils.FileManager;
import com.zaldavel.androidofflinelibrary.ui.starter.nastedbook.Utils.Utility;
import com.zaldavel.androidofflinelibrary.ui.starter.nastedbook.ui.NestedDetailAvtivity;
import com.zaldavel.commonlibraries.views.AutoHideTextView;
import com.zaldavel.domain.entity.Cat2Model;
import com.zaldavel.domain.entity.Cat3Model;

import java.util.ArrayList;

public class NestedBookAdapter extends RecyclerView.Adapter<NestedBookAdapter.ItemViewHolder> {

    private ArrayList items;
    private FileManager fileManager;

    /**
     * This FileManager, built from the constructor's context, is the one binding uses to resolve
     * covers.
     */
    public NestedBookAdapter(Context context, ArrayList items) {
        this.items = items;
        fileManager = new FileManager(context);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView coverImage;
        public AppCompatTextView title;
        public AutoHideTextView field1;
        public AutoHideTextView field2;
        public AutoHideTextView field3;
        public AutoHideTextView field4;
        public AutoHideTextView field5;

        public ItemViewHolder(View view) {
            super(view);
            coverImage = view.findViewById(R.id.g0);
            title = view.findViewById(R.id.A);
            field1 = view.findViewById(R.id.S);
            field2 = view.findViewById(R.id.T);
            field3 = view.findViewById(R.id.U);
            field4 = view.findViewById(R.id.V);
            field5 = view.findViewById(R.id.W);
            view.setOnClickListener(this);

        }

        private void openCategory(int position) {
            // A category holding a single book opens that book directly
            if (((Cat2Model) items.get(position)).getBooks().size() == 1) {
                FileManager fileManager = new FileManager(coverImage.getContext());
                // The single path is wrapped in a one-element array because resolvePaths takes a
                // String array, and element 0 of the result is taken back out.
                String[] bookPaths = {((Cat3Model) ((Cat2Model) items.get(position)).getBooks().get(0)).getBookPath()};
                bookPaths = fileManager.resolvePaths(bookPaths);
                String bookPath = bookPaths[0];
                BookHelper.openBookAtPage(coverImage.getContext(), bookPath, 0);
            } else {
                // Both zero books and more than one book reach this branch, so the detail screen
                // receives the category's full book list, which can be empty.
                Intent intent = new Intent(coverImage.getContext(), NestedDetailAvtivity.class);
                intent.putExtra("cat_name", ((Cat2Model) items.get(position)).getCategoryName());
                intent.putParcelableArrayListExtra("book_list", ((Cat2Model) items.get(position)).getBooks());
                coverImage.getContext().startActivity(intent);
            }
        }

        @Override
        public void onClick(View v) {
            openCategory(getAdapterPosition());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        Cat2Model cat2Model = ((Cat2Model) items.get(position));
        // The cover is resolved through FileManager first and loaded without cropping, unlike the
        // book cards, which center-crop raw cover data.
        Glide.with(holder.itemView.getContext())
                .load(fileManager.resolveFile(cat2Model.getCatCover()))
                .into(holder.coverImage);
        holder.title.setText(cat2Model.getCategoryName());
        // Each field follows the same show-or-GONE rule as the book cards: text accepted by
        // Utility.isNotEmpty is set, and otherwise the view collapses so the lines below move up.
        if (Utility.isNotEmpty(cat2Model.getCatField1()))
            holder.field1.setText(cat2Model.getCatField1());
        else
            holder.field1.setVisibility(View.GONE);
        if (Utility.isNotEmpty(cat2Model.getCatField2()))
            holder.field2.setText(cat2Model.getCatField2());
        else
            holder.field2.setVisibility(View.GONE);
        if (Utility.isNotEmpty(cat2Model.getCatField3()))
            holder.field3.setText(cat2Model.getCatField3());
        else
            holder.field3.setVisibility(View.GONE);
        if (Utility.isNotEmpty(cat2Model.getCatField4()))
            holder.field4.setText(cat2Model.getCatField4());
        else
            holder.field4.setVisibility(View.GONE);
        if (Utility.isNotEmpty(cat2Model.getCatField5()))
            holder.field5.setText(cat2Model.getCatField5());
        else
            holder.field5.setVisibility(View.GONE);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating with attachToRoot false lets the RecyclerView attach the row itself.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.E, viewGroup, false);

        return new ItemViewHolder(view);
    }
}
