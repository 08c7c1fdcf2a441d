/*
 * Stores one category row, which carries a main category id, a name, a cover string and five
 * generic text fields. toCat2Model() converts it to a domain Cat2Model, passing the fields in
 * declaration order.
 */
package com.zaldavel.data.database.models;

import com.zaldavel.domain.entity.Cat2Model;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.ArrayList;

public class DBCat2 extends BaseModel {
    int categoryId;

    int mainCatId;

    String categoryName;
    String catCover;
    String catField1;
    String catField2;
    String catField3;
    String catField4;
    String catField5;

    /**
     * No column in DBCat2_Table holds this list, so a loaded instance passes this empty list on
     * through toCat2Model().
     */
    ArrayList books = new ArrayList();

    public Cat2Model toCat2Model() {
        return new Cat2Model(categoryId, mainCatId, categoryName, catCover, catField1, catField2, catField3, catField4, catField5, books);
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getMainCatId() {
        return mainCatId;
    }

    @Override
    public String toString() {
        return "DBCategoryList{" +
                "id=" + categoryId +
                ", mainCatId='" + mainCatId + '\'' +
                ", categoryName='" + categoryName + '\'' +
                ", catCover='" + catCover + '\'' +
                ", catField1='" + catField1 + '\'' +
                ", catField2='" + catField2 + '\'' +
                ", catField3='" + catField3 + '\'' +
                ", catField4='" + catField4 + '\'' +
                ", catField5='" + catField5 + '\'' +
                ", books=" + books +
                '}';
    }
}
