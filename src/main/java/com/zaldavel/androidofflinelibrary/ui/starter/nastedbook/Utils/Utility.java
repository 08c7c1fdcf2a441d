/*
 * Small helpers for reading an EPUB cover and testing strings for content.
 */
package com.zaldavel.androidofflinelibrary.ui.starter.nastedbook.Utils;

import android.net.Uri;
import android.text.TextUtils;

import com.zaldavel.fineepublib.epubviewer.ResourceResponse;
import com.zaldavel.fineepublib.epubviewer.epub.Book;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public abstract class Utility {

    /**
     * Reads the whole cover resource into memory. A book with no cover URI, or a failed read,
     * yields an empty array rather than null, and try-with-resources closes the stream either way.
     */
    public static byte[] getCoverBytes(Book book) {
        Uri coverUri = book.getCoverUri();
        byte[] coverBytes;

        if (coverUri != null) {
            ResourceResponse response = book.fetchResource(coverUri);
            try (InputStream in = response.getInputStream()) {
                coverBytes = IOUtils.toByteArray(in);
            } catch (IOException e) {
                e.printStackTrace();
                coverBytes = new byte[0];
            }
        } else {
            coverBytes = new byte[0];
        }
        return coverBytes;
    }

    /**
     * True only for a non-null string of length one or more; isEmpty is its exact negation.
     */
    public static boolean isNotEmpty(String value) {
        return value != null && !TextUtils.isEmpty(value);
    }

    public static boolean isEmpty(String value) {
        return value == null || TextUtils.isEmpty(value);
    }


}
