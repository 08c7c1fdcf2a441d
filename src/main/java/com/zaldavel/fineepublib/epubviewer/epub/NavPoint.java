/*
 * Holds one table-of-contents entry: its title, target path, play order, depth and nested entries,
 * and it can be sent through a Parcel. Depth and the child list are filled in as TableOfContents
 * adds entries, and NavTreeCreator walks getChildren to build its tree. The Parcel constructor
 * reads the fields in the order writeToParcel writes them. The children go through a typed list,
 * which recurses through CREATOR for each nested entry.
 */
package com.zaldavel.fineepublib.epubviewer.epub;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

// An entry of the NCX table of contents; contentSrc is the entry's path in the .epub with its #anchor.
public class NavPoint implements Parcelable {

    private String id;
    private String title;
    private String contentSrc;
    private int order;
    private int depth;
    /**
     * Starts as an empty list, so a new entry's getChildren gives a list that TableOfContents can
     * add to.
     */
    private ArrayList<NavPoint> children = new ArrayList<>();

    public NavPoint(String id) {
        this.id = id;
    }

    protected NavPoint(Parcel in) {
        id = in.readString();
        title = in.readString();
        contentSrc = in.readString();
        order = in.readInt();
        depth = in.readInt();
        children = in.createTypedArrayList(CREATOR);
    }

    public String getTitle() {
        return title;
    }

    void setTitle(String title) {
        this.title = title;
    }

    public String getContentSrc() {
        return contentSrc;
    }

    public void setHref(String href) {
        this.contentSrc = href;
    }

    // the anchor of contentSrc (after '#'), or null
    public String getHashTag() {
        // For example, "ch2.xhtml#sec3" gives "sec3", "ch2.xhtml#" gives an empty string, and
        // "ch2.xhtml" gives null.
        if (contentSrc == null || contentSrc.indexOf('#') < 0) {
            return null;
        }
        return contentSrc.substring(contentSrc.indexOf('#') + 1);
    }

    // the NCX playOrder
    public int getOrder() {
        return order;
    }

    void setOrder(int order) {
        this.order = order;
    }

    // 0 for an entry of the top level, 1 for its children, ...
    public int getDepth() {
        return depth;
    }

    void setDepth(int depth) {
        this.depth = depth;
    }

    // the nested entries
    public ArrayList<NavPoint> getChildren() {
        // The live list is returned, so a caller that changes it changes this entry.
        return children;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(contentSrc);
        dest.writeInt(order);
        dest.writeInt(depth);
        dest.writeTypedList(children);
    }

    public static final Creator<NavPoint> CREATOR = new Creator<NavPoint>() {
        @Override
        public NavPoint createFromParcel(Parcel in) {
            return new NavPoint(in);
        }

        @Override
        public NavPoint[] newArray(int size) {
            return new NavPoint[size];
        }
    };
}
