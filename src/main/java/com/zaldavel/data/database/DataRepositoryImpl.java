/*
 * Reads the category and book tables and the bookmark tables through DBFlow SQLite queries and
 * maps the rows to domain models. Category methods run synchronously and nest children by matching
 * ids in memory: cat3 rows go under the cat2 whose categoryId equals their catId, and cat2 rows go
 * under the cat1 whose categoryId equals their mainCatId. Book and bookmark methods return RxJava
 * Observables built with Observable.create, so each query or write runs only when subscribed, on
 * the subscriber's thread, and emits one value and then completes. One lazily created instance is
 * shared through getInstance.
 */
package com.zaldavel.data.database;

import com.zaldavel.data.database.models.Bookmark;
import com.zaldavel.data.database.models.Bookmark_Table;
import com.zaldavel.data.database.models.DBCat1;
import com.zaldavel.data.database.models.DBCat2;
import com.zaldavel.data.database.models.DBCat2_Table;
import com.zaldavel.data.database.models.DBCat3;
import com.zaldavel.data.database.models.DBCat3_Table;
import com.zaldavel.data.database.models.TreeBookmark;
import com.zaldavel.data.database.models.TreeBookmark_Table;
import com.zaldavel.domain.entity.Cat1Model;
import com.zaldavel.domain.entity.Cat2Model;
import com.zaldavel.domain.entity.Cat3Model;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class DataRepositoryImpl {
    private static DataRepositoryImpl instance;

    /**
     * Creates the shared repository on the first call; the class keeps no other state, so every
     * method queries the database afresh.
     */
    public static DataRepositoryImpl getInstance() {
        if (instance == null) {
            instance = new DataRepositoryImpl();
        }
        return instance;
    }

    /**
     * Loads every cat2 row and every cat3 row once, then for each cat2 scans all the cat3 rows, so
     * the cost grows as the cat2 count times the cat3 count. A cat3 whose catId matches no cat2 is
     * dropped, and a cat2 with no match is still returned with nothing added.
     */
    public ArrayList<Cat2Model> getAllCat2Models() {
        List<DBCat2> models = SQLite.select().from(DBCat2.class).queryList();
        List<DBCat3> cat3Models = SQLite.select().from(DBCat3.class).queryList();
        // Presized to the cat2 row count because each row yields exactly one model.
        ArrayList<Cat2Model> result = new ArrayList<>(models.size());
        for (DBCat2 m : models) {
            Cat2Model cat2model = m.toCat2Model();
            for (DBCat3 cat3Model : cat3Models) {
                if (m.getCategoryId() == cat3Model.getCatId()) {
                    cat2model.addBook(cat3Model.toCat3Model());
                }
            }
            result.add(cat2model);
        }
        return result;
    }


    /**
     * Nests books the same way as getAllCat2Models, but keeps only the cat2 rows whose mainCatId
     * is 1; all cat3 rows are still loaded for the matching.
     */
    public ArrayList<Cat2Model> getCat2Models() {
        List<DBCat2> models = SQLite.select().from(DBCat2.class).where(DBCat2_Table.mainCatId.eq(1)).queryList();
        List<DBCat3> cat3Models = SQLite.select().from(DBCat3.class).queryList();
        ArrayList<Cat2Model> result = new ArrayList<>(models.size());
        for (DBCat2 m : models) {
            Cat2Model cat2model = m.toCat2Model();
            for (DBCat3 cat3Model : cat3Models) {
                if (m.getCategoryId() == cat3Model.getCatId()) {
                    cat2model.addBook(cat3Model.toCat3Model());
                }
            }
            result.add(cat2model);
        }
        return result;
    }

    /**
     * catId must be a decimal integer string, because Integer.parseInt throws
     * NumberFormatException for null, empty or text such as "2a"; "3" selects the cat2 rows with
     * mainCatId 3.
     */
    public ArrayList<Cat2Model> getCat2ModelsById(String catId) {
        List<DBCat2> models = SQLite.select().from(DBCat2.class).where(DBCat2_Table.mainCatId.eq(Integer.parseInt(catId))).queryList();
        List<DBCat3> cat3Models = SQLite.select().from(DBCat3.class).queryList();
        ArrayList<Cat2Model> result = new ArrayList<>(models.size());
        for (DBCat2 m : models) {
            Cat2Model cat2model = m.toCat2Model();
            for (DBCat3 cat3Model : cat3Models) {
                if (m.getCategoryId() == cat3Model.getCatId()) {
                    cat2model.addBook(cat3Model.toCat3Model());
                }
            }
            result.add(cat2model);
        }
        return result;
    }

    /**
     * Builds one Cat1Model per cat1 row and adds a converted Cat2Model for each cat2 row whose
     * mainCatId equals that cat1's categoryId; for example, the cat1 with categoryId 2 collects
     * every cat2 with mainCatId 2.
     */
    public ArrayList<Cat1Model> getCat1Models() {
        List<DBCat1> models = SQLite.select().from(DBCat1.class).queryList();
        List<DBCat2> cat2Models = SQLite.select().from(DBCat2.class).queryList();
        // cat3 rows are queried but not attached to the cat2 models
        SQLite.select().from(DBCat3.class).queryList();
        ArrayList<Cat1Model> result = new ArrayList<>(models.size());
        for (DBCat1 m : models) {
            Cat1Model cat1model = m.toCat1Model();
            for (DBCat2 cat2model : cat2Models) {
                if (m.getCategoryId() == cat2model.getMainCatId()) {
                    cat1model.addCat2(cat2model.toCat2Model());
                }
            }
            result.add(cat1model);
        }
        return result;
    }

    public Cat3Model getCat3Model(String catId) {
        return null;
    }

    /**
     * Emits the Cat3Model of the row that querySingle finds for this bookFilePath. When no row
     * matches, the stream completes without emitting, so subscribers see an empty stream rather
     * than a null item.
     */
    public Observable<Cat3Model> getBookByFileName(String bookFilePath) {
        return Observable.create(subscriber -> {
            DBCat3 model = SQLite.select().from(DBCat3.class).where(DBCat3_Table.bookFilePath.eq(bookFilePath)).querySingle();
            if (model != null) {
                subscriber.onNext(model.toCat3Model());
            }
            subscriber.onCompleted();
        });
    }

    public Observable<List<Bookmark>> getBookmarksByKey(String key) {
        return Observable.create(subscriber -> {
            // Bookmarks are matched by the decimal string of key.hashCode(), not by the key
            // itself; for example, key "abc" looks up bookPath "96354", and a negative hash keeps
            // its minus sign.
            String bookHash = String.valueOf(key.hashCode());
            // Sorted by id ascending; when nothing matches, an empty list is still emitted before
            // completion.
            List<Bookmark> bookmarks = SQLite.select().from(Bookmark.class).where(Bookmark_Table.bookPath.eq(bookHash)).orderBy(Bookmark_Table.id,true).queryList();
            subscriber.onNext(bookmarks);
            subscriber.onCompleted();
        });
    }

    public Observable<List<TreeBookmark>> getTreeBookmarks() {
        return Observable.create(subscriber -> {
            // Sorted by bookName ascending and then by id within each name, so each book's tree
            // bookmarks come out together in id order.
            List<TreeBookmark> bookmarks = SQLite.select().from(TreeBookmark.class)
                    .orderBy(TreeBookmark_Table.bookName, true)
                    .orderBy(TreeBookmark_Table.id, true).queryList();
            subscriber.onNext(bookmarks);
            subscriber.onCompleted();
        });
    }

    public Observable<List<Bookmark>> getAllBookmarks() {
        return Observable.create(subscriber -> {
            // Returns the bookmarks of every book, grouped by bookName and then ordered by
            // navIndex ascending within each book.
            List<Bookmark> bookmarks = SQLite.select().from(Bookmark.class)
                    .orderBy(Bookmark_Table.bookName, true)
                    .orderBy(Bookmark_Table.navIndex, true).queryList();
            subscriber.onNext(bookmarks);
            subscriber.onCompleted();
        });
    }

    public Observable<Void> addBookmark(Bookmark bookmark) {
        return Observable.create(subscriber -> {
            bookmark.save();
            // A single null is emitted as a done signal once save() returns, so subscribers can
            // react in onNext; the saved row is not passed back.
            subscriber.onNext(null);
            subscriber.onCompleted();
        });
    }

    public Observable<Void> addTreeBookmark(TreeBookmark bookmark) {
        // Uses the same write-then-signal pattern as addBookmark, but on the TreeBookmark table.
        return Observable.create(subscriber -> {
            bookmark.save();
            subscriber.onNext(null);
            subscriber.onCompleted();
        });
    }

    public Observable<Void> deleteMatchingBookmark(Bookmark bookmark) {
        return Observable.create(subscriber -> {
            // Deletes by content rather than by id: every row with the hashed book path and the
            // same bookName, navIndex and scrollPercent is removed, so all duplicates saved with
            // those values go together. The path is hashed the same way getBookmarksByKey hashes
            // its key, so a bookmark found there by a key matches here when getBookPath returns
            // that same key.
            SQLite.delete().from(Bookmark.class)
                    .where(Bookmark_Table.bookPath.eq(String.valueOf(bookmark.getBookPath().hashCode())))
                    .and(Bookmark_Table.bookName.eq(bookmark.getBookName()))
                    .and(Bookmark_Table.navIndex.eq(bookmark.getNavIndex()))
                    .and(Bookmark_Table.scrollPercent.eq(bookmark.getScrollPercent()))
                    .execute();

            subscriber.onNext(null);
            subscriber.onCompleted();
        });
    }

    public Observable<Void> deleteTreeBookmark(TreeBookmark bookmark) {
        return Observable.create(subscriber -> {
            // Deletes through the model itself, keyed by its primary key, unlike
            // removeTreeBookmark, which builds the DELETE query from getId().
            bookmark.delete();
            subscriber.onNext(null);
            subscriber.onCompleted();
        });
    }

    public Observable<Void> deleteBookmark(Bookmark bookmark) {
        return Observable.create(subscriber -> {
            // Deletes through the model, keyed by its primary key; removeBookmark does the same
            // job with an explicit id query.
            bookmark.delete();
            subscriber.onNext(null);
            subscriber.onCompleted();
        });
    }


    public Observable<Void> removeBookmark(Bookmark bookmark) {
        return Observable.create(subscriber -> {
            // Removes the row whose id equals getBookmarkId(); if no row has that id, nothing is
            // deleted and null is still emitted.
            SQLite.delete().from(Bookmark.class)
                    .where(Bookmark_Table.id.eq(bookmark.getBookmarkId()))
                    .execute();
            subscriber.onNext(null);
            subscriber.onCompleted();
        });
    }

    public Observable<Void> removeTreeBookmark(TreeBookmark bookmark) {
        return Observable.create(subscriber -> {
            // Removes the tree bookmark by getId() with an explicit query, and signals completion
            // the same way even when no row matched.
            SQLite.delete().from(TreeBookmark.class)
                    .where(TreeBookmark_Table.id.eq(bookmark.getId()))
                    .execute();
            subscriber.onNext(null);
            subscriber.onCompleted();
        });
    }
}
