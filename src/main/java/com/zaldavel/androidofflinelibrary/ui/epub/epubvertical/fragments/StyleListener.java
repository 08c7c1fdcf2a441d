package com.zaldavel.androidofflinelibrary.ui.epub.epubvertical.fragments;

public interface StyleListener {

    void setFontSize2(String fontSize);

    void changeReaderColor2(String color);

    void changeTypeFace2(String typeface);

    void setLineHeight2(String lineHeight);
}
