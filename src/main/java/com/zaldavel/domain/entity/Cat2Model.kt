/*
 * Holds a mid-level category that refers to its parent through main_cat_id and carries a name, a
 * cover string, five free-form string fields and an optional list of Cat3Model books. Instances
 * move between components as Parcelables: writeToParcel writes two ints, seven strings and the
 * book list, and the protected Parcel constructor reads them back in the same order. Equality and
 * hashing depend on id alone.
 */
package com.zaldavel.domain.entity

import android.os.Parcel
import android.os.Parcelable

class Cat2Model : Parcelable {
    val id: Int
    val main_cat_id: Int
    val categoryName: String?
    val catCover: String?
    val catField1: String?
    val catField2: String?
    val catField3: String?
    val catField4: String?
    val catField5: String?
    var books: ArrayList<Cat3Model>? = null
        private set

    constructor(id: Int, main_cat_id: Int, categoryName: String?, catCover: String?, catField1: String?, catField2: String?, catField3: String?, catField4: String?, catField5: String?, books: ArrayList<Cat3Model>?) {
        this.id = id
        this.main_cat_id = main_cat_id
        this.categoryName = categoryName
        this.catCover = catCover
        this.catField1 = catField1
        this.catField2 = catField2
        this.catField3 = catField3
        this.catField4 = catField4
        this.catField5 = catField5
        this.books = books
    }

    /**
     * books can only be replaced inside this class, so addBook is the way for other code to grow
     * it; the first call turns a null list into a new list.
     */
    fun addBook(model: Cat3Model) {
        if (books == null) {
            books = ArrayList()
        }
        books!!.add(model)
    }

    /**
     * Two instances with id 5 are equal even if their names or books differ, which matches
     * hashCode returning the id.
     */
    override fun equals(obj: Any?): Boolean {
        if (obj !is Cat2Model) {
            return false
        }
        return if (obj === this) {
            true
        } else obj.id == this.id
    }

    override fun hashCode(): Int {
        var result = id
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.id)
        dest.writeInt(this.main_cat_id)
        dest.writeString(this.categoryName)
        dest.writeString(this.catCover)
        dest.writeString(this.catField1)
        dest.writeString(this.catField2)
        dest.writeString(this.catField3)
        dest.writeString(this.catField4)
        dest.writeString(this.catField5)
        // Must stay last to match the read in the Parcel constructor; Cat3Model.CREATOR rebuilds
        // each book, and a null list comes back as null.
        dest.writeTypedList(this.books)
    }

    /**
     * Delegates with books set to null; addBook creates the list later.
     */
    constructor(id: Int, main_cat_id: Int, categoryName: String?, catCover: String?, catField1: String?, catField2: String?, catField3: String?, catField4: String?, catField5: String?)
            : this(id, main_cat_id, categoryName, catCover, catField1, catField2, catField3, catField4, catField5, null)

    protected constructor(`in`: Parcel) {
        this.id = `in`.readInt()
        this.main_cat_id = `in`.readInt()
        this.categoryName = `in`.readString()
        this.catCover = `in`.readString()
        this.catField1 = `in`.readString()
        this.catField2 = `in`.readString()
        this.catField3 = `in`.readString()
        this.catField4 = `in`.readString()
        this.catField5 = `in`.readString()
        this.books = `in`.createTypedArrayList<Cat3Model>(Cat3Model.CREATOR)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Cat2Model> = object : Parcelable.Creator<Cat2Model> {
            override fun createFromParcel(`in`: Parcel): Cat2Model {
                return Cat2Model(`in`)
            }

            override fun newArray(size: Int): Array<Cat2Model?> {
                return arrayOfNulls(size)
            }
        }
    }
}
