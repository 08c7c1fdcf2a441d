package com.zaldavel.data.database;

import com.zaldavel.data.database.models.Bookmark;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

public abstract class LibraryDatabase {

    public static class BookmarkMigration extends AlterTableMigration<Bookmark> {

        public BookmarkMigration(Class<Bookmark> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            super.onPreMigrate();

            addColumn(SQLiteType.TEXT, "fileName");
        }
    }
}
