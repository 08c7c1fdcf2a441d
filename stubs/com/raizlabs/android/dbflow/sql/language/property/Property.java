// Stand-in for DBFlow's Property: a model's column, giving conditions on its value.
package com.raizlabs.android.dbflow.sql.language.property;

import android.database.DatabaseUtils;

import com.raizlabs.android.dbflow.sql.language.SQLOperator;

public class Property<T> implements IProperty {
    private final String columnName;

    public Property(Class<?> table, String columnName) {
        this.columnName = columnName;
    }

    @Override
    public String getQuery() {
        return "`" + columnName + "`";
    }

    public SQLOperator eq(T value) {
        String query = getQuery() + (value == null ? " IS NULL" : "=" + sqlValue(value));
        return () -> query;
    }

    private static String sqlValue(Object value) {
        if (value instanceof Float) {
            // written as the double the float was bound as, so that stored floats compare equal
            return Double.toString((Float) value);
        }
        if (value instanceof Number) {
            return value.toString();
        }
        return DatabaseUtils.sqlEscapeString(value.toString());
    }
}
