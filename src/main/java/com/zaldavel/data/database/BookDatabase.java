/*
 * Declares the DBFlow database named book_list at version 1 and registers the generated table
 * adapters for DBCat1, DBCat2 and DBCat3, so queries on those models run against this database.
 */
package com.zaldavel.data.database;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.zaldavel.data.database.models.DBCat1_Table;
import com.zaldavel.data.database.models.DBCat2_Table;
import com.zaldavel.data.database.models.DBCat3_Table;

public class BookDatabase extends DatabaseDefinition {
    public static final String NAME = "book_list";
    public static final int VERSION = 1;

    public BookDatabase() {
        super(NAME, VERSION);
        addModelAdapter(new DBCat1_Table(this));
        addModelAdapter(new DBCat2_Table(this));
        addModelAdapter(new DBCat3_Table(this));
    }
}
