// Stand-in for DBFlow's SQLOperator: a condition written as SQL.
package com.raizlabs.android.dbflow.sql.language;

public interface SQLOperator {
    String getQuery();
}
