/*
 * Keeps one static, app-wide cache of tree bookmarks and syncs it with the data repository. Adding
 * or deleting a bookmark runs the repository call on the IO scheduler. After that call completes,
 * the code reloads the full list on the main thread and replaces the cached list with it. The
 * cache therefore changes only after that reload finishes, not when the toggle is made. A bookmark
 * matches a tree node only when three things agree: the book path, the nav content path with its
 * anchor removed, and the nav title.
 */
package com.zaldavel.androidofflinelibrary.ui.starter.tabbed.indexes;

import com.zaldavel.androidofflinelibrary.ui.base.BaseFragment;
import com.zaldavel.data.database.DataRepositoryImpl;
import com.zaldavel.data.database.models.TreeBookmark;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class TabIndexFragment extends BaseFragment {

    /**
     * Starts empty and is replaced as a whole, never modified in place, by the two setters after
     * each add or delete reload.
     */
    public static List<TreeBookmark> bookmarks = new ArrayList<>();

    public static void addBookmark(TabIndexPresenter.SingleTreeBookHolder bookNode) {
        // The nav path is stored without its anchor, so "ch1.html#p2" is saved as "ch1.html" and
        // the stripped comparison in the lookups matches it.
        TreeBookmark treeBookmark = new TreeBookmark(bookNode.bookPath,
                bookNode.bookName,
                bookNode.navPoint.getTitle(),
                TabIndexAdapter.stripAnchor(bookNode.navPoint.getContentSrc()));
        // Nothing is added to the cache here; reloadAfterAdd runs on the main thread once the
        // write completes.
        DataRepositoryImpl.getInstance().addTreeBookmark(treeBookmark)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(TabIndexFragment::reloadAfterAdd);
    }

    public static void deleteBookmark(TreeBookmark treeBookmark) {
        DataRepositoryImpl.getInstance().deleteTreeBookmark(treeBookmark)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(TabIndexFragment::reloadAfterDelete);
    }

    /**
     * Nothing runs until the caller subscribes; the list is then delivered on the main thread.
     */
    public static Observable<List<TreeBookmark>> loadBookmarks() {
        return DataRepositoryImpl.getInstance().getTreeBookmarks()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns the first cached entry matching on all three fields, or null when none does.
     */
    public static TreeBookmark findBookmark(TabIndexPresenter.SingleTreeBookHolder treeBookHolder) {

        for (TreeBookmark bookmark : bookmarks) {
            if (treeBookHolder.bookPath.equals(bookmark.getBookPath()) &&
                    TabIndexAdapter.stripAnchor(treeBookHolder.navPoint.getContentSrc()).equals(bookmark.getNavPath()) &&
                    treeBookHolder.navPoint.getTitle().equals(bookmark.getNavLabel())) {

                return bookmark;
            }
        }

        return null;
    }

    public static boolean containsBookmark(TabIndexPresenter.SingleTreeBookHolder treeBookHolder) {

        for (TreeBookmark bookmark : bookmarks) {
            if (treeBookHolder.bookPath.equals(bookmark.getBookPath()) &&
                    TabIndexAdapter.stripAnchor(treeBookHolder.navPoint.getContentSrc()).equals(bookmark.getNavPath()) &&
                    treeBookHolder.navPoint.getTitle().equals(bookmark.getNavLabel())) {

                return true;
            }
        }

        return false;
    }

    private static void setBookmarksAfterAdd(List bookmarkList) {
        bookmarks = bookmarkList;
    }

    private static void reloadAfterAdd(Void aVoid) {
        loadBookmarks().subscribe(TabIndexFragment::setBookmarksAfterAdd);
    }

    private static void setBookmarksAfterDelete(List bookmarkList) {
        bookmarks = bookmarkList;
    }

    private static void reloadAfterDelete(Void aVoid) {
        loadBookmarks().subscribe(TabIndexFragment::setBookmarksAfterDelete);
    }

    // Bookmark management
    public static boolean toggleBookmark(TabIndexPresenter.SingleTreeBookHolder treeBookHolder) {

        // The choice is made from the cached list, which reflects an earlier add or delete only
        // after that reload has finished.
        TreeBookmark b = findBookmark(treeBookHolder);

        if (b != null) {
            deleteBookmark(b);
            // The return value is the new bookmarked state for the caller to show: false after a
            // delete, true after an add.
            return false;
        } else {
            addBookmark(treeBookHolder);
            return true;
        }
    }
}
