/*
 * Holds one book row and converts it to a domain Cat3Model. The row has a category id, path, name,
 * author, cover and style strings, five generic text fields and a raw cover byte array.
 */
package com.zaldavel.data.database.models;

import com.zaldavel.domain.entity.Cat3Model;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Arrays;

public class DBCat3 extends BaseModel {

    int bookId;

    int catId;

    String bookPath;

    String bookName;

    String bookAuthor;

    String bookCover;

    String bookStyle;

    String bookField1;
    String bookField2;
    String bookField3;
    String bookField4;
    String bookField5;

    /**
     * Not passed to toCat3Model(), so these bytes are reachable only through this object, for
     * example in toString().
     */
    byte[] cover;


    public int getCatId() {
        return catId;
    }

    public Cat3Model toCat3Model() {
        return new Cat3Model(bookId, catId, bookPath, bookName, bookAuthor, bookCover, bookStyle, bookField1, bookField2, bookField3, bookField4, bookField5);
    }

    @Override
    public String toString() {
        // Arrays.toString prints each byte of cover as a signed number, and prints "null" when
        // cover is null.
        return "DBCatBook{" +
                "id=" + bookId +
                ", catId=" + catId +
                ", bookPath='" + bookPath + '\'' +
                ", bookName='" + bookName + '\'' +
                ", bookAuthor='" + bookAuthor + '\'' +
                ", bookCover='" + bookCover + '\'' +
                ", bookStyle='" + bookStyle + '\'' +
                ", bookField1='" + bookField1 + '\'' +
                ", bookField2='" + bookField2 + '\'' +
                ", bookField3='" + bookField3 + '\'' +
                ", bookField4='" + bookField4 + '\'' +
                ", bookField5='" + bookField5 + '\'' +
                ", cover=" + Arrays.toString(cover) +
                '}';
    }
}
