// Stand-in for DBFlow's FlowCursor: reads a row's columns by name, with a default when absent or null.
package com.raizlabs.android.dbflow.structure.database;

import android.database.Cursor;
import android.database.CursorWrapper;

public class FlowCursor extends CursorWrapper {

    FlowCursor(Cursor cursor) {
        super(cursor);
    }

    public int getIntOrDefault(String columnName) {
        int index = getColumnIndex(columnName);
        return index == -1 || isNull(index) ? 0 : getInt(index);
    }

    public String getStringOrDefault(String columnName) {
        int index = getColumnIndex(columnName);
        return index == -1 || isNull(index) ? null : getString(index);
    }

    public float getFloatOrDefault(String columnName) {
        int index = getColumnIndex(columnName);
        return index == -1 || isNull(index) ? 0 : getFloat(index);
    }
}
