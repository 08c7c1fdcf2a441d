// Stand-in for DBFlow's AutoIncrementModelSaver: inserts without the id and gives the model the new row id.
package com.raizlabs.android.dbflow.sql.saveable;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public class AutoIncrementModelSaver<T> extends ModelSaver<T> {

    @Override
    public long insert(T model, ModelAdapter<T> adapter, DatabaseWrapper database) {
        DatabaseStatement statement = database.compileStatement(adapter.getInsertStatementQuery());
        adapter.bindToInsertStatement(statement, model, 0);
        long id = statement.executeInsert();
        statement.close();
        // Unlike DBFlow, which sets the id only on success, this also sets a failed insert's -1.
        adapter.updateAutoIncrement(model, id);
        return id;
    }
}
