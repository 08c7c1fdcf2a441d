/*
 * Builds the table-of-contents tree off the main thread and hands it to the attached view. loadToc
 * first emits the tree root built from the table of contents and stores it in a one-slot array. It
 * then chains into a second observable that matches each nav point to the position of the manifest
 * item with the same href. When that list arrives on the main thread, the stored root is shown if
 * a view is still attached. The array is the only state the two stages share, and it is written
 * before the second stage runs.
 */
package com.zaldavel.androidofflinelibrary.ui.epub.epubvertical.fragments;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.zaldavel.androidofflinelibrary.ui.base.BasePresenter;
import com.zaldavel.fineepublib.epubviewer.epub.Book;
import com.zaldavel.fineepublib.epubviewer.epub.ManifestItem;
import com.zaldavel.fineepublib.epubviewer.epub.NavPoint;
import com.zaldavel.fineepublib.epubviewer.epub.TableOfContents;
import com.unnamed.b.atv.model.TreeNode;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SidelongTreeTocPresenter extends BasePresenter<SidelongTreeTocPresenter.View> {

    public interface View extends MvpView {
        void showTree(TreeNode root);
    }

    public void loadToc(final ArrayList<NavPoint> navPoints, final ArrayList<ManifestItem> manifestItems, final TableOfContents tableOfContents) {

        // A one-element array lets the lambdas, which can only capture effectively final locals,
        // carry the root from the tree stage to the display stage.
        final TreeNode[] treeRoot = new TreeNode[1];

        createNavTreeObservable(tableOfContents)
                .subscribeOn(Schedulers.io())
                .flatMap(treeNode -> storeRootAndIndex(treeRoot, navPoints, manifestItems, (TreeNode) treeNode))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(navIndexes -> displayTree(treeRoot, (ArrayList<NavIndex>) navIndexes), error -> ((Throwable) error).printStackTrace());
    }

    private Observable createNavTreeObservable(TableOfContents tableOfContents) {
        return Observable.create((Observable.OnSubscribe<TreeNode>) subscriber -> emitNavTree(tableOfContents, subscriber));
    }

    private Observable createNavIndexObservable(ArrayList<NavPoint> navPoints, ArrayList<ManifestItem> manifestItems) {
        return Observable.create((Observable.OnSubscribe<ArrayList<NavIndex>>) subscriber -> emitNavIndexes(navPoints, manifestItems, subscriber));
    }

    /**
     * This runs inside flatMap, so the root is saved before the index observable is subscribed and
     * before displayTree can read it.
     */
    private Observable storeRootAndIndex(TreeNode[] treeRoot, ArrayList<NavPoint> navPoints, ArrayList<ManifestItem> manifestItems, TreeNode treeNode) {
        treeRoot[0] = treeNode;
        return createNavIndexObservable(navPoints, manifestItems);
    }

    /**
     * The result arrives after an asynchronous hop, so the view may have detached by then.
     */
    private void displayTree(TreeNode[] treeRoot, ArrayList<NavIndex> navIndexes) {
        if (isViewAttached())
            getView().showTree(treeRoot[0]);
    }

    private static void emitNavTree(TableOfContents tableOfContents, Subscriber subscriber) {
        TreeNode treeRoot = NavTreeCreator.getNavTree(tableOfContents.getNavPoints());
        subscriber.onNext(treeRoot);
        subscriber.onCompleted();
    }

    private static void emitNavIndexes(ArrayList<NavPoint> navPoints, ArrayList<ManifestItem> manifestItems, Subscriber subscriber) {

        ArrayList<NavIndex> navIndexes = new ArrayList<>();

        // Each nav point gets at most one entry, for the first manifest item whose href matches
        // the normalized content source case-insensitively. Nav points with no match are left out,
        // so the list can be shorter than navPoints. Example: if items 0 to 2 have hrefs a, b and
        // c, a nav point pointing to B is recorded with index 1.
        for (NavPoint navPoint : navPoints) {
            final String href = Book.normalizeHref(navPoint.getContentSrc());
            for (int i = 0; i < manifestItems.size(); i++) {
                if (manifestItems.get(i).getHref().equalsIgnoreCase(href)) {
                    navIndexes.add(new NavIndex(navPoint, i));
                    break;
                }
            }
        }

        subscriber.onNext(navIndexes);
        subscriber.onCompleted();
    }
}
