/*
 * Fragment for the favorites tab. It asks its presenter for bookmarks when the tab becomes visible
 * or when it resumes, whichever happens first. The dataLoaded flag blocks a second request while
 * one is pending; showBookmarks clears it again, so the next visible hint or resume triggers a new
 * load. A non-empty result fills the RecyclerView with a FavouriteAdapter; an empty one shows the
 * empty-state text instead. Views are found through an id-keyed cache that is cleared when the
 * view is destroyed.
 */
package com.zaldavel.androidofflinelibrary.ui.starter.tabbed.favorites

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaldavel.androidofflinelibrary.R
import com.zaldavel.androidofflinelibrary.ui.base.BaseFragment
import com.zaldavel.androidofflinelibrary.ui.starter.nastedbook.ui.layoutsmanager.VerticalSpaceItemDecoration
import com.zaldavel.commonlibraries.views.TextViewNormal
import com.zaldavel.data.database.models.Bookmark

class KTabFavoriteFragment : BaseFragment<KTabFavoritePresenter.KTabFavoriteView, KTabFavoritePresenter>(), KTabFavoritePresenter.KTabFavoriteView {
    private var dataLoaded = false
    private var progressDialog: ProgressDialog? = null

    override fun createPresenter(): KTabFavoritePresenter {
        return KTabFavoritePresenter()
    }

    /**
     * The dialog is created on the first call and reused after that, so show and dismiss always
     * act on the same instance.
     */
    private fun showProgress(show: Boolean) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(requireContext())
            progressDialog?.setTitle(R.string.d)
            progressDialog?.setMessage(resources.getString(R.string.d))
        }
        if (show)
            progressDialog?.show()
        else
            progressDialog?.dismiss()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.z, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the destroyed hierarchy, so they are dropped here; the next
        // lookup then searches the new root.
        clearViews()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The flag is set before the request so that an onResume arriving before the result does
        // not start a second load.
        if (!dataLoaded && isVisibleToUser) {
            dataLoaded = true
            presenter.loadBookmarks()
        }
    }

    override fun onResume() {
        super.onResume()
        // Fallback that loads on resume when no visible hint has already started a load.
        if (!dataLoaded) {
            dataLoaded = true
            presenter.loadBookmarks()
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (findCachedView(R.id.n1) as RecyclerView).setHasFixedSize(true)
        (findCachedView(R.id.n1) as RecyclerView).layoutManager = LinearLayoutManager(requireContext())
        (findCachedView(R.id.n1) as RecyclerView).addItemDecoration(VerticalSpaceItemDecoration(resources.getDimensionPixelSize(R.dimen.o)))
    }

    override fun showBookmarks(bookmarks: List<Bookmark>) {
        showProgress(false)
        // Clearing the flag lets the next resume or visible hint reload, so the list reflects the
        // repository each time the tab returns.
        dataLoaded = false
        if (bookmarks.isNotEmpty()) {
            (findCachedView(R.id.b1) as TextViewNormal).visibility = View.GONE
            (findCachedView(R.id.n1) as RecyclerView).adapter = FavouriteAdapter(bookmarks)
        } else
            (findCachedView(R.id.b1) as TextViewNormal).visibility = View.VISIBLE
    }

    // Views looked up by id, dropped when the view is destroyed
    private val viewCache = mutableMapOf<Int, View>()
    fun clearViews() {
        viewCache.clear()
    }

    /**
     * Returns the cached view for id if there is one; otherwise it searches the fragment's root
     * and caches a match. It returns null when there is no root or no match, and misses are not
     * cached, so later calls search again.
     */
    fun findCachedView(id: Int): View? {
        var cachedView: View? = viewCache[id]
        if (cachedView == null) {
            val root = view
            if (root != null) {
                cachedView = root.findViewById(id)
                if (cachedView != null) {
                    viewCache[id] = cachedView
                }
            }
        }
        return cachedView
    }
}
