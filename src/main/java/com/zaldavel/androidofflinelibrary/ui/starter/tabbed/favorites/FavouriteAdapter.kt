/*
 * RecyclerView adapter for saved bookmarks. Each row shows the book name, optionally followed by "
 * / " and the bookmark's first word, and a one-based page number. Tapping the row's delete button
 * removes the bookmark from the repository and then, on the main thread, from this list and the
 * screen. Tapping anywhere else opens the bookmark's file at its stored page. The constructor's
 * list is cast rather than copied and edited in place, so removals also change the caller's list.
 */
package com.zaldavel.androidofflinelibrary.ui.starter.tabbed.favorites

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.recyclerview.widget.RecyclerView
import com.zaldavel.androidofflinelibrary.R
import com.zaldavel.androidofflinelibrary.ui.BookHelper
import com.zaldavel.androidofflinelibrary.ui.starter.nastedbook.Utils.FileManager
import com.zaldavel.commonlibraries.views.TextViewNormal
import com.zaldavel.data.database.DataRepositoryImpl
import com.zaldavel.data.database.models.Bookmark
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

class FavouriteAdapter(bookmarks: List<Bookmark>) : RecyclerView.Adapter<FavouriteAdapter.ItemViewHolder>() {
    /**
     * The passed list must support removal, since deletes call removeAt on it directly.
     */
    val bookmarks: MutableList<Bookmark> = bookmarks as MutableList<Bookmark>

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val book = bookmarks[position]
        holder.bind(book)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ItemViewHolder(inflater.inflate(R.layout.F, parent, false))
    }

    override fun getItemCount(): Int {
        return bookmarks.size
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        /**
         * The whole row and the delete button (if present) share this one listener; onClick tells
         * them apart by the clicked view's id.
         */
        init {
            itemView.setOnClickListener(this)
            itemView.findViewById<ImageButton>(R.id.l0)?.setOnClickListener(this)
        }

        fun bind(bookmark: Bookmark) {
            // An empty firstWord shows only the book name: name "X" with word "" shows "X", while
            // word "intro" shows "X / intro".
            if (bookmarks[position].firstWord == "")
                itemView.findViewById<TextViewNormal>(R.id.D0)!!.text = bookmark.bookName
            else
                itemView.findViewById<TextViewNormal>(R.id.D0)!!.text = bookmark.bookName + " / " + bookmark.firstWord
            // navIndex is shown one-based, so navIndex 0 is displayed as "1".
            itemView.findViewById<TextViewNormal>(R.id.C0)!!.text = (bookmark.navIndex + 1).toString()
        }

        override fun onClick(v: View?) {
            if (v!!.id == R.id.l0) {
                // The delete runs on the computation scheduler; the list and screen change only
                // after the repository reports success, and a failure is only logged.
                DataRepositoryImpl.getInstance().deleteBookmark(bookmarks[adapterPosition])
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        Action1 {
                            bookmarks.removeAt(adapterPosition)
                            this@FavouriteAdapter.notifyItemRemoved(adapterPosition)
                        },
                        Action1 { throwable -> Log.e("FavouriteAdapter", throwable.localizedMessage) })
            } else {
                val context = v.context
                // The stored file name is resolved to a path by FileManager, and the book opens at
                // the bookmark's navIndex.
                BookHelper.openBookAtPage(context, FileManager(context).resolvePath(bookmarks[adapterPosition].fileName), bookmarks[adapterPosition].navIndex)
            }
        }
    }

}
