/*
 * Holds one row of sections_list; DBSection_Table in this package sets its package-private fields
 * directly.
 */
package com.zaldavel.data.database.models;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class DBSection extends BaseModel {

    int id;
    String bookName;
    String bookFileName;
    String sectionName;
    String sectionUri;

    public DBSection() {
    }

}
