// Stand-in for DBFlow's AlterTableMigration: adds the columns named in onPreMigrate with ALTER TABLE.
package com.raizlabs.android.dbflow.sql.migration;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

public class AlterTableMigration<T> {
    private final Class<T> table;
    private final List<String> columnDefinitions = new ArrayList<>();

    public AlterTableMigration(Class<T> table) {
        this.table = table;
    }

    /**
     * Empty here, while DBFlow's own onPreMigrate sets up the statement it builds; subclasses call
     * addColumn from their override, and migrate runs only the ALTER TABLE statements those calls
     * queue.
     */
    public void onPreMigrate() {
    }

    public AlterTableMigration<T> addColumn(SQLiteType type, String columnName) {
        columnDefinitions.add("`" + columnName + "` " + type.name());
        return this;
    }

    public void migrate(DatabaseWrapper database) {
        String tableName = FlowManager.getModelAdapter(table).getTableName();
        for (String columnDefinition : columnDefinitions) {
            database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columnDefinition);
        }
    }
}
