/*
 * Fragment that shows a vertical list of book categories. When its view is created, it sets up the
 * RecyclerView, shows a progress dialog and asks its presenter for the books. The presenter
 * answers through showBooks, which dismisses the dialog and installs a new MainCatAdapter over the
 * delivered list. The RecyclerView field is set in onViewCreated and must be set before showBooks
 * runs, because showBooks dereferences it with !!.
 */
package com.zaldavel.androidofflinelibrary.ui.starter.tabbed.books

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaldavel.androidofflinelibrary.R
import com.zaldavel.androidofflinelibrary.ui.base.BaseFragment
import com.zaldavel.androidofflinelibrary.ui.starter.nastedbook.ui.adapters.MainCatAdapter
import com.zaldavel.androidofflinelibrary.ui.starter.nastedbook.ui.layoutsmanager.VerticalSpaceItemDecoration

class TabBookFragment : BaseFragment<TabBookPresenter.TabBookView, TabBookPresenter>(), TabBookPresenter.TabBookView {
    private var recyclerView: RecyclerView? = null
    private var categories: ArrayList<Any>? = null
    private var progressDialog: ProgressDialog? = null

    override fun createPresenter(): TabBookPresenter {
        return TabBookPresenter()
    }

    /**
     * The dialog is created on the first call and reused after that, so show and dismiss act on
     * the same instance; requireContext means the fragment must be attached.
     */
    private fun showProgress(show: Boolean) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(requireContext())
            progressDialog?.setMessage(resources.getString(R.string.d))
        }
        if (show)
            progressDialog?.show()
        else
            progressDialog?.dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.w, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById<View>(R.id.I) as RecyclerView
        recyclerView?.setHasFixedSize(true)
        recyclerView?.layoutManager = LinearLayoutManager(requireContext())
        recyclerView?.addItemDecoration(VerticalSpaceItemDecoration(12))
        // The dialog is shown before the fetch starts, so the later showBooks callback is what
        // dismisses it.
        showProgress(true)
        presenter.fetchBooks()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    // Views looked up by id, dropped when the view is destroyed
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Empties the cache on view destruction so no view from the old hierarchy outlives it.
     */
    fun clearViews() {
        viewCache.clear()
    }

    override fun showBooks(cat1Models: ArrayList<Any>) {
        showProgress(false)
        categories = cat1Models
        // A new adapter is built for each result, so every showBooks call replaces the whole list
        // rather than merging into it.
        val myAdapter = MainCatAdapter(requireContext(), cat1Models)
        recyclerView!!.adapter = myAdapter
    }
}
