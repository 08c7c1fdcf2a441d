package com.zaldavel.fineepublib.epubviewer.epub;

// The OPF metadata the app shows and keys on.
public class Metadata {

    String title = "";
    String author = "";
    String identifier = "";

    public String getTitle() {
        return title;
    }

    public String getIdentifier() {
        return identifier;
    }
}
