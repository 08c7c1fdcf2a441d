/*
 * Holds the id, path and media type of one manifest item, and lets Android pass it between
 * components as a Parcel. writeToParcel and the Parcel constructor must handle the three strings
 * in the same order (id, href, mediaType). Changing one without the other would mix up the fields.
 */
package com.zaldavel.fineepublib.epubviewer.epub;

import android.os.Parcel;
import android.os.Parcelable;

// An item of the OPF manifest; href is the entry's path in the .epub (resolved against the OPF folder).
public class ManifestItem implements Parcelable {

    private String id;
    private String href;
    private String mediaType;

    /**
     * Package-private, so only code in this package creates new items.
     */
    ManifestItem(String id, String href, String mediaType) {
        this.id = id;
        this.href = href;
        this.mediaType = mediaType;
    }

    protected ManifestItem(Parcel in) {
        id = in.readString();
        href = in.readString();
        mediaType = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getHref() {
        return href;
    }

    public String getMediaType() {
        return mediaType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(href);
        dest.writeString(mediaType);
    }

    /**
     * Android looks up this field by name to rebuild items from a Parcel.
     */
    public static final Creator<ManifestItem> CREATOR = new Creator<ManifestItem>() {
        @Override
        public ManifestItem createFromParcel(Parcel in) {
            return new ManifestItem(in);
        }

        @Override
        public ManifestItem[] newArray(int size) {
            return new ManifestItem[size];
        }
    };
}
