/*
 * Holds one book record: its own id, the owning category's catId, a path, name, author, cover
 * string, style and five free-form strings, plus a raw cover byte array. All fields are mutable,
 * and the twelve-argument constructor sets every field except cover, which stays null. Instances
 * travel through a Parcel via writeToParcel and the private Parcel constructor, whose reads must
 * follow the write order field by field.
 */
package com.zaldavel.domain.entity

import android.os.Parcel
import android.os.Parcelable

import java.util.Arrays

class Cat3Model : Parcelable {
    var id: Int = 0
    var catId: Int = 0
    var bookPath: String? = null
    var bookName: String? = null
    var bookAuthor: String? = null
    var bookCover: String? = null
    var bookStyle: String? = null
    var bookField1: String? = null
    var bookField2: String? = null
    var bookField3: String? = null
    var bookField4: String? = null
    var bookField5: String? = null
    var cover: ByteArray? = null

    /**
     * Identity is the id only; because hashCode also returns id, changing id while the object is a
     * HashMap key or a HashSet member makes it unfindable.
     */
    override fun equals(obj: Any?): Boolean {
        if (obj !is Cat3Model) {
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

    /**
     * Prints every field; Arrays.toString shows cover byte by byte, or null when no array is set.
     */
    override fun toString(): String {
        return "CatBook{" +
                "id=" + id +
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
                '}'.toString()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes two ints and then ten strings; adding a field means adding a write here and a read at
     * the same position in the Parcel constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.id)
        dest.writeInt(this.catId)
        dest.writeString(this.bookPath)
        dest.writeString(this.bookName)
        dest.writeString(this.bookAuthor)
        dest.writeString(this.bookCover)
        dest.writeString(this.bookStyle)
        dest.writeString(this.bookField1)
        dest.writeString(this.bookField2)
        dest.writeString(this.bookField3)
        dest.writeString(this.bookField4)
        dest.writeString(this.bookField5)
    }

    constructor(id: Int, catId: Int, bookPath: String?, bookName: String?, bookAuthor: String?,
                bookCover: String?, bookStyle: String?, bookField1: String?, bookField2: String?,
                bookField3: String?, bookField4: String?, bookField5: String?) {
        this.id = id
        this.catId = catId
        this.bookPath = bookPath
        this.bookName = bookName
        this.bookAuthor = bookAuthor
        this.bookCover = bookCover
        this.bookStyle = bookStyle
        this.bookField1 = bookField1
        this.bookField2 = bookField2
        this.bookField3 = bookField3
        this.bookField4 = bookField4
        this.bookField5 = bookField5
    }

    /**
     * Private, so other code creates instances from a Parcel only through CREATOR.
     */
    private constructor(`in`: Parcel) {
        this.id = `in`.readInt()
        this.catId = `in`.readInt()
        this.bookPath = `in`.readString()
        this.bookName = `in`.readString()
        this.bookAuthor = `in`.readString()
        this.bookCover = `in`.readString()
        this.bookStyle = `in`.readString()
        this.bookField1 = `in`.readString()
        this.bookField2 = `in`.readString()
        this.bookField3 = `in`.readString()
        this.bookField4 = `in`.readString()
        this.bookField5 = `in`.readString()
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Cat3Model> = object : Parcelable.Creator<Cat3Model> {
            override fun createFromParcel(`in`: Parcel): Cat3Model {
                return Cat3Model(`in`)
            }

            override fun newArray(size: Int): Array<Cat3Model?> {
                return arrayOfNulls(size)
            }
        }
    }

}
