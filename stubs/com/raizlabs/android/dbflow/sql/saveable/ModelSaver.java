// Stand-in for DBFlow's ModelSaver: updates a model's row when it exists, inserts it otherwise.
package com.raizlabs.android.dbflow.sql.saveable;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public class ModelSaver<T> {

    public boolean save(T model, ModelAdapter<T> adapter, DatabaseWrapper database) {
        if (adapter.exists(model, database)) {
            DatabaseStatement statement = database.compileStatement(adapter.getUpdateStatementQuery());
            adapter.bindToUpdateStatement(statement, model);
            long count = statement.executeUpdateDelete();
            statement.close();
            return count > 0;
        }
        // Here an update that changes no row returns false; DBFlow's ModelSaver then tries an
        // insert.
        return insert(model, adapter, database) > -1;
    }

    public long insert(T model, ModelAdapter<T> adapter, DatabaseWrapper database) {
        DatabaseStatement statement = database.compileStatement(adapter.getCompiledStatementQuery());
        adapter.bindToStatement(statement, model);
        long id = statement.executeInsert();
        statement.close();
        return id;
    }
}
