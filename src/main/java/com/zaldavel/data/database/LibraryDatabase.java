/*
 * Declares the library database at version 2, holding the Bookmark and TreeBookmark tables. A
 * migration registered for version 2 adds a TEXT column named fileName to the Bookmark table, so
 * databases created at version 1 gain that column when they upgrade.
 */
package com.zaldavel.data.database;

import com.zaldavel.data.database.models.Bookmark;
import com.zaldavel.data.database.models.Bookmark_Table;
import com.zaldavel.data.database.models.TreeBookmark_Table;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

public class LibraryDatabase extends DatabaseDefinition {
    public static final String NAME = "library";
    public static final int VERSION = 2;

    public LibraryDatabase() {
        super(NAME, VERSION);
        addModelAdapter(new Bookmark_Table(this));
        addModelAdapter(new TreeBookmark_Table(this));
        // Keyed to 2 to match VERSION, so this migration runs only on the upgrade from an older
        // database.
        addMigration(2, new BookmarkMigration(Bookmark.class));
    }

    public static class BookmarkMigration extends AlterTableMigration<Bookmark> {

        public BookmarkMigration(Class<Bookmark> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            super.onPreMigrate();

            // Queued in onPreMigrate, after the parent's setup, so the ALTER TABLE statement is
            // ready before the migration runs.
            addColumn(SQLiteType.TEXT, "fileName");
        }
    }
}
