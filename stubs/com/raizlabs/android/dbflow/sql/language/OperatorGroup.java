// Stand-in for DBFlow's OperatorGroup: conditions joined with AND.
package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.List;

public class OperatorGroup implements SQLOperator {
    private final List<SQLOperator> conditions = new ArrayList<>();

    public static OperatorGroup clause() {
        return new OperatorGroup();
    }

    public OperatorGroup and(SQLOperator condition) {
        conditions.add(condition);
        return this;
    }

    public boolean isEmpty() {
        return conditions.isEmpty();
    }

    @Override
    public String getQuery() {
        List<String> parts = new ArrayList<>();
        for (SQLOperator condition : conditions) {
            parts.add(condition.getQuery());
        }
        // Unlike DBFlow's groups, adds no surrounding parentheses; since every join here is AND,
        // the result means the same.
        return String.join(" AND ", parts);
    }
}
