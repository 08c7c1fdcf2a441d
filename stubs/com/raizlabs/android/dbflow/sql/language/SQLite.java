// Stand-in for DBFlow's SQLite: the start of a select, count or delete statement.
package com.raizlabs.android.dbflow.sql.language;

public class SQLite {
    public static Select select() {
        return new Select("SELECT *");
    }

    public static Select selectCountOf() {
        return new Select("SELECT COUNT(*)");
    }

    public static Select delete() {
        return new Select("DELETE");
    }
}
