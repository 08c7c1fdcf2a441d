// Stand-in for DBFlow's ModelAdapter: what the generated *_Table classes override for one model's table.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * Keeps only the abstract hooks; DBFlow's own ModelAdapter also has concrete save, insert, update,
 * delete and load methods, which are absent here.
 */
public abstract class ModelAdapter<T> {
    private final DatabaseDefinition databaseDefinition;

    public ModelAdapter(DatabaseDefinition databaseDefinition) {
        this.databaseDefinition = databaseDefinition;
    }

    public DatabaseDefinition getDatabaseDefinition() {
        return databaseDefinition;
    }

    public abstract Class<T> getModelClass();

    public abstract String getTableName();

    public abstract void bindToInsertStatement(DatabaseStatement statement, T model, int start);

    public abstract void bindToStatement(DatabaseStatement statement, T model);

    public abstract void bindToUpdateStatement(DatabaseStatement statement, T model);

    public abstract boolean exists(T model, DatabaseWrapper wrapper);

    public abstract Number getAutoIncrementingId(T model);

    public abstract OperatorGroup getPrimaryConditionClause(T model);

    public abstract ModelSaver<T> createSingleModelSaver();

    public abstract void loadFromCursor(FlowCursor cursor, T model);

    public abstract String getCreationQuery();

    public abstract String getCompiledStatementQuery();

    public abstract String getUpdateStatementQuery();

    public abstract String getInsertStatementQuery();

    public abstract T newInstance();

    public abstract void updateAutoIncrement(T model, Number id);
}
