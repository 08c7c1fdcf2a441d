/*
 * Lists top-level Cat1Model categories by title and starts NestedCatActivity when one is tapped.
 * Binding only sets the title text. The click handler builds an intent from the same list entry,
 * passing its title, its child category list as parcelables and its id.
 */
package com.zaldavel.androidofflinelibrary.ui.starter.nastedbook.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldavel.androidofflinelibrary.R;
import com.zaldavel.androidofflinelibrary.ui.starter.nastedbook.Utils.FileManager;
import com.zaldavel.androidofflinelibrary.ui.starter.nastedbook.ui.NestedCatActivity;
import com.zaldavel.domain.entity.Cat1Model;

import java.util.ArrayList;

public class MainCatAdapter extends RecyclerView.Adapter<MainCatAdapter.ItemViewHolder> {

    private ArrayList items;
    private FileManager fileManager;

    public MainCatAdapter(Context context, ArrayList items) {
        this.items = items;
        fileManager = new FileManager(context);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AppCompatTextView title;

        public ItemViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.Y1);
            view.setOnClickListener(this);

        }

        private void openCategory(int position) {
            Intent intent = new Intent(title.getContext(), NestedCatActivity.class);
            // These extra keys must match the ones NestedCatActivity reads.
            intent.putExtra("main_cat_name", ((Cat1Model) items.get(position)).getTitle());
            // getCategoryLists must return an ArrayList of Parcelable items for
            // putParcelableArrayListExtra to accept it.
            intent.putParcelableArrayListExtra("cat_list", ((Cat1Model) items.get(position)).getCategoryLists());
            // The id is sent as a String, so the receiver must read a string extra rather than an
            // int; for example, id 7 arrives as "7".
            intent.putExtra("EXTRA_MAIN_CAT_ID", String.valueOf(((Cat1Model) items.get(position)).getId()));
            title.getContext().startActivity(intent);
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
        Cat1Model catModel = ((Cat1Model) items.get(position));
        holder.title.setText(catModel.getTitle());
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating with attachToRoot false applies the parent's layout params without adding the
        // row to the parent here.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.G, viewGroup, false);

        return new ItemViewHolder(view);
    }
}
