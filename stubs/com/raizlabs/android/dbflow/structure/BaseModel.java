// Stand-in for DBFlow's BaseModel: a model that saves and deletes its own row.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;

public class BaseModel {

    @SuppressWarnings("unchecked")
    private ModelAdapter<BaseModel> getModelAdapter() {
        return (ModelAdapter<BaseModel>) FlowManager.getModelAdapter(getClass());
    }

    public boolean save() {
        ModelAdapter<BaseModel> adapter = getModelAdapter();
        return adapter.createSingleModelSaver().save(this, adapter, adapter.getDatabaseDefinition().getWritableDatabase());
    }

    public boolean delete() {
        SQLite.delete().from(getClass()).where(getModelAdapter().getPrimaryConditionClause(this)).execute();
        // Always true here; DBFlow's BaseModel returns whether a row was actually deleted.
        return true;
    }
}
