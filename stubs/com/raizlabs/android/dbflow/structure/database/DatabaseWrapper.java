// Stand-in for DBFlow's DatabaseWrapper: an open Android SQLite database.
package com.raizlabs.android.dbflow.structure.database;

import android.database.sqlite.SQLiteDatabase;

public class DatabaseWrapper {
    private final SQLiteDatabase database;

    public DatabaseWrapper(SQLiteDatabase database) {
        this.database = database;
    }

    public void execSQL(String query) {
        database.execSQL(query);
    }

    /**
     * Unlike DBFlow's rawQuery, takes no selection arguments, so values must already sit in the
     * SQL.
     */
    public FlowCursor rawQuery(String query) {
        return new FlowCursor(database.rawQuery(query, null));
    }

    public DatabaseStatement compileStatement(String query) {
        return new DatabaseStatement(database.compileStatement(query));
    }
}
