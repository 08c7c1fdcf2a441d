/*
 * Stores one top-level category row (id and title) and converts it to a domain Cat1Model through
 * toCat1Model().
 */
package com.zaldavel.data.database.models;

import com.zaldavel.domain.entity.Cat1Model;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.ArrayList;

public class DBCat1 extends BaseModel {
    int categoryId;

    String title;

    /**
     * No column in DBCat1_Table holds this list, so an instance loaded from the database carries
     * this empty list.
     */
    ArrayList categories = new ArrayList();

    public Cat1Model toCat1Model() {
        return new Cat1Model(categoryId, title, categories);
    }

    public int getCategoryId() {
        return categoryId;
    }

    @Override
    public String toString() {
        return "DBCategoryList{" +
                "id=" + categoryId +
                ", title='" + title + '\'' +
                ", categories=" + categories +
                '}';
    }
}
