/*
 * Declares the DBFlow database named sections_list at version 1 and registers only the DBSection
 * table adapter.
 */
package com.zaldavel.data.database;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.zaldavel.data.database.models.DBSection_Table;

public class SectionDatabase extends DatabaseDefinition {
    public static final String NAME = "sections_list";
    public static final int VERSION = 1;

    public SectionDatabase() {
        super(NAME, VERSION);
        addModelAdapter(new DBSection_Table(this));
    }
}
