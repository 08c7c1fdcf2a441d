/*
 * Receives reader style changes, with each setting passed as a string value.
 */
package com.zaldavel.androidofflinelibrary.ui.epub.epubvertical.fragments;

public interface StyleListener {

    void setFontSize(String fontSize);

    void changeReaderColor(String color);

    void changeTypeFace(String typeface);

    void setLineHeight(String lineHeight);
}
