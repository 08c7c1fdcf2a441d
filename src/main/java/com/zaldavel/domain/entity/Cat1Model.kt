/*
 * Holds a top-level category, with its id and title, and an optional list of Cat2Model children,
 * and moves through a Parcel together with those children. Equality and hashing use only the id,
 * so two instances with id 3 are equal even if their titles or children differ.
 */
package com.zaldavel.domain.entity

import android.os.Parcel
import android.os.Parcelable

class Cat1Model : Parcelable {
    val id: Int
    val title: String?
    var categoryLists: ArrayList<Cat2Model>? = null
        private set

    constructor(id: Int, title: String?, categoryLists: ArrayList<Cat2Model>?) {
        this.id = id
        this.title = title
        this.categoryLists = categoryLists
    }

    /**
     * Creates the list on first use, so a model built with null children holds one element after
     * one call.
     */
    fun addCat2(model: Cat2Model) {
        if (categoryLists == null) {
            categoryLists = ArrayList()
        }
        categoryLists!!.add(model)
    }

    override fun equals(obj: Any?): Boolean {
        if (obj !is Cat1Model) {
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
        dest.writeString(this.title)
        dest.writeTypedList(this.categoryLists)
    }

    constructor(id: Int, title: String?) : this(id, title, null)

    protected constructor(`in`: Parcel) {
        this.id = `in`.readInt()
        this.title = `in`.readString()
        // Reads must follow the write order in writeToParcel; a null list is written as length -1
        // and comes back as null.
        this.categoryLists = `in`.createTypedArrayList<Cat2Model>(Cat2Model.CREATOR)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Cat1Model> = object : Parcelable.Creator<Cat1Model> {
            override fun createFromParcel(`in`: Parcel): Cat1Model {
                return Cat1Model(`in`)
            }

            override fun newArray(size: Int): Array<Cat1Model?> {
                return arrayOfNulls(size)
            }
        }
    }
}
