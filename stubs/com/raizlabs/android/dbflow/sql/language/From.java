// Stand-in for DBFlow's From and Where: a statement on one model's table, run on its database;
// rows are mapped back to models through the table's ModelAdapter.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

public class From<T> {
    private final String head;
    private final ModelAdapter<T> adapter;
    private final OperatorGroup conditions = OperatorGroup.clause();
    private final List<String> orders = new ArrayList<>();

    From(String head, Class<T> table) {
        this.head = head;
        this.adapter = FlowManager.getModelAdapter(table);
    }

    public From<T> where(SQLOperator... conditions) {
        for (SQLOperator condition : conditions) {
            this.conditions.and(condition);
        }
        return this;
    }

    public From<T> and(SQLOperator condition) {
        conditions.and(condition);
        return this;
    }

    public From<T> orderBy(IProperty property, boolean ascending) {
        orders.add(property.getQuery() + (ascending ? " ASC" : " DESC"));
        return this;
    }

    public String getQuery() {
        String query = head + " FROM " + adapter.getTableName();
        if (!conditions.isEmpty()) {
            query += " WHERE " + conditions.getQuery();
        }
        if (!orders.isEmpty()) {
            query += " ORDER BY " + String.join(", ", orders);
        }
        return query;
    }

    public List<T> queryList() {
        List<T> models = new ArrayList<>();
        try (FlowCursor cursor = adapter.getDatabaseDefinition().getWritableDatabase().rawQuery(getQuery())) {
            while (cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                models.add(model);
            }
        }
        return models;
    }

    public T querySingle() {
        List<T> models = queryList();
        return models.isEmpty() ? null : models.get(0);
    }

    public void execute() {
        adapter.getDatabaseDefinition().getWritableDatabase().execSQL(getQuery());
    }

    // true when the first column of the first row (the count) is above zero
    public boolean hasData(DatabaseWrapper database) {
        try (FlowCursor cursor = database.rawQuery(getQuery())) {
            return cursor.moveToFirst() && cursor.getLong(0) > 0;
        }
    }
}
